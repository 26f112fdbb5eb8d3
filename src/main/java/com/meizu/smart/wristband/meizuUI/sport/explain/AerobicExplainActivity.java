/*
 * Displays the static layout activity_aerobic_explain, and onCreate subscribes to clicks on the
 * back button so that each click ends the activity through finish().
 */
package com.meizu.smart.wristband.meizuUI.sport.explain;

import android.os.Bundle;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;

public class AerobicExplainActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_aerobic_explain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxView.clicks(findViewById(R.id.btn_back)).subscribe(aVoid -> finish());
    }
}
