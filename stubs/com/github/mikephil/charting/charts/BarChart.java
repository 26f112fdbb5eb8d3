// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: a bar chart, one
// plain bar per entry in its colour, with a grey shadow behind it when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float slot = slot();
        for (IBarDataSet set : data.getDataSets()) {
            float half = slot * (1f - set.getBarSpace()) / 2f;
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x = xPos(e.getXIndex());
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x - half, top, x + half, bottom, paint);
                }
                paint.setColor(set.getColor(i));
                // Bars grow from the bottom of the area, not from zero as in MPAndroidChart, and
                // several series overlap on one x position instead of standing side by side in
                // groups.
                canvas.drawRect(x - half, yPos(Math.max(e.getVal(), yMin)), x + half, bottom, paint);
            }
        }
    }
}
