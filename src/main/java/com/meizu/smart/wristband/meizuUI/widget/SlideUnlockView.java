/*
 * Keeps the knob position in knobX, from 0 to the width minus the height, and redraws a
 * pill-shaped track with a round knob as tall as the view. A press on or left of the knob starts a
 * drag that centres the knob under the finger. On release, the finger's position decides between
 * locking at the end and returning to 0. unlocked then blocks all touches until reset clears it.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider: the knob dragged from the left end to the right end tells the listener
 * setUnLocked(true) and stays there until reset(); let go earlier, it springs back.
 */
public class SlideUnlockView extends View {

    public interface OnUnLockListener {
        void setUnLocked(boolean lock);
    }

    private OnUnLockListener onUnLockListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float knobX;
    private boolean dragging;
    /**
     * Once true, onTouchEvent declines every event.
     */
    private boolean unlocked;

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    public void reset() {
        knobX = 0;
        unlocked = false;
        dragging = false;
        invalidate();
    }

    private float radius() {
        return getHeight() / 2f;
    }

    private float maxX() {
        // Travel range for the knob's left edge: width 300 and height 60 give a radius of 30 and a
        // range of 0 to 240.
        return Math.max(0, getWidth() - 2 * radius());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        paint.setColor(Color.parseColor("#CCCCCC"));
        // A corner radius of half the height rounds the track's ends into semicircles.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
        paint.setColor(Color.parseColor("#5ED1DC"));
        canvas.drawCircle(knobX + r, r, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (unlocked) {
            return false;
        }
        float r = radius();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // only a touch on the knob starts a slide
                dragging = event.getX() <= knobX + 2 * r;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The finger holds the knob's centre, clamped to the track.
                    knobX = Math.max(0, Math.min(event.getX() - r, maxX()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The test uses the finger, not the knob: with a 300 by 60 view, letting go at x
                // 270 or more unlocks. A cancel is judged the same way.
                if (dragging && event.getX() - r >= maxX()) {
                    knobX = maxX();
                    unlocked = true;
                    if (onUnLockListener != null) {
                        // The listener is only ever called with true; reset does not call it.
                        onUnLockListener.setUnLocked(true);
                    }
                } else {
                    knobX = 0;
                }
                dragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
