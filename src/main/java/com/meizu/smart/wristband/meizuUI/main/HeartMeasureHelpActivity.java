/*
 * Shows one text, chosen from a string array by the index extra, and closes when back is pressed.
 */
package com.meizu.smart.wristband.meizuUI.main;

import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;

/**
 * How to wear the band for a heart-rate reading. The extra "index" picks the page: 1 during a
 * workout (SportFitnessActivity), 2 for the all-day heart rate (HeartRateActivity).
 */
public class HeartMeasureHelpActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_heart_measure_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] pages = getResources().getStringArray(R.array.heart_measure_help);
        // Without the extra, index 1 selects the first page.
        int index = getIntent().getIntExtra("index", 1);
        ((TextView) findViewById(R.id.tv_help)).setText(pages[Math.max(0, Math.min(index - 1, pages.length - 1))]);
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
    }
}
