// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: the data of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    @Override
    public float getYMax() {
        // With no data sets this stub gives -Float.MAX_VALUE, unlike MPAndroidChart, which gives
        // 0.
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : dataSets) {
            max = Math.max(max, set.getYMax());
        }
        return max;
    }

    @Override
    public Entry getEntryForHighlight(int xIndex, int dataSetIndex) {
        if (dataSetIndex < 0 || dataSetIndex >= dataSets.size()) {
            return null;
        }
        return dataSets.get(dataSetIndex).getEntryForXIndex(xIndex);
    }
}
