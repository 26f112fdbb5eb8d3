/*
 * Start screen for a run: it shows whether GPS is on, runs a repeating pulse on an image and wires
 * the buttons. A click on the begin button first goes through checkGPS. If GPS is off, the click
 * is dropped and NoticeActivity opens with type 0. If GPS is on, beginToRun asks a connected band
 * to start and opens RunPreActivity. The back button closes the screen, and the history button
 * opens HistoryActivity.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.product521.BindActivity;
import com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1.HistoryActivity;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.utils.SystemUtil;

public class RunActivity extends BaseActivity {

	private ImageView iv_animation;
	private ImageView iv_gps;
	private TextView tv_gps_enable;

	final int scaleDuration = 800;
	final int alphaDuration = 1000;

	@Override
	public void setView() {
		setContentView(R.layout.activity_sport_run);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData and initAnimation use the views it looks up.
		initView();
		initData();
		initAnimation();
		setListener();
	}

	private void initView() {
		iv_animation = (ImageView) findViewById(R.id.iv_animation);
		iv_gps = (ImageView) findViewById(R.id.iv_gps_enable);
		this.tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);

		if (SystemUtil.isGpsEnable(this)) {
			tv_gps_enable.setText(getString(R.string.gps_enable));
			iv_gps.setImageResource(R.drawable.gps_enable);
		} else {
			tv_gps_enable.setText(getString(R.string.gps_disable));
			iv_gps.setImageResource(R.drawable.gps_disable);
		}

	}

	private void initData() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			tv_gps_enable.setText(getString(R.string.gps_disable));
			// This sets the disabled drawable as the view background; the image set in initView is
			// left as it is.
			iv_gps.setBackgroundResource(R.drawable.gps_disable);
		}
	}

	private void initAnimation() {

		AnimationSet set = new AnimationSet(false);
		set.setRepeatMode(Animation.RESTART);

		// The scale grows from 1.0 to 1.5 on both axes, around the view's centre (pivot 0.5 of its
		// own size).
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,
				0.5f);
		// The scale lasts 800 + 1000 = 1800 ms, so it spans the fade. That fade waits 800 ms and
		// then lasts 1000 ms. In the first cycle the image grows at full opacity for 800 ms, then
		// fades to nothing while still growing.
		sa.setDuration(scaleDuration + alphaDuration);
		sa.setFillAfter(false);
		sa.setRepeatCount(Animation.INFINITE);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setDuration(alphaDuration);
		alphaAnimation.setStartOffset(scaleDuration);

		set.addAnimation(sa);
		set.addAnimation(alphaAnimation);

		iv_animation.startAnimation(set);
	}

	private void setListener() {
		// The filter drops clicks while GPS is off; only clicks that pass it reach beginToRun.
		RxView.clicks(findViewById(R.id.btn_begin_run))
				.filter(v -> this.checkGPS())
				.doOnNext(v -> this.beginToRun())
				.subscribe(new SubscriberErrorCatch());

		RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> {
			this.finish();
		});

		RxView.clicks(findViewById(R.id.history)).subscribe(v -> this.gotoHistory());

	}

	private void beginToRun() {
		if (BleManager.instance(this).isConnected()) {
			BleServer server = BleServer.getBleInstance(this);
			// Type 0 is sent to the band here. RunPreActivity opens whether or not a band is
			// connected.
			server.beginToRun("00000", 0).subscribe(new SubscriberErrorCatch());
		}

		gotoRunPre();
	}

	private void gotoHistory() {
		Intent intent = new Intent(this, HistoryActivity.class);
		startActivity(intent);
	}

	private void gotoProduct() {
		Intent intent = new Intent(this, BindActivity.class);
		startActivity(intent);
	}

	private void gotoRunPre() {
		Intent intent = new Intent(this, RunPreActivity.class);
		startActivity(intent);
	}

	/**
	 * checkGPS returns a Boolean so it can serve directly as the click filter.
	 */
	private Boolean checkGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnelbe = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 如果GPS已经打开，则做接下来的事情
		if (gpsEnelbe) {
			return true;
		}
		// 如果GPS没有打开，提醒用户去打开
		Intent intent = new Intent(this, NoticeActivity.class);
		// Type 0 goes to NoticeActivity and from there on to NewRunInMapActivity.
		intent.putExtra("type", 0);
		startActivity(intent);
		// Returning false stops this click in the filter, so beginToRun does not run.
		return false;
	}

}
