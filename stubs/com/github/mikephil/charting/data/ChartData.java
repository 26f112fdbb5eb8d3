// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: the x labels and
// the series of one chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    protected List<String> xVals;
    protected List<T> dataSets;
    protected boolean drawValues = true;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /**
     * Stored only: no chart here draws value text, while MPAndroidChart draws it by default.
     */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    /** The largest value of all series; below zero when there are no entries. */
    public abstract float getYMax();

    /** The entry at this x index in the series at this position, or null. */
    public abstract Entry getEntryForHighlight(int xIndex, int dataSetIndex);
}
