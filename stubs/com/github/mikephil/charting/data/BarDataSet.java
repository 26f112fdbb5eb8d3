// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: a series of bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float barSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        barSpace = percent / 100f;
    }

    @Override
    public float getBarSpace() {
        return barSpace;
    }
}
