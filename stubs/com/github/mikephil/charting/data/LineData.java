// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: the data of a line chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, new ArrayList<LineDataSet>());
        dataSets.add(dataSet);
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : dataSets) {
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
