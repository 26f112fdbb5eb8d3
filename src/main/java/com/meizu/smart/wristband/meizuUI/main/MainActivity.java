/*
 * Hosts the two home pages, starts a band sync once the pages are laid out, and rebuilds the pages
 * after each sync, after an unbind and whenever an aim broadcast arrives. doRefresh chains the
 * connection, the sync and refreshPages; refreshPages always runs at the end and also stops the
 * pull animation. The fragments are created once in initView and kept in fields, so the handler,
 * the broadcast and refreshPages all work on the instances the pager shows. Each drawer row starts
 * a fixed screen; only unbinding waits for a result.
 */
package com.meizu.smart.wristband.meizuUI.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.heartRate.HeartRateActivity;
import com.meizu.smart.wristband.meizuUI.main.fragment.MainBaseFragment;
import com.meizu.smart.wristband.meizuUI.main.fragment.SleepFragment;
import com.meizu.smart.wristband.meizuUI.main.fragment.SportFragment;
import com.meizu.smart.wristband.meizuUI.main.widget.ViewPagerCanScroll;
import com.meizu.smart.wristband.meizuUI.product521.DateAndTimeActivity;
import com.meizu.smart.wristband.meizuUI.product521.PermissonsHelpActivity;
import com.meizu.smart.wristband.meizuUI.product521.UnbundActivity;
import com.meizu.smart.wristband.meizuUI.product521.VibrationIntensityActivity;
import com.meizu.smart.wristband.meizuUI.product521.hands_up.HandUpActivity;
import com.meizu.smart.wristband.meizuUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.meizu.smart.wristband.meizuUI.product521.long_sit.LongSitActivity;
import com.meizu.smart.wristband.meizuUI.setting.WechatSportActivity;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.AboutActivity;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.PowerActivity;
import com.meizu.smart.wristband.meizuUI.setting.alarm.AlarmActivity;
import com.meizu.smart.wristband.meizuUI.sport.RunActivity;
import com.meizu.smart.wristband.meizuUI.sport.explain.AerobicExplainActivity;
import com.meizu.smart.wristband.meizuUI.userinfo.RegesitInfoActivity;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelDataManager;

import dolphin.tools.util.LogUtil;

import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The main window, opened after a login, a finished profile or a start with a signed-in user: the
 * sport and sleep pages in a pager. Pulling the sport page down (or its retry text) syncs the bound
 * band, then the pages show what was stored. Dragging the pages up shows the drawer's lower layer:
 * a row for each of the other screens.
 */
public class MainActivity extends BaseActivity {
    /** ms to find and connect the bound band before a sync */
    private static final long CONNECT_TIMEOUT = 10000;
    /** UnbundActivity answers 100 once the band is unbound */
    private static final int REQUEST_UNBUND = 1;

    private SportFragment sportFragment;
    private SleepFragment sleepFragment;
    /**
     * Holds the page dots; showPoint marks its children selected by page index.
     */
    private RelativeLayout llPoint;
    /**
     * Kept so that onDestroy can unsubscribe from the aim broadcast.
     */
    private Subscription aimSubscription;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. It is passed to syncData, so messages sent during a sync arrive here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 重连: the retry text of the sport page; the refresh connects the band first
            if (msg.what == OtherContant.handler_cmd_refrush) {
                // Any other what value is ignored.
                sportFragment.refreshManual();
            }
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initMenu();

        // The aim editors (the sport page, the profile) tell the pages a new aim.
        aimSubscription = RxBroadcast.fromBroadcast(this, new IntentFilter(SportFragment.ACTION_AIM))
                .subscribe(intent -> {
                    // rootView stays null until the sport page has built its view, so an early
                    // broadcast skips the aim redraw instead of touching views that do not exist
                    // yet.
                    if (sportFragment.rootView != null) {
                        sportFragment.refreshSportAim();
                    }
                    sleepFragment.update(this, 0);
                });

