/*
 * Wraps CycleWheelView under the method names the pickers use. It keeps its own reference to the
 * item list so the selected position can be turned back into a string.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A list picker: offset rows above and below the selected item, no cycling. The listener hears of
 * a selection the user made.
 */
public class WheelView extends CycleWheelView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private List<String> items;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOffset(int offset) {
        try {
            // offset rows on each side plus the selected one, so offset 2 asks for a wheel of 5. A
            // CycleWheelViewException is printed and not rethrown.
            setWheelSize(offset * 2 + 1);
        } catch (CycleWheelViewException e) {
            e.printStackTrace();
        }
    }

    public void setItems(List<String> items) {
        this.items = items;
        setLabels(items);
    }

    public void setSeletion(int position) {
        setSelection(position);
    }

    public String getSeletedItem() {
        // Needs setItems first; the position from getSelection indexes the list kept here.
        return items.get(getSelection());
    }

    public int getSeletedIndex() {
        return getSelection();
    }

    public void setOnWheelViewListener(final OnWheelViewListener listener) {
        setOnWheelItemSelectedListener(new WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // The label the wheel reports is passed on as the item.
                listener.onSelected(position, label);
            }
        });
    }
}
