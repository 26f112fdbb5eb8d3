/*
 * Runs a heart-rate workout screen. A countdown starts the session. A handler tick, once per
 * second, advances the elapsed seconds, refreshes totals on screen and, every ten seconds, sends
 * them to a connected band. Band notifications arrive as broadcasts and supply heart-rate and
 * calorie values. The shared flags bPause, bRun and bFinish decide whether readings and ticks
 * count, whether leaving needs confirmation, and whether the screen closes afterwards. Confirming
 * exit saves the session (only if it lasted at least five minutes), stops the band and location
 * recording, then may open the saved record.
 */
package com.meizu.smart.wristband.meizuUI.sport.meizu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.main.HeartMeasureHelpActivity;
import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;
import com.meizu.smart.wristband.meizuUI.sport.LocationRecordingTools;
import com.meizu.smart.wristband.meizuUI.sport.RunDetailActivity;
import com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1.HistoryActivity;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportRecordActivity;
import com.meizu.smart.wristband.meizuUI.sport.widget.RunSettingActivity;
import com.meizu.smart.wristband.meizuUI.widget.SlideUnlockView;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBHeartRateApi;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelDataManager;
import com.meizu.smart.wristband.utils.StringFormatUtil;
import com.meizu.smart.wristband.utils.TextSpeechUtil;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SportFitnessActivity extends AppCompatActivity implements View.OnTouchListener {
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private boolean mPermissionDenied = false;
    Integer runStep = 0;//实时步数
    User user = null;
    SportReal mSportReal = null;
    /**
     * Thinned samples kept for saving and for the average heart rate; only every fifth accepted
     * reading is added here.
     */
    private ArrayList<HeartRate> heartRateList = new ArrayList<>();
    /**
     * Every accepted reading, in arrival order; the chart is rebuilt from this list.
     */
    private ArrayList<Integer> ShowheartRateList = new ArrayList<>();

    /**
     * Starts true, so heart and calorie readings and timer ticks are ignored until ResetRunInfo or
     * startRun clears it; set true again by the slide-to-pause and by stopRun.
     */
    private boolean bPause = true;

    /**
     * True from startRun until jumpOut; while true, back or the back button asks for confirmation
     * instead of closing the screen.
     */
    private boolean bRun = false;

    /**
     * Set when exit is requested through back, so jumpOut also closes the screen; cleared if the
     * user cancels the dialog.
     */
    private boolean bFinish = false;

    private int sportType = 2;

    private BaseTextView map_view_history;

    private Button map_view_setting;

    private SlideUnlockView slidePause1;

    private TextSpeechUtil textSpeechUtil;
    private boolean soundTipCheck = true;

    private int lastHeartRate = 0;
    /**
     * Threshold for the spoken warning in onHeartReaded; read from the run settings with 150 as
     * the default, and reloaded when the settings screen returns OK.
     */
    private int maxHeartRate;

    private Button tv_finish1, tv_continue1, tv_start1;
    private LineChart mChart;
    private RelativeLayout layoutCount;
    TextView tv_count;
    private LinearLayout linearLayoutFinish1;
    private Context mContext;

    private int speetch_distance = 1;

    /**
     * Counts accepted heart readings since the last reset; used to keep one in five for
     * heartRateList.
     */
    private int count = 0;

    /**
     * Time of the last spoken heart-rate warning, in milliseconds; starting at 0 lets the first
     * warning play at once.
     */
    private long lastReadTime = 0;

    /**
     * Kept so a dialog that is still showing can be dismissed before a new one is created.
     */
    private AlertDialog exitDlg;

    private TextView content_duration, content_calorie, content_heartrate;
    private ImageView bar_hint_img;

    private boolean isdown;

    /**
     * Holds the band notification subscription so onDestroy can end it.
     */
    private Subscription notifySubscription;

    /**
     * Intent extra key carrying the id of the saved record to SportRecordActivity.
     */
    public static final String KEY_REALSPORT_ID = "KEY_REALSPORT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化组件，实际上SDKInitializer.initialize(context)，需要在setContentView()之前执行
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mz_activity_sport_fitness);
        mContext = this;
        // Sound tips and maximum heart rate come from the "RunSettings" preferences, the same keys
        // onActivityResult reloads after the settings screen.
        SharedPreferences mSharedPreferences = getSharedPreferences(SHAREPRE_TAG,
                MODE_PRIVATE);
        soundTipCheck = mSharedPreferences.getBoolean(SOUND_TIP_KEY, true);
        maxHeartRate = mSharedPreferences.getInt(Max_HeartRate_Key, 150);

        textSpeechUtil = new TextSpeechUtil(mContext);
        textSpeechUtil.setOninitListener(new TextSpeechUtil.onInitListener() {
            @Override
            public void onInitResult(boolean bStatus) {
                if (bStatus == false && soundTipCheck == true) {
                    showTTSEngineDlg();
                }
            }
        });
        // Engine setup reports back through the listener above. The setup calls that follow must
        // keep their order: dataInit loads the user that initView reads, and initView looks up
        // mChart, which initChart then configures.
        textSpeechUtil.initTextSpeech();

        /*初始化数据*/
        dataInit();
        /*初始化视图*/
        initView();
        /*初始化事件*/
        setListener();
        /*初始化图表*/
        initChart();

        IntentFilter intentFilter = new IntentFilter("broadcast_notify_message");
        Observable<Intent> notifyObservable = RxBroadcast.fromBroadcast(this, intentFilter);
        // Each broadcast is parsed for its side effect only, so the mapped value is always null.
        // An exception while parsing, such as a number that will not convert, becomes an error of
        // this RxJava stream, which ends it.
        notifySubscription = notifyObservable.map(new Func1<Intent, Integer>() {
            @Override
            public Integer call(Intent intent) {
                String strNotifytion = intent.getStringExtra("broadcast_notify_message_data");
                // For a heart notification, the first parsed parameter is taken as beats per
                // minute. A calorie notification is handled the same way, but as a float.
                if (strNotifytion.contains("NT+HEART")) {
                    String[] param = BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""));
                    Integer value = Integer.valueOf(param[0]);
                    onHeartReaded(value);
                } else if (strNotifytion.contains("NT+CAL")) {
                    String[] param = BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""));
                    Float value = Float.valueOf(param[0]);
                    onCarlolieReaded(value);
                }
                return null;
            }
        }).subscribe(new SubscriberErrorCatch());
    }

    private void showTTSEngineDlg() {
        // The tip shows only until "no more" is pressed, which stores false under showTtsTip in
        // the default preferences.
        Boolean bShowTtsTip = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean("showTtsTip", true);
        if (bShowTtsTip) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mz_layout_dialog_tts_tip, null);
            final AlertDialog dlgTip = new AlertDialog.Builder(this).create();
            dlgTip.show();
            // The custom layout is set on the window after show(), so it replaces the dialog's
            // default content.
            dlgTip.getWindow().setContentView(layout);
            dlgTip.setCanceledOnTouchOutside(false);
            RelativeLayout btnOK = (RelativeLayout) layout.findViewById(R.id.dlg_enter);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgTip.dismiss();
                }
            });
            RelativeLayout btnNomore = (RelativeLayout) layout.findViewById(R.id.dlg_nomore);
            btnNomore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SportFitnessActivity.this);
                    prefs.edit().putBoolean("showTtsTip", false).commit();
                    dlgTip.dismiss();
                }
            });
        }
    }

    /**
     * Hides the right axis and legend. Fixes the left axis at 50–200 bpm with four labels, and
     * draws one x label out of every five. Ends by drawing the current, possibly empty, data so
     * the grid appears at once.
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setDrawGridBackground(false);
        XAxis x = mChart.getXAxis();
        x.setEnabled(true);
        x.setDrawLabels(true);
        x.setAxisLineColor(Color.parseColor("#B2B2B2"));
        x.setTextColor(getResources().getColor(R.color.mz_black_aplha60));
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setDrawGridLines(false);
        x.setLabelsToSkip(4);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);
        YAxis y = mChart.getAxisLeft();
        y.setGridColor(Color.parseColor("#B2B2B2"));
        y.setLabelCount(4, true);
        y.setTextColor(Color.GRAY);
        y.enableGridDashedLine(10f, 10f, 0f);
        //y轴画线
        y.setDrawAxisLine(false);

        y.setStartAtZero(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        y.setAxisMinValue(50f);
        y.setAxisMaxValue(200f);
        y.setDrawTopYLabelEntry(true);

        mChart.getLegend().setEnabled(false);
        setChartData();
    }

    /**
     * 初始化心率图表数据
     */
    private void setChartData() {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> vals1 = new ArrayList<>();
        int XValueLeng = 0;
        // The x range covers at least 30 points. For example, 12 readings still give a 30-point
        // axis, while 45 readings give 45.
        if (ShowheartRateList.size() > 30) {
            XValueLeng = ShowheartRateList.size();
        } else {
            XValueLeng = 30;
        }
        // The loop runs to XValueLeng inclusive, so there is one more label than the range length.
        // Entries are made only for readings that exist, at their index.
        for (int i = 0; i <= XValueLeng; i++) {
            if (i < ShowheartRateList.size()) {
                int value = ShowheartRateList.get(i);
                vals1.add(new Entry(value, i));
            }
            xVals.add("" + i);
        }

        // create a dataset and give it a type
        int mWidth = mChart.getWidth();
        // The zoom keeps about 30 points on screen. For example, 45 readings give a scale of 1.5.
        // fitScreen resets any earlier zoom first, so repeated calls do not multiply the scale.
        float XScale = (float) XValueLeng / 30.0f;
        mChart.fitScreen();
        mChart.zoom(XScale, 1f, mWidth, 0);
        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");

        set1.setDrawCubic(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1f);

        set1.setDrawFilled(true);
        set1.setFillColor(getResources().getColor(R.color.mz_run_line_color));
        set1.setDrawCircleHole(true);
        set1.setCircleSize(3f);
        set1.setDrawHighlightIndicators(false);
        set1.setHighLightColor(Color.TRANSPARENT);

        // create a data object with the datasets
        LineData lData = new LineData(xVals, set1);
        lData.setDrawValues(false);

        // set data
        mChart.setData(lData);
    }

    public void onHeartReaded(int value) {
        // Readings are ignored while paused or before the session starts.
        if (bPause == false) {
            if (soundTipCheck) {
                long timediff = System.currentTimeMillis() - lastReadTime;
                // Speaks only if the reading is at or above the maximum, nothing is being spoken,
                // and at least 10 seconds have passed since the last warning. For example,
                // readings of 155 at 0 s and 6 s with a maximum of 150 give one warning.
                if (value >= maxHeartRate && textSpeechUtil.isSpeaking() == false && (timediff / 1000) >= 10) {
                    textSpeechUtil.textToSpeech("您的心率已经超过最高心率值，请减少运动强度");
                    lastReadTime = System.currentTimeMillis();
                }
            }

            // Counting from 1, readings 5, 10, 15 and so on are stored for saving. The others only
            // reach the chart.
            count++;
            if (count % 5 == 0) {
                HeartRate h = new HeartRate();
                h.setTime(new Date());
                h.setType(HeartRate.TPYE_RUNTIME);
                h.setValue(value);
                h.setUser(user);
                h.setSync(false);
                heartRateList.add(h);
            }
            ShowheartRateList.add(value);
            // The whole chart dataset is rebuilt on each reading.
            setChartData();
            LogUtil.i("onHeartReadedtime = " + new Date() + "  value = " + value);
            lastHeartRate = value;
            content_heartrate.setText(value + "");
        }
    }

    public void onCarlolieReaded(Float value) {
        if (bPause == false) {
            // Stored multiplied by 1000. For example, 12.5 becomes 12500; updataUI divides by 1000
            // again for display.
            mSportReal.setCalorie(value * 1000);
        }
    }

    private void dataInit() {
        // A fresh record replaces the previous one on each call, so ResetRunInfo starts every
        // session from zero values with a new start time.
        mSportReal = new SportReal();
        mSportReal.setUser(user);
        mSportReal.setStartTime(new Date());
        mSportReal.setSpeed(0);
        mSportReal.setPace(0);
        mSportReal.setDistance(0);
        mSportReal.setCalorie(0f);
        mSportReal.setAvgHeart(0);
        mSportReal.setFreq(0);
        mSportReal.setStepCount(0);
        mSportReal.setFreqland(0);
        mSportReal.setType(sportType);
        // Loaded here because initView reads the user's birthday right after this.
        user = DBUserApi.getLoginUser(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    private void initView() {
        map_view_history = (BaseTextView) findViewById(R.id.view_history);
        map_view_setting = (Button) findViewById(R.id.map_view_setting);
        tv_finish1 = (Button) findViewById(R.id.tv_finish1);
        tv_continue1 = (Button) findViewById(R.id.tv_continue1);
        slidePause1 = (SlideUnlockView) findViewById(R.id.tv_pause1);
        tv_start1 = (Button) findViewById(R.id.tv_start1);
        linearLayoutFinish1 = (LinearLayout) findViewById(R.id.tv_finish_continue1);
        layoutCount = (RelativeLayout) findViewById(R.id.layoutCount);
        tv_count = (TextView) findViewById(R.id.tv_count);
        content_duration = (TextView) findViewById(R.id.content_duration);
        content_heartrate = (TextView) findViewById(R.id.content_heartrate);
        content_calorie = (TextView) findViewById(R.id.content_calorie);
        TextView heartrate_tip = (TextView) findViewById(R.id.heartrate_tip);
        String strBirthday = user.getBirthday();
        // With no birthday, the fallback is also written onto the user object, and only its first
        // four characters are used below as the year.
        if (StringUtil.isBlank(strBirthday)) {
            //生日19950201
            strBirthday = "19950201";
            user.setBirthday(strBirthday);
        }
        LogUtil.e("birthday=" + strBirthday);
        String year = strBirthday.substring(0, 4);
        Calendar curCal = Calendar.getInstance();
        int curYear = curCal.get(Calendar.YEAR);
        // Uses 220 minus age, and the tip shows 60% to 75% of that. For example, age 30 gives 190,
        // so the tip reads 114 - 142, with both truncated to int.
        int estimatedMaxHeartRate = 220 - (curYear - Integer.parseInt(year));
        String strHeartRateTip = "建议你的燃脂心率区间：" + (int) (estimatedMaxHeartRate * 0.6) + " - " + (int) (estimatedMaxHeartRate * 0.75) + " 次/分";
        heartrate_tip.setText(strHeartRateTip);
        mChart = (LineChart) findViewById(R.id.chart1);
        // Sliding pauses counting, pauses location recording, tells the band to pause, and swaps
        // the slider for the finish and continue buttons.
        slidePause1.setOnUnLockListener(new SlideUnlockView.OnUnLockListener() {
            @Override
            public void setUnLocked(boolean lock) {
                if (lock) {
                    bPause = true;
                    LocationRecordingTools.getInstance(mContext).pauseRecord();
                    pauseToRun();
                    slidePause1.setVisibility(View.GONE);
                    linearLayoutFinish1.setVisibility(View.VISIBLE);
                }
            }
        });
        map_view_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportFitnessActivity.this, HistoryActivity.class);
                intent.putExtra("type", sportType);
                startActivity(intent);
            }
        });
        map_view_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportFitnessActivity.this, RunSettingActivity.class);
                // Request code 0 is what onActivityResult checks to reload the settings.
                startActivityForResult(intent, 0);
            }
        });
    }

    private final String SHAREPRE_TAG = "RunSettings";
    private final String SOUND_TIP_KEY = "RunSettings_soundtip";
    private final String Max_HeartRate_Key = "RunSettings_Max_HeartRate";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the settings screen reloads sound tips and the heart-rate
        // threshold.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            SharedPreferences mSharedPreferences = getSharedPreferences(SHAREPRE_TAG,
                    MODE_PRIVATE);
            soundTipCheck = mSharedPreferences.getBoolean(SOUND_TIP_KEY, true);
            maxHeartRate = mSharedPreferences.getInt(Max_HeartRate_Key, 150);
        }
    }

    private void initUnit() {
        if (!UnitUtil.unit_length_Metric) {
            ((TextView) findViewById(R.id.content_uint)).setText(" mi");
            ((TextView) findViewById(R.id.content_km)).setText(" mi");
        }
    }

    /**
     * 更新运动数据
     */
    private void updateData() {
        // Called only from the timer tick, after mUseSecond has been incremented, so the elapsed
        // time is at least one second and the divisions below never divide by zero.
        mSportReal.setStepCount(runStep);
        mSportReal.setEndTime(new Date());
        long timeEscape = mUseSecond * 1000;
        double pace = DBSportApi.getPace(timeEscape / 1000. / 60, mSportReal.getDistance());
        // Pace is stored as an int scaled by 100. For example, 5.5 becomes 550.
        mSportReal.setPace((int) (pace * 100));
        // Steps per minute. For example, 300 steps after 120 seconds give 150.
        mSportReal.setFreq((int) ((runStep / (1.0 * timeEscape / 1000. / 60))));
        // Distance per second times 36, truncated. For example, 1000 after 300 seconds gives 3.333
        // × 3.6 × 10 = 120.
        mSportReal.setSpeed((int) ((mSportReal.getDistance() / (timeEscape / 1000.)) * 3.6 * 10));
    }

    private void updataUI() {
        content_duration.setText(TimeUtil.formatSeconds(mUseSecond));
        // Calories are stored ×1000 (see onCarlolieReaded). They are truncated to an int here,
        // then divided back for display.
        content_calorie.setText(StringFormatUtil.formatCalorieToString(this, mSportReal.getCalorie().intValue() / 1000.0f));
    }

    private void setListener() {
        // Clicks are handled through RxView observables, one subscription per button, for the life
        // of the screen.
        RxView.clicks(tv_continue1).subscribe(v -> doContinue());//continue

        RxView.clicks(tv_finish1).subscribe(v -> showExitDialog());//finish1


        RxView.clicks(tv_start1).subscribe(v -> startRunCount());//start


        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> ExitFinish());//ib_back

        RxView.clicks(findViewById(R.id.heartRateHelp)).subscribe(v -> {
            Intent intent = new Intent(this, HeartMeasureHelpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        });//help
    }

    //返回
    private void ExitFinish() {
        // While a session has started, leaving goes through the exit dialog, and bFinish makes
        // jumpOut close the screen once exit finishes.
        if (bRun) {
            bFinish = true;
            showExitDialog();//提示退出
        } else {
            finish();
        }
    }

    /**
     * Countdown index. With tv_count first set to "3", successive animation ends show 2, 1, then
     * GO, and at -1 the run starts.
     */
    int runCount = 2;

    //重置运动信息
    private void ResetRunInfo() {
        dataInit();
        speetch_distance = 1;
        content_duration.setText("00:00:00");

        content_calorie.setText("0");

        content_heartrate.setText("0");
        slidePause1.reset();
        // Clearing the pause flag here means heart and calorie readings that arrive during the
        // countdown are already counted, although the timer only starts in startRun.
        bPause = false;
        tv_count.setText("3");
        runCount = 2;
        mUseSecond = 0;
        count = 0;
        heartRateList.clear();
        ShowheartRateList.clear();
    }

    /**
     * Resets everything, tells the band to begin (elapsed time is 0 at this point), disables the
     * start button, and draws the empty chart before the countdown animation.
     */
    private void startRunCount() {
        layoutCount.setVisibility(View.VISIBLE);
        ResetRunInfo();
        beginToRun();
        tv_start1.setEnabled(false);//设置不可点
        setChartData();
        //缩放
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(700);
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Holds 300 ms after each 700 ms scale animation before showing the next countdown
                // step.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    // Trace: "3" animates first. The next ends show 2, 1 and GO, as runCount goes
                    // 2, 1, 0 and then -1. The end after GO calls startRun instead of animating
                    // again.
                    if (runCount > -1) {
                        if (runCount == 0)
                            tv_count.setText("GO");
                        else
                            tv_count.setText(runCount + "");
                        runCount--;
                        tv_count.startAnimation(sa);
                    } else {
                        startRun();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_count.startAnimation(sa);

    }

    /**
     * 开始运动
     */
    final void startRun() {
        // Posts the first tick. Each tick reposts itself, so only removing TIMER_1000 messages
        // stops the timer.
        tv_start1.setEnabled(true);//设置可点
        layoutCount.setVisibility(View.GONE);
        tv_start1.setVisibility(View.GONE);
        slidePause1.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(TIMER_1000);
        bRun = true;
        bPause = false;//开始运动
    }

    private void gotoRunDetail() {
        startActivity(new Intent(this, RunDetailActivity.class));
    }

    private int mUseSecond = 0;

    private void jumpOut() {
        // A record screen opens only when the distance is at least 100. It shows the first entry
        // returned by getAllRunSport.
        if (mSportReal.getDistance() >= 100) {
            List<SportReal> sportList = DBSportApi.getAllRunSport(this);
            if (sportList.size() > 0) {
                Intent intent = new Intent(this, SportRecordActivity.class);
                intent.putExtra(KEY_REALSPORT_ID, sportList.get(0).getId());
                startActivity(intent);
            }
        }
        // Clearing bRun makes later back presses close the screen directly. The screen closes here
        // only when exit was requested through back.
        bRun = false;
        if (bFinish == true) {
            finish();
        }
    }

    /**
     * 保存运动记录
     */
    private Observable<Boolean> saveRunData() {
        Observable observable = null;
        // Sessions under 300 seconds are not saved. The same threshold picks the exit dialog
        // message, and true is emitted so the exit chain carries on.
        if (mUseSecond < 5 * 60) {
            ToastUtil.shortShow(this, "运动的时间太短，未保存历史记录");
            observable = Observable.just(true);
        } else {
            // Stops the timer before saving, so elapsed time and end time no longer change while
            // the record is written.
            handler.removeMessages(TIMER_1000);
            mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
            ArrayList<Location1> locationList = new ArrayList<>();
            for (Location location : LocationRecordingTools.getInstance(this).getRecords()) {
                Location1 point = new Location1();
                point.setUser(user);
                point.setTime(new Date(location.getTime()));
                // Longitude is stored as X and latitude as Y, both narrowed to float, and speed
                // truncated to int.
                point.setX((float) location.getLongitude());
                point.setY((float) location.getLatitude());
                point.setDirect(location.getBearing());
                point.setSpeed((int) location.getSpeed());
                locationList.add(point);
            }
            mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
            observable = ModelDataManager.saveRunSport(this, user, mSportReal, heartRateList, locationList);
        }
        return observable;
    }

    /**
     * 停止运动
     *
     * @return 足下频率
     */
    private Observable<Integer> stopRun() {
        // Resets the buttons to the start state, stops location recording and the timer, and
        // pauses counting before telling the band.
        linearLayoutFinish1.setVisibility(View.GONE);
        slidePause1.setVisibility(View.GONE);
        tv_start1.setVisibility(View.VISIBLE);
        LocationRecordingTools.getInstance(this).stopRecord();
        handler.removeMessages(TIMER_1000);
        bPause = true;//停止运动

        Observable observable = null;
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            // Elapsed seconds are sent as five zero-padded digits. For example, 754 becomes
            // "00754".
            String strTime = String.format("%05d", mUseSecond);
            // The band's reply is kept as freqland before jumpOut runs. Without a connection the
            // chain receives 0 and the record keeps its value.
            observable = server.stopRun(strTime, sportType).doOnNext(freqland -> mSportReal.setFreqland(freqland));
        } else {
            observable = Observable.just(0);
        }
        return observable;
    }

    /**
     * 启动蓝牙运动
     */
    private void beginToRun() {
        // Sends nothing when the band is not connected. The same holds for pause and for run info.
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            String strTime = String.format("%05d", mUseSecond);
            server.beginToRun(strTime, sportType).subscribe(new SubscriberErrorCatch());
        }
    }

    /**
     * 暂停运动
     */
    private void pauseToRun() {
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            String strTime = String.format("%05d", mUseSecond);
            server.pauseToRun(strTime, sportType).subscribe(new SubscriberErrorCatch());
        }
    }

    /**
     * 通知蓝牙手环设置时间、距离等信息。
     */
    private void setRunInfo() {
        String strTime = String.format("%05d", mUseSecond);
        // Distance is zero-padded to five digits, like the time.
        String strDistance = String.format("%05d", mSportReal.getDistance());
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            server.setRunInfo(strTime, strDistance).subscribe(new SubscriberErrorCatch());
        }
    }

    /**
     * 继续运动
     */
    private void doContinue() {
        // Resumes counting and location recording. The timer kept ticking while paused, so
        // counting picks up at the next tick.
        linearLayoutFinish1.setVisibility(View.GONE);
        slidePause1.setVisibility(View.VISIBLE);
        slidePause1.reset();
        bPause = false;
        LocationRecordingTools.getInstance(this).resumeRecord();
    }

    private void gotoChoose() {
        bPause = true;
        TranslateAnimation taleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation taright = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        taleft.setDuration(500);
        taright.setDuration(500);

    }

    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;

    /**
     * Only TIMER_1000 is acted on. Each tick reposts itself one second later, even while paused.
     * When paused it does not count or refresh anything.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TIMER_1000:
                    if (bPause == false) {
                        mUseSecond++;
                        updateData();
                        updataUI();
                        // Every tenth counted second (10, 20, 30 and so on), the elapsed time and
                        // distance are pushed to the band.
                        if ((mUseSecond % 10) == 0) {
                            setRunInfo();
                        }
                    }
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
            }
        }
    };

    /**
     * 长按处理（在onTouch中调用）
     */
    private void doOnActionUp() {
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    private void doOnActionDown() {
        if (isdown) {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isdown = true;
                doOnActionDown();
                break;
            case MotionEvent.ACTION_UP:
                isdown = false;
                doOnActionUp();
                break;

        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Back is always consumed. During the countdown it does nothing; otherwise it goes through
        // ExitFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutCount.getVisibility() != View.VISIBLE) {
                ExitFinish();
            }
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean isNetwork() {
        ConnectivityManager mConnectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager phone = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        boolean bGPRS = mConnectivity.getBackgroundDataSetting();
        return info != null && bGPRS;
    }

    @Override
    protected void onDestroy() {
        // Ends the band notification subscription and releases the speech engine before the
        // activity is torn down.
        notifySubscription.unsubscribe();
        textSpeechUtil.destoryTextSpeech();
        super.onDestroy();
    }

    /**
     * 显示退出界面
     */
    private void showExitDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(SportFitnessActivity.this).inflate(R.layout.layout_dialog_exit_run, null);
        TextView tvInfo = (TextView) layout.findViewById(R.id.tipInfo);
        // The 300-second threshold matches the one in saveRunData, so the message warns when
        // nothing will be saved.
        if (mUseSecond < 300) {
            tvInfo.setText("运动的时间太短，未保存历史记录\n 确定结束本次运动？");
        } else {
            tvInfo.setText(R.string.exit_run);
        }
        // Dismisses a dialog that is still showing before replacing exitDlg, so only the latest
        // one stays open.
        if ((exitDlg != null) && exitDlg.isShowing()) {
            exitDlg.dismiss();
        }
        exitDlg = new AlertDialog.Builder(this).create();
        exitDlg.setCanceledOnTouchOutside(false);
        exitDlg.show();
        exitDlg.getWindow().setContentView(layout);
        RelativeLayout btnCancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears bFinish, so a later exit through the finish button will not
                // close the screen.
                bFinish = false;
                exitDlg.dismiss();
            }
        });
        RelativeLayout btnOK = (RelativeLayout) layout.findViewById(R.id.rl_enter);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();//退出运动
                exitDlg.dismiss();
            }
        });
    }

    private void exit() {
        // On the main thread, saving runs first, then stopping the band and recording, then
        // jumpOut. concatMap makes each step wait for the previous one's emission. If any step
        // fails, jumpOut still runs.
        Observable
                .just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(a -> saveRunData())//保存数据
                .concatMap(a -> stopRun())//停止运动
                .doOnNext(a -> jumpOut())//跳转运动详情
                .doOnError(a -> jumpOut()).subscribe(new SubscriberErrorCatch());
    }

}
