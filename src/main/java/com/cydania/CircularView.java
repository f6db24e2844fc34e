/*
 * A RelativeLayout that places its image children on a circle around the child with id center by
 * rewriting their layout rules and margins during onDraw. Each draw derives the radius from the
 * width of the circularview view. Child i then gets the angle degArray[i - 1], which is turned
 * into RIGHT_OF/LEFT_OF and BELOW/ABOVE rules relative to center, plus cosine and sine margins
 * shifted back by half the drawable's size. Afterwards the weight and temperature text views are
 * pinned to the bottom-left of their images with a small inset.
 */
package com.cydania;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressWarnings("ALL")
public class CircularView extends RelativeLayout {
	int startDeg;
	CircularView parent;
	/**
	 * Recomputed in onDraw from the measured width. The value 100 only holds until the first draw.
	 */
	int radius;
	View v[];
	/**
	 * The child count from the last draw. The loop starts at child 1, so a layout with a single
	 * child places nothing.
	 */
	int child_num;
	// placement angle of each child around the center view
	int degArray[] = { 146, 180, 214, 248, 292, 326, 360, 394 };
	Context context;

	public CircularView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// RelativeLayout skips onDraw by default, and clearing that flag is required because all
		// placement happens in onDraw.
		setWillNotDraw(false);
		this.startDeg = 144;
		// Searches this view's own tree, which includes this view when it carries that id. If
		// nothing matches, the radius and child count are never updated.
		this.parent = (CircularView) this.findViewById(R.id.circularview);
		this.radius = 100;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (this.parent != null) {
			Rect rectang = new Rect();
			this.parent.getDrawingRect(rectang);
			if (rectang != null) {
				int wid = rectang.width();
				// Wider layouts use a slightly smaller fraction: a width of 600 gives a radius of
				// 180, and a width of 480 gives 148.
				if (wid > 480)
					this.radius = (int) (0.3 * Math.abs(wid));
				else
					this.radius = (int) (0.31 * Math.abs(wid));
			}
			this.child_num = this.parent.getChildCount();
		}

