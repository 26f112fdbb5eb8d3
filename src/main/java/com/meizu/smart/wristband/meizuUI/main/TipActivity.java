/*
 * Shows a tip screen that closes when the OK image or the surrounding layout is tapped. Closing
 * through finish records showTip as false in the "config" preferences.
 */
package com.meizu.smart.wristband.meizuUI.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;

public class TipActivity extends BaseActivity {
    private ImageView iv_oK;
    private RelativeLayout rl_click;
    private ImageView iv_up;
    private ImageView iv_down;

    @Override
    public void setView() {
        setContentView(R.layout.activity_main_tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        iv_oK = (ImageView) findViewById(R.id.tipOk);
        rl_click = (RelativeLayout) findViewById(R.id.rl_click);
        // Tapping the layout or the OK image does the same thing: both go through the overridden
        // finish.
        RxView.clicks(rl_click).subscribe(aVoid -> {
            finish();
        });
        RxView.clicks(iv_oK).subscribe(aVoid -> {
            finish();
        });
    }

    /**
     * Every close that calls finish writes the flag first, committing it synchronously, before the
     * activity is closed.
     */
    @Override
    public void finish() {
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("showTip", false);
        edit.commit();
        super.finish();
    }
}
