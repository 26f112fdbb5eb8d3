// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting), which no registry serves: the view both chart
// kinds share. It keeps the data and settings it is given and draws plainly: a grid and labels for the left y
// axis (the right axis and the legend are kept as settings only), x labels below, the series (BarChart,
// LineChart), and the marker view over each highlighted value. A tap highlights the value under it and tells the
// listener. Animation is not drawn; zoom is horizontal only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    private String description = "";
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private Highlight[] highlights;
    private OnChartValueSelectedListener listener;
    private float zoomX = 1f;
    private float zoomPivot;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float density;
    // the area the values are drawn in, set at each draw
    protected float left, top, right, bottom;
    protected float yMin, yMax;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        highlights = null;
        invalidate();
    }

    /** Removes the data; the no-data text shows instead. */
    public void clearValues() {
        data = null;
        highlights = null;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void highlightValues(Highlight[] highs) {
        highlights = highs;
        invalidate();
    }

    /** Draws at once; the duration is not used. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Undoes every zoom. */
    public void fitScreen() {
        zoomX = 1f;
        zoomPivot = 0f;
        invalidate();
    }

    /** Zooms horizontally by scaleX around the view position x, on top of the current zoom. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomX = Math.max(1f, zoomX * scaleX);
        zoomPivot = x;
        invalidate();
    }

    /** Width of one x slot. */
    protected float slot() {
        return (right - left) * zoomX / Math.max(1, data.getXValCount());
    }

    /** Where slot 0 starts, so that the zoom pivot stays in place and the view stays inside the data. */
    protected float offsetX() {
        float extra = (right - left) * (zoomX - 1f);
        float shift = Math.min(extra, Math.max(0f, (zoomPivot - left) * (zoomX - 1f)));
        return left - shift;
    }

    protected float xPos(int xIndex) {
        return offsetX() + slot() * (xIndex + 0.5f);
    }

    protected float yPos(float val) {
        return bottom - (val - yMin) / (yMax - yMin) * (bottom - top);
    }

    /** Draws the series inside left/top/right/bottom. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(10 * density);
        paint.setPathEffect(null);
        if (data == null || data.getXValCount() == 0) {
            if (noDataText != null && noDataText.length() > 0) {
                paint.setColor(Color.GRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        yMin = axisLeft.getAxisMinimum();
        yMax = axisLeft.getAxisMaximum(data.getYMax());
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        left = getPaddingLeft() + (yLabels ? paint.measureText(String.valueOf((int) yMax)) + 8 * density : 0);
        top = getPaddingTop() + 8 * density;
        right = getWidth() - getPaddingRight() - 4 * density;
        bottom = getHeight() - getPaddingBottom() - (xLabels ? paint.getTextSize() + 6 * density : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawYAxis(canvas, yLabels);

        int save = canvas.save();
        canvas.clipRect(left, top, right, getHeight());
        drawData(canvas);
        drawXAxis(canvas, xLabels);
        canvas.restoreToCount(save);

        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom - 4 * density, paint);
        }
        drawMarkers(canvas);
    }

    private void drawYAxis(Canvas canvas, boolean labels) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        int count = Math.max(2, axisLeft.getLabelCount());
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            if (i == count - 1 && !axisLeft.isDrawTopYLabelEntryEnabled()) {
                break;
            }
            // Labels sit at even steps of the range and are truncated to int, so a range 0..7 with
            // six labels reads 0 1 2 4 5 7 (from 0, 1.4, 2.8, 4.2, 5.6, 7); MPAndroidChart picks
            // rounded steps unless the count is forced, and prints decimals where they are needed.
            float val = yMin + (yMax - yMin) * i / (count - 1);
            float y = yPos(val);
            if (axisLeft.isDrawGridLinesEnabled()) {
                drawLine(canvas, left, y, right, y, axisLeft.getGridColor(), axisLeft.getGridDash());
            }
            if (labels) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(String.valueOf((int) val), left - 4 * density, y + paint.getTextSize() / 3, paint);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            drawLine(canvas, left, top, left, bottom, axisLeft.getAxisLineColor(), null);
        }
    }

    private void drawXAxis(Canvas canvas, boolean labels) {
        if (!xAxis.isEnabled()) {
            return;
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            drawLine(canvas, left, bottom, right, bottom, xAxis.getAxisLineColor(), null);
        }
        List<String> xVals = data.getXVals();
        int step = xAxis.getLabelsToSkip() + 1;
        for (int i = 0; i < xVals.size(); i += step) {
            float x = xPos(i);
            if (xAxis.isDrawGridLinesEnabled()) {
                drawLine(canvas, x, top, x, bottom, xAxis.getGridColor(), xAxis.getGridDash());
            }
            if (labels) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xVals.get(i), x, bottom + paint.getTextSize() + 2 * density, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, float x0, float y0, float x1, float y1, int color, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(color);
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        canvas.drawLine(x0, y0, x1, y1, paint);
        paint.setPathEffect(null);
    }

    private void drawMarkers(Canvas canvas) {
        if (markerView == null || highlights == null) {
            return;
        }
        // MPAndroidChart's renderers also mark the highlighted value itself (a darker bar,
        // crosshair lines on a line chart); here only the marker view shows it.
        for (Highlight h : highlights) {
            Entry e = h == null ? null : data.getEntryForHighlight(h.getXIndex(), h.getDataSetIndex());
            if (e != null) {
                markerView.refreshContent(e, h);
                markerView.draw(canvas, xPos(e.getXIndex()), yPos(e.getVal()));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getXValCount() == 0 || right <= left) {
            return super.onTouchEvent(event);
        }
        // Only a tap is handled: dragging and pinching do nothing whatever the drag, scale and
        // pinch settings say, and the hit is looked up in the first series only, where
        // MPAndroidChart takes the series nearest the touch. Tapping the highlighted value again
        // keeps it selected, while MPAndroidChart clears it and calls onNothingSelected.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int xIndex = (int) Math.floor((event.getX() - offsetX()) / slot());
            Entry e = data.getEntryForHighlight(xIndex, 0);
            if (e != null) {
                Highlight h = new Highlight(xIndex, 0);
                highlights = new Highlight[]{h};
                if (listener != null) {
                    listener.onValueSelected(e, 0, h);
                }
            } else {
                highlights = null;
                if (listener != null) {
                    listener.onNothingSelected();
                }
            }
            invalidate();
        }
        return true;
    }
}
