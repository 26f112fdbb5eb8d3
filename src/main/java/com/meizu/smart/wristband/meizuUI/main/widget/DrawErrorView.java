/*
 * Draws an animated error mark: a ring that grows counterclockwise from 235 degrees, then a cross
 * drawn one stroke after the other. The view redraws itself every 5 ms through
 * postInvalidateDelayed until the second stroke is whole, and at that point the listener set by
 * setOnDrawCompleteListenter is told once. All geometry comes from the view's width, used for both
 * axes, so the figure fits a square of that side at the top-left.
 */
package com.meizu.smart.wristband.meizuUI.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawErrorView extends View {
	private int progress = 0;
	private int line1_x = 0;
	private int line1_y = 0;
	private int line2_x = 0;
	private int line2_y = 0;
	private int CIRLE_STEP = 5;
	private int LINE_STEP = 2;
	private boolean completed = false;

	public DrawErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawErrorView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Five percent per frame, so the ring closes after 20 frames; progress keeps growing after
		// that, and a sweep of 360 or more draws the full circle.
		progress = progress + CIRLE_STEP;
		
		//创建画笔
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#5ED1DC"));
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		
		//大圆
		int center = this.getWidth() / 2; // 获取圆心的x坐标
		int radius = this.getWidth() / 2 - 5; // 圆环的半径
		
		//叉的起点
		int center_small_x = center - (this.getWidth() / 4);
		// For width 200 the centre is (100, 100), the radius 95, and the first stroke starts at
		// (50, 50) and runs to (150, 150).
		int center_small_y = center - (this.getWidth() / 4);

		RectF oval = new RectF(center - radius - 1, center - radius - 1,
				center + radius + 1, center + radius + 1);
		//画弧
		canvas.drawArc(oval, 235, -360 * progress / 100, false, paint);
		
		//画叉
		if (progress >= 100) {
			// Grows the first stroke 2 px per frame until it reaches half the width.
			if (line1_x < this.getWidth()/2) {
				line1_x += LINE_STEP;
				line1_y += LINE_STEP;
			}
			//前半段线
			canvas.drawLine(center_small_x, center_small_y, center_small_x
					+ line1_x, center_small_y + line1_y, paint);
			//初始化后半段为0
			if (line1_x == this.getWidth()/2) {
				line2_x = 0;
				line2_y = 0;
				line1_x ++;
				line1_y ++;
			}
			//后半段
			if (line1_x >= this.getWidth()/2 && line2_x <= this.getWidth()/2) {
				line2_x += LINE_STEP;
				line2_y += LINE_STEP;
			}
			// The second stroke starts at the far x end of the first one and runs down-left,
			// crossing it.
			canvas.drawLine(center_small_x + line1_x, center_small_y, center_small_x + line1_x
					- line2_x, center_small_y + line2_y, paint);
			//画完回调接口
			if(line2_x >= this.getWidth()/2){
				// The mark is whole: the listener hears it once and the redraw loop ends here.
				if (!completed) {
					completed = true;
					if (listenter != null) {
						listenter.onDrawComplete();
					}
				}
				return;
			}
		}
		postInvalidateDelayed(5);
	}
	
	private onDrawCompleteListenter listenter;
	
	public interface onDrawCompleteListenter{
		public void onDrawComplete();
	}
	
	public void setOnDrawCompleteListenter(onDrawCompleteListenter listenter){
		this.listenter = listenter;
	}
}
