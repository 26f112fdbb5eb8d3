/*
 * Draws a grey dotted horizontal line along the top of the view by stamping a radius-2 circle at
 * fixed steps along a path. The path runs from x=2 to width-2 at y=2, so each dot sits inside the
 * view by its own radius.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
	private Rect mRect;
	private Path dashPath;
	private float startX,endX,startY,endY;
	private final int DASH_CIRCLE_RADIUS = 2 ;
	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override  
	protected void onDraw(Canvas canvas) {  

		super.onDraw(canvas); 

		Paint paint = new Paint(); 
		paint.setStyle(Paint.Style.STROKE);  
		paint.setAntiAlias(true); 
		paint.setColor(Color.parseColor("#FF999999"));
		/**
		 * 绘制虚线
		 */
		Path path = new Path();  
		path.moveTo(DASH_CIRCLE_RADIUS, DASH_CIRCLE_RADIUS);    
		path.lineTo(getWidth() - DASH_CIRCLE_RADIUS, DASH_CIRCLE_RADIUS); 

		dashPath = new Path();  

		// The circle is centred on the origin so each stamp is centred on its point on the path.
		dashPath.addCircle(0, 0, DASH_CIRCLE_RADIUS, Path.Direction.CCW);                           

		// 设置paint的pathEffect  
		PathDashPathEffect effects1 = new PathDashPathEffect(dashPath, 20f, 0, PathDashPathEffect.Style.ROTATE);  
		// Advance 20 with phase 0: a 100 px view has a 96 px path, which gives dots at x 2, 22,
		// 42, 62 and 82.
		paint.setPathEffect(effects1);
		canvas.drawPath(path, paint);
	} 
}
