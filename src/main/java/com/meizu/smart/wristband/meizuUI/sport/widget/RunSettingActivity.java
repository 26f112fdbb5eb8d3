/*
 * Lets the user edit three run settings (a sound-tip toggle, a timely heart-rate toggle and a
 * maximum heart rate picked from a wheel) and stores them in the "RunSettings" preferences when
 * the screen closes. onCreate binds the views and listeners first, then initdata loads the stored
 * values (defaults true, true and 150) into both the fields and the widgets. The checkbox
 * listeners and the wheel dialog change only the in-memory fields. finish() calls save(), which
 * commits them, sends the heart-rate pair to the band through BleServer when it is connected or
 * shows an offline toast, and sets RESULT_OK.
 */
package com.meizu.smart.wristband.meizuUI.sport.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.userinfo.wheelView.MyWheelView;
import com.meizu.smart.wristband.servers.BleServer;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class RunSettingActivity extends Activity implements View.OnClickListener {
    private final String SHAREPRE_TAG = "RunSettings";
    private final String HeartRate_Box_Key = SHAREPRE_TAG + "_Timely_HeartRate_Box";
    private final String Max_HeartRate_Key = SHAREPRE_TAG + "_Max_HeartRate";
    private final String SOUND_TIP_KEY = SHAREPRE_TAG + "_soundtip";
    private boolean timelyBoxCheck = false;
    private boolean soundTipCheck = false;
    private int maxHeartRate = 0;
    private SharedPreferences mSharedPreferences;
    SharedPreferences.Editor editor;
    private CheckBox sound_tip_cb, timely_heart_rate_cb;
    private TextView max_heart_rate;
    /**
     * Wheel items "100" to "239", one per bpm, so an item's index equals bpm minus 100; filled in
     * initdata.
     */
    private ArrayList<String> HEART_RATE_RANGE = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_settings);
        initView();
        initdata();
    }

    private void initdata() {
        // Index i-100 holds i; setMaxHeartRate relies on this to place the wheel on the current
        // value.
        for (int i = 100; i < 240; i++) {
            HEART_RATE_RANGE.add("" + i);
        }
        mSharedPreferences = getSharedPreferences(SHAREPRE_TAG, MODE_PRIVATE);
        // Kept in a field so save() can reuse the same editor.
        editor = mSharedPreferences.edit();
        timelyBoxCheck = mSharedPreferences.getBoolean(HeartRate_Box_Key, true);
        // The default 150 maps to wheel index 50.
        maxHeartRate = mSharedPreferences.getInt(Max_HeartRate_Key, 150);
        soundTipCheck = mSharedPreferences.getBoolean(SOUND_TIP_KEY, true);
        // Listeners are already attached, so these calls fire them; they only copy the loaded
        // values back into the same fields.
        sound_tip_cb.setChecked(soundTipCheck);
        timely_heart_rate_cb.setChecked(timelyBoxCheck);
        max_heart_rate.setText("" + maxHeartRate);
    }

    private void initView() {
        sound_tip_cb = (CheckBox) findViewById(R.id.sound_tip_cb);
        timely_heart_rate_cb = (CheckBox) findViewById(R.id.timely_heart_rate_cb);
        max_heart_rate = (TextView) findViewById(R.id.max_heart_rate);
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back view and the default back action both end here, so saving hooks into finish rather
     * than onDestroy; a destroy without finish does not save.
     */
    public void finish() {
        save();
        super.finish();
    }

    private void save() {
        editor.putBoolean(SOUND_TIP_KEY, soundTipCheck);
        editor.putBoolean(HeartRate_Box_Key, timelyBoxCheck);
        editor.putInt(Max_HeartRate_Key, maxHeartRate);
        // commit writes synchronously, so the values are on disk before the screen closes.
        editor.commit();
        BleServer bleServer = BleServer.getBleInstance(this);
        // Preferences are saved whether or not the band is reachable; only the timely flag and the
        // maximum rate go to the device, and the sound tip stays local.
        if (bleServer != null && bleServer.isConnected()) {
            bleServer.setRunSetting(timelyBoxCheck, maxHeartRate).observeOn(AndroidSchedulers.mainThread()).subscribe
                    (new SubscriberErrorCatch());
        } else if (bleServer == null || !bleServer.isConnected()) {
            ToastUtil.shortShow(this, getString(R.string.device_offline));
        }
        // Set before super.finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
    }

    private void setListener() {
        findViewById(R.id.run_setting_back).setOnClickListener(this);
        findViewById(R.id.max_heart_rate_ly).setOnClickListener(this);
        timely_heart_rate_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                timelyBoxCheck = isChecked;
            }
        });
        sound_tip_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                soundTipCheck = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_setting_back:
                finish();
                break;
            case R.id.max_heart_rate_ly:
                setMaxHeartRate();
                break;
        }
    }

    private void setMaxHeartRate() {
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            ad.getWindow().setContentView(layout);
            // Fixed 310 x 400 dp dialog, converted to pixels for the window.
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310), DensityUtil.dip2px(this, 400));
            final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
            wv.setOffset(2);
            wv.setItems(HEART_RATE_RANGE);
            // For example, 150 gives selection 50, the item "150"; this holds only while
            // maxHeartRate stays within 100 to 239.
            wv.setSeletion(maxHeartRate - 100);
            ((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_heartrate);
            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the chosen item string back to bpm; this updates only the field and
                    // label, and storing waits until finish.
                    maxHeartRate = Integer.parseInt(wv.getSeletedItem());
                    max_heart_rate.setText(maxHeartRate + "");
                    ad.dismiss();
                }
            });
        }
    }
}
