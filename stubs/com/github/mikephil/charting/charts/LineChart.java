// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: a line chart,
// straight segments between the entries, with the fill and circles its series ask for.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    line.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
                } else {
                    line.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(line);
                // The fill always reaches the bottom edge of the area, whereas MPAndroidChart ends
                // it at a level its fill formatter gives.
                fill.lineTo(xPos(entries.get(entries.size() - 1).getXIndex()), bottom);
                fill.lineTo(xPos(entries.get(0).getXIndex()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            // The whole line takes the first colour of the series; MPAndroidChart colours the
            // segments with the series' colours in turn when several are set.
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);
            if (set.isDrawCircles()) {
                float radius = set.getCircleSize() * density;
                paint.setStyle(Paint.Style.FILL);
                for (Entry e : entries) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), radius, paint);
                    if (set.isDrawCircleHole()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), radius / 2f, paint);
                    }
                }
            }
        }
    }
}
