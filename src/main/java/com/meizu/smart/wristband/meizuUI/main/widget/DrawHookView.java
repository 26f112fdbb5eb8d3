/*
 * Draws one frame per onDraw and asks for the next frame 5 ms later. All animation state is kept
 * in fields, so each frame extends the previous one. The circle finishes before the hook starts,
 * and the hook's first stroke finishes before its second. Nothing resets the fields, so the
 * animation runs only once per view.
 */
package com.meizu.smart.wristband.meizuUI.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animated success mark, the partner of DrawErrorView: the circle grows CIRLE_STEP percent per
 * frame, then the hook is drawn in two strokes that grow LINE_STEP px per frame. When the hook is
 * whole the listener is called once and the frames stop.
 */
public class DrawHookView extends View {
	/**
	 * Percentage of the circle drawn so far, from 0 to 100.
	 */
	private int progress = 0;
	/**
	 * Pixel length of the first stroke along both x and y; line2 measures the second stroke the
	 * same way.
	 */
	private int line1 = 0;
	private int line2 = 0;
	private int CIRLE_STEP = 5;
	private int LINE_STEP = 2;
	/**
	 * Ensures the listener fires only once, even if the view is redrawn later.
	 */
	private boolean completed = false;

	public DrawHookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawHookView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawHookView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Advances before drawing; at 5 per frame the circle is complete on the 20th frame.
		progress = Math.min(100, progress + CIRLE_STEP);

		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#5ED1DC"));
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		int center = this.getWidth() / 2;
		int radius = this.getWidth() / 2 - 5;
		RectF oval = new RectF(center - radius - 1, center - radius - 1,
				center + radius + 1, center + radius + 1);
		// A negative sweep draws counter-clockwise from 235 degrees. The math is integer, so
		// progress 35 gives a sweep of -126.
		canvas.drawArc(oval, 235, -360 * progress / 100, false, paint);

		if (progress >= 100) {
			// The short stroke goes down to the right from the left third, the long one up to the
			// right from its end.
			int unit = this.getWidth() / 6;
			// With a width of 120, unit is 20: line1 takes 10 frames at 2 px, and line2 then takes
			// 20 frames to reach 40. A view narrower than 6 px has unit 0, so both strokes count
			// as done at once.
			if (line1 < unit) {
				line1 = Math.min(unit, line1 + LINE_STEP);
			} else if (line2 < 2 * unit) {
				line2 = Math.min(2 * unit, line2 + LINE_STEP);
			}
			// The hook starts one and a half units left of centre at mid-height; with a width of
			// 120 that is (30, 60).
			int startX = center - 3 * unit / 2;
			int startY = center;
			canvas.drawLine(startX, startY, startX + line1, startY + line1, paint);
			if (line2 > 0) {
				// Begins where the full first stroke ends and rises up and to the right at 45
				// degrees.
				canvas.drawLine(startX + unit, startY + unit, startX + unit + line2,
						startY + unit - line2, paint);
			}
			if (line1 >= unit && line2 >= 2 * unit) {
				if (!completed) {
					completed = true;
					if (listenter != null) {
						listenter.onDrawComplete();
					}
				}
				// Returning skips postInvalidateDelayed, which stops the frames.
				return;
			}
		}
		postInvalidateDelayed(5);
	}

	private onDrawCompleteListenter listenter;

	public interface onDrawCompleteListenter {
		public void onDrawComplete();
	}

	/**
	 * Can be set after the animation has begun, because it is read only when the hook completes.
	 */
	public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter) {
		this.listenter = listenter;
	}
}