		// x_correction keeps the value from the last image child handled and is reused below for
		// the text inset.
		if (this.child_num != 1) {
			int x_correction = 32;
			for (int i = 1; i < this.child_num; i++) {
				View chView = this.parent.getChildAt(i);

				if (chView instanceof ImageView) {
					Integer vid = chView.getId();
					Drawable dr = ((ImageView) chView).getDrawable();
					// 32 is the half-size used when an image has no drawable.
					x_correction = 32;
					int y_correction = 32;

					if (dr != null) {
						x_correction = dr.getIntrinsicWidth() / 2;
						y_correction = dr.getIntrinsicHeight() / 2;
					}
					int degree = this.degArray[i - 1];
					// The center image stays where the layout put it. setLayoutParams requests a
					// new layout pass with the updated rules.
					if (vid != R.id.center) {
						chView.setLayoutParams(modifyLayoutParams(
								i,
								(android.widget.RelativeLayout.LayoutParams) this.parent
										.getChildAt(i).getLayoutParams(), degree,
								x_correction, y_correction));
					}

				}

			}

			/*
			 * Left fix for weight text
			 */
			int wt_image_left = x_correction / 3;
			// The inset is a third of the last half-width: a 48px-wide drawable gives a half-width
			// of 24 and an inset of 8 on the left and bottom.
			ImageView wi = (ImageView) this.findViewById(R.id.weight_image);
			if (wi != null) {
				// Copies the image's margins into fresh params, then aligns the text's left and
				// bottom edges with the image.
				android.widget.RelativeLayout.LayoutParams wlp = new android.widget.RelativeLayout.LayoutParams(
						(ViewGroup.MarginLayoutParams) wi.getLayoutParams());
				TextView wtText = (TextView) this.findViewById(R.id.weight);
				wlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.weight_image);
				wlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.weight_image);
				wlp.setMargins(wt_image_left, 0, 0, wt_image_left);
				wtText.setLayoutParams(wlp);
			}

			/*
			 * Left fix for Temperature text
			 */
			ImageView ti = (ImageView) this.findViewById(R.id.temp_image);
			if (ti != null) {
				android.widget.RelativeLayout.LayoutParams tlp = new android.widget.RelativeLayout.LayoutParams(
						(ViewGroup.MarginLayoutParams) ti.getLayoutParams());
				TextView tmText = (TextView) this.findViewById(R.id.temp);
				tlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.temp_image);
				tlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.temp_image);
				tlp.setMargins(wt_image_left, 0, 0, wt_image_left);
				tmText.setLayoutParams(tlp);
			}
		}
	}

	/**
	 * Normalises the angle to 0..359 and picks rules by range. 0 and 180 sit on the horizontal
	 * axis, 90 and 270 on the vertical axis, and other angles take the quadrant on the matching
	 * sides of center. Angles grow clockwise because 0 to 180 uses BELOW. For 146 with a radius of
	 * 180, the x margin is |cos 146 × 180| = 149 and the y margin is |sin 146 × 180| = 100, before
	 * the half-size corrections are subtracted.
	 */
	private RelativeLayout.LayoutParams modifyLayoutParams(int index,
			RelativeLayout.LayoutParams lp, int degree, int x_correction,
			int y_correction) {
		/*
		 * Correcting the degree, means if value is more than 360 then we have
		 * convert it to < 360.
		 */
		int abs_degree = degree % 360;
		// Negative input such as -30 becomes 330.
		if (abs_degree < 0)
			abs_degree = 360 + abs_degree;

		if (abs_degree == 0) {
			// set vertically center
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.center);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(this.radius - x_correction, 0, 0, 0);

		} else if (abs_degree > 0 && abs_degree < 90) {
			lp.addRule(RelativeLayout.BELOW, R.id.center);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.center);

			int x_margin = this.getMarginX(abs_degree);
			int y_margin = this.getMarginY(abs_degree);
			// left top right bottom
			lp.setMargins(x_margin - x_correction, y_margin - y_correction,
					0, 0);
		} else if (abs_degree == 90) {
			lp.addRule(RelativeLayout.BELOW, R.id.center);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.setMargins(0, this.radius - x_correction, 0, 0);

		} else if (abs_degree > 90 && abs_degree < 180) {
			lp.addRule(RelativeLayout.BELOW, R.id.center);
			lp.addRule(RelativeLayout.LEFT_OF, R.id.center);
			int x_margin = this.getMarginX(abs_degree);
			int y_margin = this.getMarginY(abs_degree);
			lp.setMargins(0, y_margin - y_correction, x_margin - x_correction, 0);
		} else if (abs_degree == 180) {
			lp.addRule(RelativeLayout.LEFT_OF, R.id.center);
			// set vertically center
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(0, 0, this.radius - x_correction, 0);

		} else if (abs_degree > 180 && abs_degree < 270) {
			lp.addRule(RelativeLayout.ABOVE, R.id.center);
			lp.addRule(RelativeLayout.LEFT_OF, R.id.center);

			int x_margin = this.getMarginX(abs_degree);
			int y_margin = this.getMarginY(abs_degree);
			lp.setMargins(0, 0, x_margin - x_correction, y_margin
					- y_correction);
		} else if (abs_degree == 270) {
			lp.addRule(RelativeLayout.ABOVE, R.id.center);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.setMargins(0, 0, 0, this.radius - x_correction);

		} else if (abs_degree > 270 && abs_degree < 360) {
			lp.addRule(RelativeLayout.ABOVE, R.id.center);
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.center);
			int x_margin = this.getMarginX(abs_degree);
			int y_margin = this.getMarginY(abs_degree);
			lp.setMargins(x_margin - x_correction, 0, 0, y_margin
					- y_correction);
		}
		return lp;
	}

	private int getMarginX(int degree) {
		// The absolute value is taken because the side rules chosen in modifyLayoutParams carry
		// the sign. The cast truncates toward zero.
		return Math.abs((int) (Math.cos(Math.toRadians(degree)) * this.radius));
	}

	private int getMarginY(int degree) {
		return Math.abs((int) (Math.sin(Math.toRadians(degree)) * this.radius));
	}
}
