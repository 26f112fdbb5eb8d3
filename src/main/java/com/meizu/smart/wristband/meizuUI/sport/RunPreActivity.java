/*
 * onCreate shows 3 and posts the countDown runnable one second later; each run lowers count, shows
 * the next text with a 700 ms grow-from-centre animation and posts itself again, until count drops
 * below zero and the map run screen starts. The main-thread handler is the only timer, and
 * onDestroy removes the pending post so the countdown cannot open the run screen after the
 * activity is gone.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.sport.meizu.NewRunInMapActivity;

/**
 * The countdown before a run: "3", "2", "1", "GO" a second apart, then the map run screen
 * (type 0, run) takes over.
 */
public class RunPreActivity extends BaseActivity {

    private TextView tv_count;
    private int count = 3;
    private final Handler handler = new Handler();

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            count--;
            // count goes 3, 2, 1, 0 (shown as GO), then -1, so the run screen opens one second
            // after GO and four seconds after onCreate.
            if (count < 0) {
                Intent intent = new Intent(RunPreActivity.this, NewRunInMapActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
                return;
            }
            showCount(count == 0 ? "GO" : count + "");
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_run_pre);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_count = (TextView) findViewById(R.id.tv_count);
        showCount(count + "");
        handler.postDelayed(countDown, 1000);
    }

    private void showCount(String text) {
        tv_count.setText(text);
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(700);
        tv_count.startAnimation(sa);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countDown);
        super.onDestroy();
    }
}
