/*
 * Draws a horizontal strip of moon bitmaps and scrolls it one thirtieth of the view width at a
 * time, rotating the bitmap list so the strip wraps around. init turns a moon age into a pixel
 * position and steps the strip until that position sits at the view's centre, while add and
 * subtract take single steps. Each step moves mLeft and then calls doAddition or doSubtraction,
 * which add, drop or rotate list entries and request a redraw. onDraw recomputes slot size,
 * margins and step width from the canvas, then draws the list starting at mLeft.
 */
package com.cydania;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Date;
import java.util.LinkedList;

public class MoonGallery extends View{

	Context mContext;
	float mActuleSizeOfArray;

	Canvas mCanvas;
	Date mCurrentDate;

	/**
	 * Drawn left to right in list order. It holds eight entries after decoding and can grow to
	 * nine while scrolling, since entries are only added while the size is under nine.
	 */
	LinkedList<Bitmap> mBitMapMoons;
	Integer[] mMoonImages =	{R.drawable.moon1,
							 R.drawable.moon2,
							 R.drawable.moon3,
							 R.drawable.moon4,
							 R.drawable.moon5,
							 R.drawable.moon6,
							 R.drawable.moon7,
							 R.drawable.moon8};

	float mLayoutHeight, mLayoutWidth;
	float mCanvasWidth, mCanvasHeight;
	/**
	 * Space on each side of a bitmap inside its slot of one eighth of the width, so a slot is
	 * 2*mMargines + mLayoutWidth.
	 */
	float mMargines;
	float mLeft = 0, mTop = 0;
	/**
	 * X of the first bitmap's centre, which init uses as the position of age 0.
	 */
	float mStartAgePixel;
	/**
	 * Copy of mLeft that survives addMoonToView advancing mLeft per bitmap.
	 */
	float mCurrentStart;
	/**
	 * Pixels per scroll step: the canvas width divided by 30.
	 */
	float mDisplayVS30;

	boolean mIsImageAdd = false;
	boolean mIsImageSub = false;


	public MoonGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;

		mBitMapMoons = new LinkedList<Bitmap>();
		mActuleSizeOfArray = mMoonImages.length;

