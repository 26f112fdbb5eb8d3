/*
 * Shows a static permissions help screen from its layout; its only behaviour is that a click on
 * ib_back closes the activity.
 */
package com.meizu.smart.wristband.meizuUI.product521;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;

public class PermissonsHelpActivity extends BaseActivity {
    private ImageView iv_down,iv_up, iv_oK ;
    private RelativeLayout rl_click;

    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_permissions_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v->finish());
    }

    @Override
    public void finish() {
        super.finish();
    }
}
