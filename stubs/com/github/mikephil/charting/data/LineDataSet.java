// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: a series drawn as
// a line. Cubic drawing is kept as a setting; the stand-in draws straight segments.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    boolean drawCubic;
    boolean drawCircles = true;
    float lineWidth = 1f;
    boolean drawFilled;
    int fillColor = Color.GRAY;
    boolean drawCircleHole = true;
    float circleSize = 4f;
    int circleColor = Color.GRAY;
    boolean drawHighlightIndicators = true;
    int highLightColor = Color.GRAY;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    /**
     * The width is kept as given; MPAndroidChart limits it to 0.2 to 10 and converts it from dp to
     * pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
