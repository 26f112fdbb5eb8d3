package com.meizu.smart.wristband.meizuUI.sport;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;

/**
 * Chart marker that shows the highlighted value as a step count above the touched point.
 */
public class MyMarkerView_sport extends MarkerView {

	private BaseTextView tv_sport;
	private Context context;
	private final LinearLayout ll_bg;

	public MyMarkerView_sport(Context context, int layoutResource) {
		super(context, layoutResource);
		this.context = context;
		tv_sport = (BaseTextView) findViewById(R.id.tv_sport);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// The value is truncated, so 1234.7 shows as 1234; a zero hides the background, but the
		// text is still set.
		int entry = (int) e.getVal();
		if(entry==0){
			ll_bg.setVisibility(View.INVISIBLE);
		}else{
			ll_bg.setVisibility(View.VISIBLE);
		}
		tv_sport.setText(entry + "步");
	}

	@Override
	public int getXOffset(float xpos) {
		// this will center the marker-view horizontally
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset(float ypos) {
		// this will cause the marker-view to be above the selected value
		return -getHeight();
	}
}
