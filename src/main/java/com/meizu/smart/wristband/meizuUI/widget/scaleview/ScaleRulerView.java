/*
 * The ruler is drawn around mValue. onDraw works out which tick indices fall within half the
 * view's length of the middle mark and places each by its distance from mValue, so changing the
 * value moves the ticks. onTouchEvent converts finger travel in pixels into value through
 * mLineDivider and mStep, clamps it to the range, reports each new snapped value and snaps on
 * release. The same code serves both orientations, swapping length and depth when mVertical is
 * set.
 */
package com.meizu.smart.wristband.meizuUI.widget.scaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler to pick a value: one tick for each mModeBase, a long tick with its figure
 * every mModType ticks, mLineDivider dp between ticks. Dragging moves the ruler under the middle
 * mark; the value snaps to whole ticks and the listener hears of each new one.
 */
public class ScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    /**
     * The live value, between min and max; it is off-tick during a drag and snapped when the drag
     * ends.
     */
    private float mValue;
    private float mMaxValue = 100;
    private float mMinValue;
    /**
     * Value per tick.
     */
    private float mStep = 1;
    private int mModType = 10;
    /**
     * Pixels between ticks.
     */
    private float mLineDivider;
    private float mDensity;
    /**
     * Finger coordinate at the previous event, measured along the ruler's length.
     */
    private float mLastPos;
    private boolean mVertical;
    private OnValueChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleRulerView(Context context) {
        this(context, null);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLineDivider = 8 * mDensity;
        mPaint.setTextSize(12 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setVertical(boolean vertical) {
        mVertical = vertical;
    }

    void setStep(float step) {
        mStep = step;
    }

    public void setmModType(int modType) {
        mModType = modType;
    }

    public void setmModeBase(int modeBase) {
        mStep = modeBase;
    }

    public void setmLineDivider(int lineDivider) {
        // Given in dp, kept in pixels.
        mLineDivider = lineDivider * mDensity;
    }

    public void initViewParam(float defaultValue, float maxValue, float minValue) {
        mMaxValue = maxValue;
        mMinValue = minValue;
        // Clamped but not snapped, and the listener is not told.
        mValue = Math.max(minValue, Math.min(maxValue, defaultValue));
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /** The value on the nearest tick. */
    private float snapped(float value) {
        // Counts ticks from the minimum: min 0, step 0.1 and value 3.26 give round(32.6) = 33,
        // about 3.3.
        return mMinValue + Math.round((value - mMinValue) / mStep) * mStep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float length = mVertical ? getHeight() : getWidth();
        float depth = mVertical ? getWidth() : getHeight();
        float middle = length / 2;
        // Tick indices reachable from the middle in either direction. Width 400 px at density 2
        // gives a 200 px half and 16 px ticks, so value 50 with step 1 spans ticks 37 to 63.
        int first = (int) Math.floor((mValue - mMinValue) / mStep - middle / mLineDivider);
        int last = (int) Math.ceil((mValue - mMinValue) / mStep + middle / mLineDivider);
        mPaint.setStrokeWidth(mDensity);
        // Starting at 0 keeps ticks below the minimum off the ruler.
        for (int i = Math.max(0, first); i <= last; i++) {
            float value = mMinValue + i * mStep;
            // Half a step of slack lets the last tick through despite float error in i * mStep.
            if (value > mMaxValue + mStep / 2) {
                break;
            }
            float pos = middle + (value - mValue) / mStep * mLineDivider;
            // Long ticks count from the minimum, not from zero.
            boolean longTick = i % mModType == 0;
            float tick = depth * (longTick ? 0.4f : 0.2f);
            mPaint.setColor(Color.GRAY);
            if (mVertical) {
                canvas.drawLine(0, pos, tick, pos, mPaint);
            } else {
                canvas.drawLine(pos, 0, pos, tick, mPaint);
            }
            if (longTick) {
                // Fractional steps show one decimal; whole steps show a rounded integer.
                String text = mStep < 1 ? String.format("%.1f", value) : String.valueOf(Math.round(value));
                if (mVertical) {
                    canvas.drawText(text, depth * 0.7f, pos + mPaint.getTextSize() / 3, mPaint);
                } else {
                    canvas.drawText(text, pos, depth * 0.75f, mPaint);
                }
            }
        }
        // The middle mark shows the value.
        mPaint.setColor(Color.parseColor("#5ED1DC"));
        // Drawn last and thicker, so it lies over the ticks.
        mPaint.setStrokeWidth(3 * mDensity);
        if (mVertical) {
            canvas.drawLine(0, middle, depth * 0.5f, middle, mPaint);
        } else {
            canvas.drawLine(middle, 0, middle, depth * 0.5f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = mVertical ? event.getY() : event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastPos = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                // With 16 px ticks and step 1, moving the finger 32 px towards the start adds 2 to
                // the value.
                float old = snapped(mValue);
                // Dragging the ruler towards the start brings higher values under the mark.
                mValue += (mLastPos - pos) / mLineDivider * mStep;
                mValue = Math.max(mMinValue, Math.min(mMaxValue, mValue));
                mLastPos = pos;
                // Compares against the snapped value before this move, so crossing several ticks
                // in one event gives a single call with the latest value.
                if (snapped(mValue) != old && mListener != null) {
                    mListener.onValueChange(snapped(mValue));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snapped value equals the last one reported during the drag, so no further
                // call is needed.
                mValue = snapped(mValue);
                invalidate();
                break;
        }
        // Every event is claimed, including ones that do not move the ruler.
        return true;
    }
}
