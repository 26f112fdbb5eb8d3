package com.meizu.smart.wristband.meizuUI.heartRate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;

/**
 * 这个类用来自定义MarkView
 */
public class MyMarkerView_heart extends MarkerView {

    private Context context;
    private int pointCount;
    private BaseTextView tv_heartRate;
    private BaseTextView tv_time;
    private int currentBar;
    private LinearLayout ll_bg;
   

    /**
     * Only the heart-rate text and its background container are looked up from the layout.
     */
    public MyMarkerView_heart(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        tv_heartRate = (BaseTextView) findViewById(R.id.tv_heartRate);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        
       
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The value is truncated to a whole bpm before display. A zero value hides the background
        // with INVISIBLE, so the view keeps its size.
        int value = (int) e.getVal();
        if (value == 0) {
            ll_bg.setVisibility(View.INVISIBLE);
        } else {
            ll_bg.setVisibility(View.VISIBLE);
        }
        currentBar = e.getXIndex();
        tv_heartRate.setText(value + "bpm");
        
    }

    /**
     * Half the marker's width to the left, so it sits centred on the point.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * Shifted up by its full height, so the marker's bottom edge sits on the selected value.
     */
    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
