/*
 * Draws the home step ring as two arcs with one stroked paint, fitting a centred square to the
 * view's current size on every draw.
 */
package com.meizu.smart.wristband.meizuUI.main.fragment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dolphin.tools.util.DensityUtil;

/**
 * Step ring of the home page: a pale full circle with an arc of progress degrees over it, from
 * the top, clockwise; 360 is a full ring.
 */
public class ProgressWheel extends View {
    /**
     * Degrees of arc, kept between 0 and 360 by setProgress.
     */
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 10 dp converted to pixels, which is the ring's thickness.
        paint.setStrokeWidth(DensityUtil.dip2px(context, 10));
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 400 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so without this half-stroke inset the outer half of the
        // ring would be clipped at the view's edge.
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square is centred along the longer side: a 200 by 100 view with a 10 px stroke gets
        // size 100 and an oval of 55, 5, 145, 95.
        oval.set(inset + (getWidth() - size) / 2, inset + (getHeight() - size) / 2,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        paint.setColor(Color.parseColor("#DDE3FF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#5C70F0"));
        // Angle 0 points right and positive sweeps run clockwise, so -90 starts the arc at the
        // top.
        canvas.drawArc(oval, -90, progress, false, paint);
    }
}
