/*
 * Shows a sport record that has no heart-rate data. onCreate binds four text views, relabels the
 * distance heading to miles when the length unit is not metric, and makes the back button finish.
 * initData sets nothing, so the views keep the text from the layout.
 */
package com.meizu.smart.wristband.meizuUI.sport.runrecord;

import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;

import rx.functions.Action1;

public class SportRecordNoHeartActivity extends BaseActivity {

    private TextView tv_pace;

    private TextView tv_time_escape;

    private TextView tv_distance;

    private TextView tv_step_kcal;

    @Override
    public void setView() {
        setContentView(R.layout.activity_no_heart_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the fields are bound before later steps run.
        initView();
        initUnit();
        initData();
        setListener();
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
    }

    private void initView() {
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_distance = (TextView) findViewById(R.id.tv_dis);
        tv_step_kcal = (TextView)findViewById(R.id.tv_step_kcal);
    }

    private void initUnit() {
        // The static unit flag is read once during creation, so a later unit change does not
        // update this screen.
        if (!UnitUtil.unit_length_Metric) {
            ((TextView)findViewById(R.id.tv_km)).setText("Distance(mi)");
        }
    }

    private void initData() {
    }
}
