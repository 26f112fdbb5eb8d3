/*
 * Shows a static help layout whose back button closes the screen.
 */
package com.meizu.smart.wristband.meizuUI.main;

import android.os.Bundle;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;

/**
 * How to bind a band, opened from the bind prompt of the home sport page.
 */
public class BondHelpActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_bond_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the only handler; the screen keeps no other state.
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
    }
}
