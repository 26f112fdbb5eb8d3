/*
 * Runs one outdoor session from creation to exit. onCreate fills a fresh SportReal, starts GPS
 * recording through the shared LocationRecordingTools instance, tells a connected band the session
 * has begun, and starts a one-second Handler tick. Location callbacks update the distance and move
 * the map. Each tick advances the second count, recomputes pace, speed and calories into
 * mSportReal, and refreshes the text; bPause stops the counting but not the tick. Finishing goes
 * through a confirm dialog and then a chain that saves, stops the recorder and the band, and
 * leaves.
 */
package com.meizu.smart.wristband.meizuUI.sport.meizu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.sport.LocationRecordingTools;
import com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1.HistoryActivity;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportRecordActivity;
import com.meizu.smart.wristband.meizuUI.widget.SlideUnlockView;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelDataManager;
import com.meizu.smart.wristband.utils.StringFormatUtil;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * An outdoor run or ride (extra "type": 0 run, 1 ride) on the map: the GPS track is recorded from
 * the start, time, distance and pace are shown each second; the slider pauses, finish saves the
 * session with its track (five minutes or more) and opens its record.
 */
public class NewRunInMapActivity extends BaseActivity implements LocationListener {
    /**
     * The request code that onRequestPermissionsResult matches before retrying startRecord.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    public static final String KEY_REALSPORT_ID = "KEY_REALSPORT_ID";
    /**
     * Message code of the one-second tick; the Handler posts it again to itself each time.
     */
    private final int TIMER_1000 = 2;

    private int sportType = 0;
    private User user;
    private SportReal mSportReal;
    /**
     * Seconds counted while not paused; it drives the display, the band messages and the
     * five-minute saving threshold.
     */
    private int mUseSecond = 0;
    /**
     * Set by the slider and by stopRun; while it is true the tick keeps running but stops
     * counting.
     */
    private boolean bPause = false;
    /**
     * True from startRun until jumpOut; while it is true, the back key opens the exit dialog
     * instead of closing the screen.
     */
    private boolean bRun = false;
    /**
     * Set only when saveRunData hands the session to the store, so jumpOut opens a record only for
     * a saved run.
     */
    private boolean bSaved = false;

    private MapView bdView;
    private TextView content_duration, content_distance, content_pace;
    private SlideUnlockView slidePause1;
    private LinearLayout linearLayoutFinish1;
    private AlertDialog exitDlg;

    @Override
    public void setView() {
        setContentView(R.layout.activity_new_run_in_map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK must be initialised before the layout holding the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        // Defaults to 0 (run) when the caller passes no type.
        sportType = getIntent().getIntExtra("type", 0);
        user = DBUserApi.getLoginUser(this);
        // The record must exist before startRun, because location callbacks and the tick write
        // into it.
        dataInit();
        initView();
        setListener();
        startRun();
    }

    private void dataInit() {
        // Every numeric field starts at zero and the end time equals the start time, so nothing is
        // unset before the first tick overwrites end time, pace, speed and calories.
        mSportReal = new SportReal();
        mSportReal.setUser(user);
        mSportReal.setStartTime(new Date());
        mSportReal.setEndTime(new Date());
        mSportReal.setSpeed(0);
        mSportReal.setPace(0);
        mSportReal.setDistance(0);
        mSportReal.setCalorie(0f);
        mSportReal.setFreq(0);
        mSportReal.setStepCount(0);
        mSportReal.setFreqland(0);
        mSportReal.setAvgHeart(0);
        mSportReal.setType(sportType);
    }

    private void initView() {
        bdView = (MapView) findViewById(R.id.baiduMap);
        bdView.showZoomControls(false);
        // Lets the map show the position that onLocationChanged passes in setMyLocationData.
        bdView.getMap().setMyLocationEnabled(true);
        content_duration = (TextView) findViewById(R.id.content_duration);
        content_distance = (TextView) findViewById(R.id.content_distance);
        content_pace = (TextView) findViewById(R.id.content_pace);
        slidePause1 = (SlideUnlockView) findViewById(R.id.tv_pause1);
        linearLayoutFinish1 = (LinearLayout) findViewById(R.id.tv_finish_continue1);
        slidePause1.setOnUnLockListener(new SlideUnlockView.OnUnLockListener() {
            @Override
            public void setUnLocked(boolean lock) {
                // Only a completed slide pauses; the recorder, the band and the display switch to
                // the paused state together.
                if (lock) {
                    bPause = true;
                    LocationRecordingTools.getInstance(getApplicationContext()).pauseRecord();
                    pauseToRun();
                    slidePause1.setVisibility(View.GONE);
                    linearLayoutFinish1.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.tv_continue1)).subscribe(v -> doContinue());
        // The finish button and the toolbar back button both go through the same confirm dialog as
        // the back key.
        RxView.clicks(findViewById(R.id.tv_finish1)).subscribe(v -> showExitDialog());
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> showExitDialog());
        // History of the same type opens on top, and this session keeps running underneath.
        RxView.clicks(findViewById(R.id.map_view_history)).subscribe(v -> {
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("type", sportType);
            startActivity(intent);
        });
    }

    private void startRun() {
        // Recording starts first (or asks for permission). The band is told while the count is
        // still 0, so it gets "00000". The first tick is then scheduled one second out.
        startRecord();
        beginToRun();
        handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
        bRun = true;
    }

    private void startRecord() {
        // Recording needs at least one of the two location permissions; the user is asked only
        // when both are missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            // Returning here leaves the session timed but untracked, until
            // onRequestPermissionsResult calls back in with a grant.
            return;
        }
        LocationRecordingTools tools = LocationRecordingTools.getInstance(getApplicationContext());
        // startRecord drops the listeners added before it, so this one is added after.
        tools.startRecord();
        tools.addListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, fine location, is checked; a denial leaves recording off for the
        // rest of the session.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The distance is the recorder's running total, truncated to an int, not a value computed
        // from this single fix.
        mSportReal.setDistance((int) LocationRecordingTools.getInstance(getApplicationContext()).getDistance());
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        bdView.getMap().setMyLocationData(new MyLocationData.Builder().direction(location.getBearing())
                .latitude(here.latitude).longitude(here.longitude).build());
        // Each fix recentres the map at zoom 17 with an animation, so any panning by the user is
        // undone on the next fix.
        bdView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(here).zoom(17f).build()));
        // Refreshes the text at once instead of waiting for the next tick; pace and speed are not
        // recomputed here.
        updataUI();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 更新运动数据
     */
    private void updateData() {
        mSportReal.setEndTime(new Date());
        int distance = mSportReal.getDistance();
        // getPace receives minutes as a double (90 s gives 1.5). Its result is stored scaled and
        // truncated, so 5.257 becomes 525.
        double pace = DBSportApi.getPace(mUseSecond / 60., distance);
        // Pace is kept as an int scaled by 100, speed in km/h scaled by 10.
        mSportReal.setPace((int) (pace * 100));
        // mUseSecond is at least 1 here, because the tick increments it before calling this.
        // Example: 1000 m in 300 s gives 1000 * 3.6 * 10 / 300 = 120, that is 12.0 km/h.
        mSportReal.setSpeed((int) (distance * 3.6 * 10 / mUseSecond));
        // The calorie value from DBSportApi is stored multiplied by 1000.
        mSportReal.setCalorie(DBSportApi.getCalorie(user.getWeight(), distance) * 1000);
    }

