// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: what a bar chart
// reads from a bar series.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getYVals();

    int getColor(int index);

    float getYMax();

    /** The part of each bar's slot left empty, 0 to 1. */
    float getBarSpace();

    BarEntry getEntryForXIndex(int xIndex);
}
