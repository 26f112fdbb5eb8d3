// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: a y axis with its
// range. Without a set maximum the range reaches the data's largest value; without a set minimum it starts at 0.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * Only OUTSIDE_CHART exists here; MPAndroidChart also has INSIDE_CHART.
     */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private Float axisMaxValue;
    private Float axisMinValue;
    private boolean startAtZero = true;
    private float spaceBottom = 10f;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawTopYLabelEntry = true;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    /** Room below the lowest value, in percent of the range, when no minimum is set and zero is not the start. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    /** The top of the range: the set maximum, else the data's largest value. */
    public float getAxisMaximum(float dataMax) {
        return axisMaxValue != null ? axisMaxValue : dataMax;
    }

    /** The bottom of the range: the set minimum, else zero (start and bottom space are kept as settings only). */
    public float getAxisMinimum() {
        return axisMinValue != null ? axisMinValue : 0f;
    }
}
