/*
 * Draws the labels in values centred on selectedItem, each one fifth of the view's width apart,
 * and turns touches into a new index. While a finger moves, dragX slides every label by the
 * finger's travel. On release, the travel (or, for a tap, the spot touched) is rounded to a whole
 * number of items, and select() clamps the result and reports it. setValues and setSelectedItem
 * set the same index without calling the listener.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.smart.wristband.meizuUI.widget.scaleview.utils.DrawUtil;

/**
 * A row of labels with the selected one in the middle. Dragging moves the selection by whole
 * items, a tap on a side label selects it; either tells the listener the new index.
 */
public class HorizontalPicker extends View {

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    /**
     * The view's width is split into this many slots, so two labels show on each side of the
     * selected one.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Empty until setValues; with no labels the index clamps to 0 and onDraw draws nothing.
     */
    private CharSequence[] values = new CharSequence[0];
    private int selectedItem;
    private OnItemSelected onItemSelected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the press began, in view coordinates; onTouchEvent measures both taps and drags from
     * it.
     */
    private float downX;
    /**
     * The live offset onDraw adds to every label; it is zero whenever no drag is under way.
     */
    private float dragX;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        DrawUtil.resetDensity(context);
        paint.setTextSize(DrawUtil.sp2px(14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        // Keeps the index in range for the new array: for an empty array min gives -1 and max
        // lifts it back to 0.
        selectedItem = Math.max(0, Math.min(selectedItem, values.length - 1));
        invalidate();
    }

    public void setSelectedItem(int index) {
        selectedItem = Math.max(0, Math.min(index, values.length - 1));
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    private float itemWidth() {
        // Math.max(1, ...) keeps the slot width positive before layout, when getWidth() is 0, so
        // the divisions in onTouchEvent stay finite.
        return Math.max(1, getWidth()) / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two and a half lines of text tall, unless the parent's spec overrides it through
        // resolveSize.
        int height = (int) (paint.getFontSpacing() * 2.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = itemWidth();
        // Baseline that centres the text vertically: ascent is negative, so subtracting half the
        // sum of ascent and descent moves the baseline down by half the glyph height.
        float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < values.length; i++) {
            float x = getWidth() / 2f + (i - selectedItem) * w + dragX;
            // Labels more than one slot beyond either edge are skipped.
            if (x < -w || x > getWidth() + w) {
                continue;
            }
            paint.setColor(i == selectedItem ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == selectedItem);
            canvas.drawText(values[i].toString(), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getX() - downX;
                int shift;
                // A quarter slot of travel separates a tap from a drag. With a 500 px view a slot
                // is 100 px, so under 25 px is a tap, and a tap at x 420 gives round(170 / 100) =
                // 2, two items to the right.
                if (Math.abs(moved) < itemWidth() / 4) {
                    // a tap: the label under the finger
                    shift = Math.round((event.getX() - getWidth() / 2f) / itemWidth());
                } else {
                    // Dragging left brings later items in, hence the minus: a drag of -230 px with
                    // 100 px slots gives -round(-2.3) = 2, two items forward.
                    shift = -Math.round(moved / itemWidth());
                }
                // The offset is cleared before select(), so the redraw setSelectedItem asks for
                // shows the labels at rest.
                dragX = 0;
                select(selectedItem + shift);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only springs back; the selection does not change.
                dragX = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int index) {
        int old = selectedItem;
        setSelectedItem(index);
        // Notifies only on a real change, so a drag past the first or last item, clamped back to
        // the same index, stays silent.
        if (selectedItem != old && onItemSelected != null) {
            onItemSelected.onItemSelected(selectedItem);
        }
    }
}