        // The tip screen opens on every start until showTip is stored as false; nothing in this
        // class stores it.
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("showTip", true)) {
            startActivity(new Intent(this, TipActivity.class));
        }
    }

    private void initView() {
        sportFragment = new SportFragment();
        sleepFragment = new SleepFragment();
        // The order fixes each page's index: 0 is sport and 1 is sleep. showPoint relies on the
        // same indexes.
        final MainBaseFragment[] pages = {sportFragment, sleepFragment};
        llPoint = (RelativeLayout) findViewById(R.id.ll_point);
        ViewPagerCanScroll viewPager = (ViewPagerCanScroll) findViewById(R.id.main_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances every time, so the fields and the pager always refer
                // to one pair of fragments.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
        // onPageSelected is not called for the starting page, so the first dot is set here.
        showPoint(0);
        // Once the pages are laid out, the band is synced as if pulled.
        viewPager.post(() -> sportFragment.refreshManual());
    }

    /** The rows of the drawer's lower layer, each opening its screen. */
    private void initMenu() {
        // rows and screens are parallel arrays: row i opens screens[i]. Adding a row means adding
        // its screen at the same position.
        int[] rows = {R.id.menu_info, R.id.menu_heart_rate, R.id.menu_run, R.id.menu_aerobic, R.id.menu_alarm,
                R.id.menu_date_time, R.id.menu_vibration, R.id.menu_heart_rate_monitor, R.id.menu_hand_up,
                R.id.menu_long_sit, R.id.menu_wechat, R.id.menu_about, R.id.menu_power, R.id.menu_permissions};
        Class<?>[] screens = {RegesitInfoActivity.class, HeartRateActivity.class, RunActivity.class,
                AerobicExplainActivity.class, AlarmActivity.class, DateAndTimeActivity.class,
                VibrationIntensityActivity.class, HeartRateMonitorActivity.class, HandUpActivity.class,
                LongSitActivity.class, WechatSportActivity.class, AboutActivity.class, PowerActivity.class,
                PermissonsHelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Built once per row, outside the lambda, so every tap on that row starts the same
            // Intent object.
            Intent intent = new Intent(this, screens[i]);
            RxView.clicks(findViewById(rows[i])).subscribe(v -> startActivity(intent));
        }
        // Started for a result, so that a finished unbind can refresh the pages.
        RxView.clicks(findViewById(R.id.menu_unbund))
                .subscribe(v -> startActivityForResult(new Intent(this, UnbundActivity.class), REQUEST_UNBUND));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // unbinding needs a bound band
        findViewById(R.id.menu_unbund).setVisibility(
                DBDeviceApi.getMainDevice(this) != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other answer, including a plain back press, leaves the pages as they are.
        if (requestCode == REQUEST_UNBUND && resultCode == 100) {
            refreshPages();
        }
    }

    private void showPoint(int position) {
        // Child i is selected only when i is the page shown; on page 1, for example, only the
        // second child is selected.
        for (int i = 0; i < llPoint.getChildCount(); i++) {
            llPoint.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Pull to refresh of the sport page: connects the bound band if need be, syncs it and stamps the
     * sync time; then, whether the band answered or not (or there is none), what is not on the
     * cloud yet is uploaded, the pages show the stored data and the refresh ends.
     */
    public void doRefresh() {
        BtDev dev = DBDeviceApi.getMainDevice(this);
        BleServer bleServer = BleServer.getBleInstance(this);
        // With no bound band or no BLE server, the sync is skipped, but the pages still update and
        // the spinner stops.
        if (dev == null || bleServer == null) {
            refreshPages();
            return;
        }
        // An open connection is reused as a single true item; otherwise the bound band's MAC is
        // connected with a 10-second limit.
        Observable<Boolean> connect = bleServer.isConnected() ? Observable.just(true)
                : bleServer.connectToMac(dev.getMac(), CONNECT_TIMEOUT, false);
        // Each item the connect step emits starts a sync, whatever its value. observeOn moves the
        // later steps to the main thread. doOnCompleted stamps the sync time only when the sync
        // ends without error, while doOnTerminate runs refreshPages after success or error alike.
        connect.concatMap(aBoolean -> bleServer.syncData(handler))
                .doOnNext(progress -> LogUtil.i("sync progress " + progress))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(() -> DBUserApi.setSyncTime(this, new Date()))
                .doOnTerminate(this::refreshPages)
                .subscribe(new SubscriberErrorCatch());
    }

    private void refreshPages() {
        // The upload is started but not awaited, so the lines below show local data at once.
        ModelDataManager.uploadLocalData(this, DBUserApi.getLoginUser(this))
                .subscribe(new SubscriberErrorCatch());
        // Today's step count, read from the local database.
        sportFragment.update(this, DBSportApi.getStepOfDay(this, new Date()));
        sleepFragment.update(this, 0);
        // Ends the pull animation; every path through doRefresh reaches this line.
        sportFragment.linearlayoutRefreshableView.finishRefreshing();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing removes the receiver that RxBroadcast registered, so no broadcast reaches
        // the pages after the activity is gone.
        aimSubscription.unsubscribe();
        super.onDestroy();
    }
}
