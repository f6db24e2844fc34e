/*
 * Makes circular profile bitmaps. The file overload decodes a downsampled bitmap from a path,
 * passes it to the bitmap overload, which crops it to the target size and clips it to a circle,
 * and then recycles the decoded source.
 */
package com.cydania;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.util.Log;

public class ImageUtils {

	public static Bitmap getRoundedShape(String fileName,Resources res,int targetHeight,int targetWidth) 
	{
		Bitmap image= loadBitMapFromFile(fileName,res);
		Bitmap rounded= getRoundedShape(image,targetHeight,targetWidth);
		// decodeFile returns null when the file can't be decoded, so recycling is skipped in that
		// case.
		if(image != null)
		{
			image.recycle();
		}
		return rounded;
	}

	public static Bitmap getRoundedShape(Bitmap scaleBitmapImage,int targetHeight,int targetWidth) 
	{
		Bitmap targetBitmap=null;
		try
		{
		  // The parameters arrive as height then width, but createBitmap takes width then height.
		  targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight ,Bitmap.Config.ARGB_8888);
		  // extractThumbnail scales and center-crops to exactly the target size;
		  // OPTIONS_RECYCLE_INPUT lets it recycle the input bitmap.
		  Bitmap diameter_bitmap=  ThumbnailUtils.extractThumbnail(scaleBitmapImage, targetWidth, targetHeight,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		  Canvas canvas = new Canvas(targetBitmap);
		  Path path = new Path();
		  // For 220 by 220 the circle is centred at (109.5, 109.5) with radius 110.
		  path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2, (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);
		  canvas.clipPath(path);
		  try
		  {
		    // A null source yields a null thumbnail, so getWidth throws; the exception is logged
		    // and a blank transparent bitmap is returned.
		    canvas.drawBitmap(diameter_bitmap, new Rect(0, 0, diameter_bitmap.getWidth(), diameter_bitmap.getHeight()), new Rect(0, 0, targetWidth,targetHeight), null);
		  }
		  catch(NullPointerException e)
		  {
			  Log.d("myerror", e.toString());
		  }
		  
		}
		catch(OutOfMemoryError e)
		{
			// After an OutOfMemoryError the method returns whatever targetBitmap holds, which is
			// null if createBitmap itself failed.
			System.gc();
		}
		return targetBitmap;

	}

	public static Bitmap loadBitMapFromFile(String picturePath,Resources res) 
	{    
		BitmapFactory.Options options = new BitmapFactory.Options();
	    // Decodes at 1/8 of the width and height; for example, a 3264 by 2448 photo decodes to 408
	    // by 306, 1/64 of the pixels.
	    options.inSampleSize = 8;
	    options.inPurgeable = true;
	    Bitmap loadBitMap;
	    try
	    {
	    	loadBitMap = BitmapFactory.decodeFile(picturePath, options);
	    }
	    catch(OutOfMemoryError o)
	    {
	    	System.gc();
	    	// Retries once after a garbage collection; a second OutOfMemoryError is not caught.
	    	loadBitMap = BitmapFactory.decodeFile(picturePath, options);
	    }
	    return loadBitMap;
	}
	
}
