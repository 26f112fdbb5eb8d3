/*
 * Shows a notice screen before a run and sends the user on from it. The cancel button closes the
 * screen. The continue button opens NewRunInMapActivity with the run type this screen was started
 * with, then closes it. The run type is read once in onCreate and held in `type` for those later
 * calls.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.sport.meizu.NewRunInMapActivity;
import com.meizu.smart.wristband.servers.BleServer;

import rx.Observable;

public class NoticeActivity extends Activity {
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The run type defaults to 1 when the extra is missing; RunActivity passes 0.
		type = getIntent().getIntExtra("type", 1);
		setContentView(R.layout.activity_sport_notice);
		setListener();
	}

	private void checkGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			BaseTextView btn_continue = (BaseTextView) findViewById(R.id.btn_continue);
			// performClick fires the RxView click stream bound in setListener, so gotoRunInMap
			// runs before finish.
			btn_continue.performClick();
			this.finish();
		}
	}

	private void setListener() {
		RxView.clicks(findViewById(R.id.btn_cancle)).subscribe((i) -> {
			finish();
		});

		RxView.clicks(findViewById(R.id.btn_continue))
				.subscribe((v) -> gotoRunInMap());
	}

	private Observable<Boolean> beginToRun() {
		if (BleManager.instance(this).isConnected()) {
			BleServer server = BleServer.getBleInstance(this);
			// Only a connected band is asked to start a run; otherwise the result is a single
			// true.
			return server.beginToRun("00000", type);
		}

		return Observable.just(true);
	}

	private void gotoRunInMap() {
		Intent intent = new Intent(this, NewRunInMapActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
		finish();
	}
}
