/*
 * Draws a full circle as the track and, over it, an arc whose sweep is the stored progress out of
 * 100. Both are sized from the view's smaller side.
 */
package com.meizu.smart.wristband.meizuUI.sport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with the progress (0..100) drawn as an arc from the top, clockwise.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Values are clamped, so -5 stores 0 and 150 stores 100; postInvalidate lets this be
        // called from any thread.
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, and the radius is half that side minus one
        // stroke. A 200 px view gets a 20 px stroke and radius 80, so the ring's outer edge sits
        // 10 px inside the bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.parseColor("#5ED1DC"));
        // Starts at -90 degrees, the top; progress 25 sweeps 90 degrees, to the right-hand side.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360f * progress / MAX, false, paint);
    }
}
