/*
 * Keeps a list of labels and a selection index, and draws the selected label in a middle band,
 * with the rows above and below fading. A drag changes only dragOffset, and each time that passes
 * half a row it moves selection by one and takes a row's height back off the offset. onDraw shifts
 * all rows by whatever offset remains. Lifting the finger drops the offset so the wheel settles on
 * the selection, and the listener is called only if that differs from the selection at touch-down.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text labels: wheelSize rows are shown and the middle one is the selection. Dragging
 * turns it one row at a time; with cycling on, the first label follows the last. The listener
 * hears of a selection the user made (when the finger lifts), not of setSelection.
 */
public class CycleWheelView extends View {

    /**
     * Thrown by setWheelSize for a size that has no middle row.
     */
    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String message) {
            super(message);
        }
    }

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    private List<String> labels = new ArrayList<>();
    private int wheelSize = 5;
    private boolean cycleEnable;
    private float alphaGradual = 0.7f;
    private int dividerColor = Color.BLACK;
    private int dividerWidth = 1;
    private int solidColor = Color.WHITE;
    private int selectedSolidColor = Color.WHITE;
    private int labelColor = Color.GRAY;
    private int labelSelectColor = Color.BLACK;
    /**
     * May hold any value after setSelection; getSelection clamps it into the label range when
     * read.
     */
    private int selection;
    /**
     * The selection when the finger went down, compared on lift to decide whether to notify the
     * listener.
     */
    private int selectionAtDown;
    /**
     * Pixels by which the rows are shifted from their resting place, positive meaning moved down;
     * a drag keeps it within half a row.
     */
    private float dragOffset;
    private float lastY;
    private int itemHeight;
    private WheelItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Rows are 40 dp high (80 px at density 2), and the text is 18 dp.
        itemHeight = (int) (40 * density);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabels(List<String> labels) {
        // The list is copied, so later changes to the caller's list are not seen until setLabels
        // is called again.
        this.labels = new ArrayList<>(labels);
        requestLayout();
        invalidate();
    }

    /**
     * @param wheelSize rows shown, an odd number from 3 up, so that one row is in the middle
     */
    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        if (wheelSize < 3 || wheelSize % 2 == 0) {
            throw new CycleWheelViewException("Wheel size must be an odd number from 3 up");
        }
        this.wheelSize = wheelSize;
        requestLayout();
        invalidate();
    }

    public void setCycleEnable(boolean cycleEnable) {
        this.cycleEnable = cycleEnable;
        invalidate();
    }

    /** Each row further from the middle keeps this fraction of the previous row's opacity. */
    public void setAlphaGradual(float alphaGradual) {
        this.alphaGradual = alphaGradual;
        invalidate();
    }

    public void setDivider(int dividerColor, int dividerWidth) {
        this.dividerColor = dividerColor;
        this.dividerWidth = dividerWidth;
        invalidate();
    }

    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        this.solidColor = unselectedSolidColor;
        this.selectedSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        invalidate();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        this.labelSelectColor = labelSelectColor;
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    /** The selected position; one set before the labels is kept and read within them. */
    public int getSelection() {
        // With no labels this yields 0; with 10 labels, a stored 15 reads as 9 and a stored -3
        // reads as 0.
        return Math.max(0, Math.min(selection, labels.size() - 1));
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly wheelSize rows: 5 rows of 80 px ask for 400 px, which the parent's spec
        // may override.
        int height = resolveSize(itemHeight * wheelSize, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(solidColor);
        float middle = getHeight() / 2f;
        // The band is centred on the view, so a height other than wheelSize rows shows more or
        // fewer rows at the edges.
        float top = middle - itemHeight / 2f;
        paint.setColor(selectedSolidColor);
        canvas.drawRect(0, top, getWidth(), top + itemHeight, paint);
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        canvas.drawLine(0, top, getWidth(), top, paint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paint);
        int size = labels.size();
        // With no labels, only the background, the band and the dividers are drawn.
        if (size == 0) {
            return;
        }
        int current = getSelection();
        // One extra row is drawn beyond each edge so that a row sliding in during a drag is
        // already there: wheelSize 5 draws rows -3 to 3.
        int half = wheelSize / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int position = current + row;
            if (cycleEnable) {
                // Wraps both ways: position -1 with 10 labels gives ((-1 % 10) + 10) % 10 = 9, and
                // position 11 gives 1.
                position = ((position % size) + size) % size;
            } else if (position < 0 || position >= size) {
                continue;
            }
            float y = middle + row * itemHeight + dragOffset;
            // Opacity shrinks row by row from the middle: with 0.7, row 2 gets 255 * 0.49 = 124.
            int alpha = (int) (255 * Math.pow(alphaGradual, Math.abs(row)));
            paint.setColor(row == 0 ? labelSelectColor : labelColor);
            // Set after setColor, because setColor also replaces the alpha.
            paint.setAlpha(alpha);
            // The baseline moves by half of ascent plus descent, so the middle of the text lies on
            // y.
            canvas.drawText(labels.get(position), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // Restores full opacity so that the next draw's band and dividers are opaque.
        paint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not consume the touch.
        if (!isEnabled() || labels.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the finger is down on
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Clamps a value left by setSelection, so the drag steps from a valid index.
                selection = getSelection();
                selectionAtDown = selection;
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Moving down by more than half a row brings the row above into the middle.
                while (Math.abs(dragOffset) > itemHeight / 2f) {
                    // Example with 80 px rows: an offset of +50 passes 40, so selection goes back
                    // by one and the offset becomes 50 - 80 = -30, leaving the new middle row 30
                    // px above its resting place.
                    int step = dragOffset > 0 ? -1 : 1;
                    int next = selection + step;
                    if (cycleEnable) {
                        // Wraps at both ends: stepping up from 0 with 10 labels gives 9.
                        next = (next + labels.size()) % labels.size();
                    } else if (next < 0 || next >= labels.size()) {
                        // Without cycling, the wheel stops at the first or last label and drops
                        // the offset, so dragging past the end does not move the rows.
                        dragOffset = 0;
                        break;
                    }
                    selection = next;
                    dragOffset += step * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                // A drag that ends on the selection it started from reports nothing.
                if (selection != selectionAtDown && listener != null) {
                    listener.onItemSelected(selection, labels.get(selection));
                }
                break;
        }
        return true;
    }
}