		convertDrwToBitmap();
		getMeasurments();
	}

	private void getMeasurments()
	{
		ImageView moonImage = new ImageView(mContext);
		moonImage.setImageDrawable(mContext.getResources().getDrawable(mMoonImages[0]));

		// doDrawCalculations later overwrites mLayoutHeight and mLayoutWidth with the first
		// bitmap's size.
		mLayoutHeight = moonImage.getHeight();
		mLayoutWidth = moonImage.getWidth();
	}


	public void init(float age)
	{
		// Scrolls the moons so that the given age lands at the center of the view

		if(age > 29.08f)
			age = 0;

		// Rebuilding the list puts the moons back in resource order, so the scroll below starts
		// from offset 0.
		mBitMapMoons.clear(); //TODO Check that this won't cause memory leak???
		convertDrwToBitmap();
		mLeft = 0;
		mCurrentStart = 0;

		invalidate();

		// Both are still zero only before the first draw; the display size from AppConstant is
		// used in place of a canvas size then.
		if(mStartAgePixel == 0 && mDisplayVS30 == 0)
		{
			mStartAgePixel = AppConstant.getSartAgePixel();
			mDisplayVS30 = AppConstant.getDisplayWidth()/30f;
			mCanvasWidth = AppConstant.getDisplayWidth();
			mCanvasHeight = AppConstant.getDisplayHeight();
			
			doDrawCalculations(mCanvasWidth, mCanvasHeight);
		}

		// Example with a 1080 px width and 100 px bitmaps: step 36, margin 17.5, start 67.5; age
		// 10 gives 427.5, difference 112.5, so three steps of 36 plus the remaining 4.5 move the
		// strip 112.5 px right.
		float actualAgePixel = mStartAgePixel + (int)(mDisplayVS30*age);
		float displayCenter = 	mCanvasWidth/2;
		float difference = displayCenter - actualAgePixel;
				
		if(difference > 0)
		{
			float error = difference % mDisplayVS30;

			for(float itr = mDisplayVS30; itr <= displayCenter - actualAgePixel; itr += mDisplayVS30)
			{
				mLeft += mDisplayVS30;
				doSubtraction();
			}

			mLeft += error;
			doSubtraction();
		}
		else if(difference < 0)
		{
			// A negative difference moves the strip left in the same way, through doAddition.
			float error = -difference % mDisplayVS30;

			for(float itr = mDisplayVS30; itr <= -(displayCenter - actualAgePixel); itr += mDisplayVS30)
			{
				if(mLeft == 0)
					mLeft = -mDisplayVS30;
				else
					mLeft -= mDisplayVS30;

				doAddition();
			}

			mLeft -= error;
			doAddition();
		}

	}

		
	public void add()
	{
				
		// One step left; subtract is the mirror, moving right through doSubtraction.
		mLeft -= mDisplayVS30;
		doAddition();

	}

	public void subtract()
	{
		mLeft += mDisplayVS30;
		doSubtraction();

	}

	private void convertDrwToBitmap()
	{
		for(int itr = 0; itr < mMoonImages.length; itr++)
		{
			mBitMapMoons.add(	BitmapFactory.decodeResource(mContext.getResources(), mMoonImages[itr])	);		
		}
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mCanvasHeight = heightMeasureSpec;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		//TODO if mLeft == 0 that means that we have to set 8 images from the begining,
		// but what happen when mLeft != 0?????

		mCanvas = canvas;

		doDrawCalculations(canvas);
		addMoonToView(mCanvas);

	}

	private void doDrawCalculations(Canvas canvas)
	{
		float width = canvas.getWidth();
		float height = canvas.getHeight();
		
		doDrawCalculations(width, height);
	}


	private void doDrawCalculations(float _width, float _height)
	{
		// Saved so that addMoonToView, which advances mLeft per bitmap, can put it back.
		mCurrentStart = mLeft;  //Saving start position to return back later from calculations

		float width = _width;
		mCanvasWidth = width;
		mCanvasHeight = _height;

		// Eight equal slots, one per moon; a 1080 px canvas with 100 px bitmaps gives 135 px slots
		// and margins of 17.5.
		float block = width/8f;
		float imageWidth = mBitMapMoons.get(0).getWidth();
		float imageHeight = mBitMapMoons.get(0).getHeight();
		mLayoutWidth = imageWidth;
		mLayoutHeight = imageHeight;

		float difference = block - imageWidth;
		float diffToAdd = difference/2;

		mMargines = diffToAdd;

		mDisplayVS30 = width/30f;
		mStartAgePixel = imageWidth/2+diffToAdd;

		float hDiff = mCanvasHeight - mLayoutHeight;
		// Centres the bitmaps vertically.
		mTop = hDiff/2;
	}


	private void doSubtraction()
	{
		mCurrentStart = mLeft; 

		// A positive offset leaves a gap at the left, so the last bitmap is copied to the front
		// and the offset moves one slot left. The test below reduces to mCurrentStart >= 0: mLeft
		// 36 with 135 px slots becomes -99, nothing is removed and nine entries stay.
		if(mCurrentStart > 0 && mBitMapMoons.size() < 9)
		{
			mCurrentStart -=  (2*mMargines + mLayoutWidth );
			mLeft = mCurrentStart;		    

		mBitMapMoons.addFirst(mBitMapMoons.getLast());
		}

		if(mCurrentStart+mCanvasWidth >= mCanvasWidth)		    
			mBitMapMoons.removeLast();

		invalidate();
	}

	
	
	private void doAddition()
	{
		mCurrentStart = mLeft;

		
		// A negative offset leaves a gap at the right, filled with a copy of the first bitmap.
		if(mCurrentStart < 0 && mBitMapMoons.size() < 9)		    	
			mBitMapMoons.addLast(mBitMapMoons.getFirst());

		// After a full slot (two margins plus the image width), the head is dropped and the offset
		// moves back by that slot, keeping what went past it.
		if(mCurrentStart <= -(2*mMargines + mLayoutWidth) )
		{
			mBitMapMoons.removeFirst();
			mLeft = mCurrentStart + (2*mMargines + mLayoutWidth);
		    mCurrentStart = mLeft;
		}

		invalidate();
	}



	private void addMoonToView(Canvas canvas)
	{
		// Each bitmap sits one margin into its slot, and the next slot starts a margin plus the
		// bitmap width later.
		for(int itrBit = 0; itrBit < mBitMapMoons.size(); itrBit++)
		{
			mLeft +=  mMargines;

			Log.d("Moon " + itrBit + " edge is at : ", String.valueOf(mLeft));

			canvas.drawBitmap(mBitMapMoons.get(itrBit), mLeft, mTop, null );

			mLeft = mLeft + mMargines + mLayoutWidth;
		}

		// Undo the per-bitmap advances so the next draw starts from the same offset.
		mLeft = mCurrentStart;

	}

}