    private void updataUI() {
        content_duration.setText(TimeUtil.formatSeconds(mUseSecond));
        content_distance.setText(StringFormatUtil.formatDistanceToStringForRun(this, mSportReal.getDistance()));
        // Undoes the scaling of pace by 100: 525 is shown as "5.25".
        content_pace.setText(new DecimalFormat("0.00").format(mSportReal.getPace() / 100.0));
    }

    private void doContinue() {
        // Reverses the slider pause: the finish panel hides, the slider returns to its start, the
        // recorder continues and counting resumes on the next tick.
        linearLayoutFinish1.setVisibility(View.GONE);
        slidePause1.setVisibility(View.VISIBLE);
        slidePause1.reset();
        bPause = false;
        LocationRecordingTools.getInstance(getApplicationContext()).resumeRecord();
    }

    private void showExitDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_run, null);
        TextView tvInfo = (TextView) layout.findViewById(R.id.tipInfo);
        // Under 300 counted seconds, the text warns that the session will not be saved, which
        // matches the check in saveRunData.
        if (mUseSecond < 300) {
            tvInfo.setText("运动的时间太短，未保存历史记录\n 确定结束本次运动？");
        } else {
            tvInfo.setText(R.string.exit_run);
        }
        // Repeated taps replace a dialog that is already showing instead of stacking another on
        // it.
        if ((exitDlg != null) && exitDlg.isShowing()) {
            exitDlg.dismiss();
        }
        exitDlg = new AlertDialog.Builder(this).create();
        exitDlg.setCanceledOnTouchOutside(false);
        exitDlg.show();
        // The custom layout is set after show(), once the dialog window exists, and replaces the
        // default content.
        exitDlg.getWindow().setContentView(layout);
        layout.findViewById(R.id.rl_cancel).setOnClickListener(v -> exitDlg.dismiss());
        // exit() only starts the chain, which continues on the main thread after this click
        // handler returns.
        layout.findViewById(R.id.rl_enter).setOnClickListener(v -> {
            exit();
            exitDlg.dismiss();
        });
    }

    /**
     * An error while saving or stopping skips the remaining steps but still reaches jumpOut, so
     * once the chain runs the screen closes.
     */
    private void exit() {
        // Save first (the track is still in LocationRecordingTools), then stop, then leave.
        Observable
                .just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(a -> saveRunData())
                .concatMap(a -> stopRun())
                .doOnNext(a -> jumpOut())
                .doOnError(a -> jumpOut()).subscribe(new SubscriberErrorCatch());
    }

    /**
     * 保存运动记录: sessions under five minutes are not stored.
     */
    private Observable<Boolean> saveRunData() {
        // The tick stops first, so mUseSecond no longer changes while the record is built.
        handler.removeMessages(TIMER_1000);
        if (mUseSecond < 5 * 60) {
            ToastUtil.shortShow(this, "运动的时间太短，未保存历史记录");
            return Observable.just(true);
        }
        // The end time is refreshed to the moment of saving.
        mSportReal.setEndTime(new Date());
        ArrayList<Location1> locationList = new ArrayList<>();
        // Each recorded fix becomes a Location1 with longitude as x and latitude as y, both
        // narrowed to float; speed is truncated to an int.
        for (Location location : LocationRecordingTools.getInstance(getApplicationContext()).getRecords()) {
            Location1 point = new Location1();
            point.setUser(user);
            point.setTime(new Date(location.getTime()));
            point.setX((float) location.getLongitude());
            point.setY((float) location.getLatitude());
            point.setDirect(location.getBearing());
            point.setSpeed((int) location.getSpeed());
            locationList.add(point);
        }
        // A session that returned early above leaves this false, so jumpOut opens no record for
        // it.
        bSaved = true;
        // The heart-rate list passed here is empty; the track and the session record go to
        // ModelDataManager together.
        return ModelDataManager.saveRunSport(this, user, mSportReal, new ArrayList<HeartRate>(), locationList);
    }

    private Observable<Integer> stopRun() {
        // GPS recording stops only after saveRunData has read the track from it.
        LocationRecordingTools.getInstance(getApplicationContext()).stopRecord();
        handler.removeMessages(TIMER_1000);
        bPause = true;
        // With a band connected, the band's reply to the stop message sets freqland; without one,
        // the chain gets 0 and goes on at once.
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            // Elapsed seconds are sent as five zero-padded digits, so 754 s becomes "00754".
            return server.stopRun(String.format("%05d", mUseSecond), sportType)
                    .doOnNext(freqland -> mSportReal.setFreqland(freqland));
        }
        return Observable.just(0);
    }

    /**
     * Opens the record of the session just saved when it covered 100 m or more, and closes.
     */
    private void jumpOut() {
        bRun = false;
        // Sessions under 100 m are saved but not opened.
        if (bSaved && mSportReal.getDistance() >= 100) {
            // The record opened is the first one that getAllRunSport returns, taken to be the
            // session just saved.
            List<SportReal> sportList = DBSportApi.getAllRunSport(this);
            if (sportList != null && sportList.size() > 0) {
                Intent intent = new Intent(this, SportRecordActivity.class);
                // Its id goes as an int under KEY_REALSPORT_ID.
                intent.putExtra(KEY_REALSPORT_ID, sportList.get(0).getId().intValue());
                startActivity(intent);
            }
        }
        // finish() runs in every case, so the screen closes whether or not a record is opened.
        finish();
    }

    private void beginToRun() {
        // The band is told only while it is connected; a disconnected band just misses this
        // message, and it is not sent again.
        if (BleManager.instance(this).isConnected()) {
            BleServer.getBleInstance(this).beginToRun(String.format("%05d", mUseSecond), sportType)
                    .subscribe(new SubscriberErrorCatch());
        }
    }

    private void pauseToRun() {
        if (BleManager.instance(this).isConnected()) {
            BleServer.getBleInstance(this).pauseToRun(String.format("%05d", mUseSecond), sportType)
                    .subscribe(new SubscriberErrorCatch());
        }
    }

    private void setRunInfo() {
        if (BleManager.instance(this).isConnected()) {
            // Both values are zero-padded to five digits, so 12 s and a distance of 1500 give
            // "00012" and "01500".
            BleServer.getBleInstance(this).setRunInfo(String.format("%05d", mUseSecond),
                    String.format("%05d", mSportReal.getDistance())).subscribe(new SubscriberErrorCatch());
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == TIMER_1000) {
                // While paused, the tick still posts itself again, so counting resumes on the next
                // second after doContinue without restarting the timer.
                if (!bPause) {
                    mUseSecond++;
                    updateData();
                    updataUI();
                    // The band gets time and distance every tenth second.
                    if ((mUseSecond % 10) == 0) {
                        setRunInfo();
                    }
                }
                // Each tick schedules the next one, so only removeMessages stops the loop.
                handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After jumpOut clears bRun, the back key behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && bRun) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle through these forwarded calls.
        bdView.onResume();
    }

    @Override
    protected void onPause() {
        bdView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-posting tick and detaches from the shared recorder, which would otherwise
        // keep calling into this finished activity.
        handler.removeMessages(TIMER_1000);
        LocationRecordingTools.getInstance(getApplicationContext()).deleteListener(this);
        bdView.onDestroy();
        super.onDestroy();
    }
}
