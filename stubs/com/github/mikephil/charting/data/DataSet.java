// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: the entries of one
// series with their colours. The colour list is kept as given, so later changes to it show on the next draw.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Only an exact x index matches here, else null; MPAndroidChart's own lookup uses a binary search
 * that gives the entry at the closest x index instead.
 */
public abstract class DataSet<T extends Entry> {

    protected List<T> yVals;
    protected String label;
    protected List<Integer> colors = new ArrayList<Integer>();
    protected boolean drawValues = true;
    protected boolean highlightEnabled = true;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<Integer>();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    /**
     * The colour of the entry at this position; the list repeats when it is shorter than the entries.
     */
    public int getColor(int index) {
        if (colors == null || colors.isEmpty()) {
            return Color.GRAY;
        }
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : yVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public T getEntryForXIndex(int xIndex) {
        for (T e : yVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }
}
