// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: one bar's value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    /**
     * No getData() reads this back, unlike MPAndroidChart's Entry.
     */
    private Object data;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex);
        this.data = data;
    }
}
