/*
 * Shows today's step count against the user's daily step aim, derives distance and calories from
 * the steps with the logged-in user's height and weight, and fills a ring progress wheel that
 * turns into a cup once the aim is reached. Step counts arrive through update() and through a
 * broadcast carrying band notification text, and both go to setData. refreshSportAim recomputes
 * the aim state from the last shown count, mCurStep, when only the aim has changed. A
 * pull-to-refresh view asks the activity to refresh, and a manual refresh that ends with a bound
 * but unconnected band shows a retry link and, every second time, a dialog. A popup menu opens
 * run, ride or fitness screens, and a ruler dialog saves a new aim over the network, falling back
 * to local storage and the band.
 */
package com.meizu.smart.wristband.meizuUI.main.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.font.BaseButton;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.main.BondHelpActivity;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.meizuUI.main.fragment.widget.ProgressWheel;
import com.meizu.smart.wristband.meizuUI.product521.BindActivity;
import com.meizu.smart.wristband.meizuUI.product521.NewBindActivity;
import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;
import com.meizu.smart.wristband.meizuUI.sport.NoticeActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportContentActivity;
import com.meizu.smart.wristband.meizuUI.sport.meizu.NewRunInMapActivity;
import com.meizu.smart.wristband.meizuUI.sport.meizu.SportFitnessActivity;
import com.meizu.smart.wristband.meizuUI.widget.LinearlayoutRefreshableView;
import com.meizu.smart.wristband.meizuUI.widget.LinearlayoutRefreshableView.PullToRefreshFinishListener;
import com.meizu.smart.wristband.meizuUI.widget.LinearlayoutRefreshableView.PullToRefreshListener;
import com.meizu.smart.wristband.meizuUI.widget.ListScrollView;
import com.meizu.smart.wristband.meizuUI.widget.scaleview.ScaleRulerView;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelUserManager;
import com.meizu.smart.wristband.utils.NumAnim;
import com.meizu.smart.wristband.utils.StringFormatUtil;
import com.plattysoft.leonids.ParticleSystem;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class SportFragment extends MainBaseFragment  {
    /**
     * Action broadcast by saveAim on both its success and error paths, after the aim has been
     * handled, so other receivers can reload the aim.
     */
    public static final String ACTION_AIM = "ACTION_AIM";


    private RelativeLayout stepInfo;
    private ImageView ivCup;
    private BaseTextView tvSucess;
    private ImageView mIvRun;


    private BaseTextView totalStep;
    private BaseTextView totalDis;
    private BaseTextView totalCalorie;
    private BaseTextView tvAim;
    private BaseTextView tvDistance;
    private BaseTextView tvCalorie;

    private BaseTextView aim_tip;
    private BaseTextView distance_tip;
    private BaseTextView calorie_tip;


    private ImageView ivBondHelp;

    /**
     * Last step count shown; setData uses it as the start of the count animation, and
     * refreshSportAim uses it as the step value.
     */
    private int mCurStep = 0;
    private ListScrollView scorllview;

    private ImageView mIvAimGif;

    private ParticleSystem psRound = null;
    private ParticleSystem psStar = null;
    /**
     * True when the last computed step count reached the aim; runSuccessAnimation only makes the
     * gif visible while this is set.
     */
    private boolean bGetSportAim = false;

    private LinearLayout bindLayout;
    private BaseButton btnBind;
    /**
     * Aim in steps, reloaded from the database in several places; while the aim dialog is open it
     * holds the dragged ruler value instead.
     */
    private int sportAim;
    /**
     * Floor for step counts from the band broadcast: a band value smaller than this is raised to
     * it before display.
     */
    private int steps;
    private ProgressWheel sportProgress;

    public View rootView;
    public LinearlayoutRefreshableView linearlayoutRefreshableView;
    /**
     * Number of manual refreshes in a row that ended with a bound band not connected; an even
     * count shows the retry dialog, and a refresh that ends any other way resets it to 0.
     */
    private int mDisconnect = 0;

    private BaseTextView tvRetry;//重连按钮
    private AlertDialog dlgRetry;

    //动画本地图片
    private AnimationDrawable mGetAimGif;
    private AnimationDrawable mRunningAinm;
    //运动方式
    private PopupWindow popupwindow;
    /**
     * Time in milliseconds of the last popup dismissal; a menu-button tap within one second of it
     * is ignored, so the tap that dismisses the popup by touching outside it does not reopen it at
     * once.
     */
    long dismisstime = 0;

    /**
     * Broadcast subscription created in initView and released in onDestroyView.
     */
    private Subscription subscription;

    //查看手环是否存在
    public boolean isBand() {
        // Queried anew on every call, so touches, refresh results and onResume all see a binding
        // made or removed elsewhere.
        BtDev device = DBDeviceApi.getMainDevice(act);
        if (device == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mz_layout_main_top_sport, null);
        // act has to be set before initView, which reads the stored aim, colours and the broadcast
        // source through it.
        act = (MainActivity) getActivity();
        initView(rootView);
        setListener(rootView);

        UnitUtil.getUnit(act);
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        stepInfo = (RelativeLayout) rootView.findViewById(R.id.stepInfo);
        ivCup = (ImageView) rootView.findViewById(R.id.cup);
        tvSucess = (BaseTextView) rootView.findViewById(R.id.aimSuccess);
        mIvRun = (ImageView) rootView.findViewById(R.id.runMode);
        scorllview = (ListScrollView) rootView.findViewById(R.id.scorllview);

        bindLayout = (LinearLayout) rootView.findViewById(R.id.bindLayout);
        btnBind = (BaseButton) rootView.findViewById(R.id.btnBind);

        sportProgress = (ProgressWheel) rootView.findViewById(R.id.sportProgress);
        totalStep = (BaseTextView) rootView.findViewById(R.id.totalStep);
        totalDis = (BaseTextView) rootView.findViewById(R.id.totalDis);
        totalCalorie = (BaseTextView) rootView.findViewById(R.id.totalCalorie);
        tvAim = (BaseTextView) rootView.findViewById(R.id.tvAim);
        tvDistance = (BaseTextView) rootView.findViewById(R.id.tvDistance);
        tvCalorie = (BaseTextView) rootView.findViewById(R.id.tvCalorie);
        aim_tip = (BaseTextView) rootView.findViewById(R.id.aim_tip);
        distance_tip = (BaseTextView) rootView.findViewById(R.id.distance_tip);
        calorie_tip = (BaseTextView) rootView.findViewById(R.id.calorie_tip);

        mIvAimGif = (ImageView) rootView.findViewById(R.id.getAimGif);
        ivBondHelp = (ImageView) rootView.findViewById(R.id.bondHelp);


        // The stored aim is a string and has to parse as an int here and at every later reload.
        sportAim = Integer.parseInt(DBUserApi.getSportAim(act));
        tvAim.setText(sportAim + "");
        linearlayoutRefreshableView = (LinearlayoutRefreshableView) rootView.findViewById(R.id.refreshable_view);

        tvRetry = (BaseTextView) rootView.findViewById(R.id.tvRetry);//重连

        // Colours the retry text in two parts: everything but the last two characters gets the
        // dimmed black, and the last two get the sport colour. For example, a 10-character text
        // gets black on 0..8 and blue on 8..10. The text needs at least two characters, or the
        // first span's end index is negative.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvRetry.getText().toString());
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(act.getResources().getColor(R.color.mz_black_aplha70));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(act.getResources().getColor(R.color.mz_sport_text_color));

        builder.setSpan(
                blackSpan
                , 0, tvRetry.getText().toString().length() - 2
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.setSpan(
                blueSpan
                , tvRetry.getText().toString().length() - 2, tvRetry.getText().toString().length()
                , Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        tvRetry.setText(builder);
        //初始化动画本地素材
        //获得动画drawable
        mGetAimGif = (AnimationDrawable) mIvAimGif.getBackground();
        mIvAimGif.post(new Runnable() {
            public void run() {
                mGetAimGif.start();
            }
        });
        scorllview.setListView(linearlayoutRefreshableView);
        /**
         * 未绑定手环时，不可拉伸展开
         */
        scorllview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so while no band is bound the scroll view
                // can be neither scrolled nor pulled.
                if (!isBand()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter("broadcast_notify_message");
        // Each matching broadcast whose data contains the command is stripped of CRLF and parsed,
        // and its first field is taken as the band's step count. A failure, such as a non-numeric
        // field, shows a toast; retry() then resubscribes, so one bad message does not end the
        // listening.
        subscription = RxBroadcast.fromBroadcast(getActivity(), intentFilter)
                .map(new Func1<Intent, Void>() {
                    @Override
                    public Void call(Intent intent) {
                        String action = intent.getAction();
                        if (action.equals("broadcast_notify_message")) {
                            String data = intent.getStringExtra("broadcast_notify_message_data");
                            String cmd = "NT+TOPACE";
                            if (data.contains(cmd)) {
                                String temp = data.replace("\r\n", "");
                                String[] result = BleTools.parseCmdResponse(temp);
                                int bandSteps = Integer.valueOf(result[0]);
                                // Keeps the larger of the two counts; for example, a band value of
                                // 4200 against a floor of 5000 shows 5000.
                                if (steps > bandSteps) {
                                    bandSteps = steps;
                                }
                                setData(act, bandSteps);
                            }
                        }

                        return null;
                    }
                })
                .doOnError((throwable) -> ToastUtil.longShow(getActivity()
                        , throwable + "")
                )
                .retry()
                .subscribe();

    }

    /**
     * Delegates to the refreshable view, guarded because this can be called before onCreateView
     * has created it.
     */
    public void refreshManual() {
        if (linearlayoutRefreshableView != null) {
            linearlayoutRefreshableView.refreshManual();
        }
    }

    /**
     * 设置监听
     */
    public void setListener(View rootView) {
        // The click subscriptions are not kept and live as long as the views they observe.
        RxView.clicks(ivBondHelp).subscribe(v -> {
            gotoBondHelp();
        });


        RxView.clicks(mIvRun).subscribe(v -> {
            showOrHideSportTypeWindown();
        });

        RxView.clicks(sportProgress).subscribe(v -> {
            gotoSportContent();
        });

        RxView.clicks(btnBind).subscribe(v -> {
            gotoBind();
        });

        RxView.clicks(rootView.findViewById(R.id.idEditAim)).subscribe(v -> {
            showSetAimDialog();
        });

        RxView.clicks(tvRetry)
                .subscribe(v -> {
                    act.handler.sendEmptyMessageDelayed(OtherContant.handler_cmd_refrush, 100);//重连命令
                });

        // The refresh work is posted to the UI thread because it touches views, and
        // bRefreshByManual marks it as user-started so the finish listener only reacts to manual
        // pulls.
        linearlayoutRefreshableView.setOnRefreshListener(new PullToRefreshListener() {

            @Override
            public void onRefresh() {
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //do refresh
                        bRefreshByManual = true;
                        act.doRefresh();
                        tvRetry.setVisibility(View.GONE);
                    }
                });
            }
        }, 0);
        linearlayoutRefreshableView.setOnRefreshFinishListener(new PullToRefreshFinishListener() {
            @Override
            public void onFinish() {
                // Only manual pulls are counted. For example, with the band bound and
                // disconnected, the first failed pull makes mDisconnect 1 and shows only the link,
                // and the second makes it 2 and also shows the dialog. Any finish with the band
                // connected or unbound resets the count.
                if (bRefreshByManual) {
                    bRefreshByManual = false;
                    mDisconnect++;
                    LogUtil.i("mDisconnect =  " + mDisconnect);
                    if (isBand() && !BleManager.instance(act).isConnected()) {
                        tvRetry.setVisibility(View.VISIBLE);
                        if (mDisconnect % 2 == 0) {
                            showRetryDlg();
                        }
                    } else {
                        mDisconnect = 0;
                    }
                }

            }
        }, 0);

    }

    /**
     * Set in onRefresh and cleared in the finish listener, so each manual pull is counted at most
     * once.
     */
    private boolean bRefreshByManual = false;


    private void showOrHideSportTypeWindown() {
        long currenttime = System.currentTimeMillis();
        // Integer division, so at least 1000 ms must have passed: a tap 999 ms after a dismissal
        // gives 0 and is ignored, while one after 1000 ms gives 1 and goes through.
        if ((currenttime - dismisstime) / 1000 >= 1) {
            // A showing popup is closed here and the icon and window alpha restored; otherwise a
            // fresh popup is built, shown below the button, and the window is dimmed to half
            // alpha.
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
                mIvRun.setImageResource(R.drawable.btn_home_run_nor);
                final WindowManager.LayoutParams lp = act.getWindow()
                        .getAttributes();
                lp.alpha = 1.0f;
                act.getWindow().setAttributes(lp);
            } else {
                initmPopupWindowView();
                mIvRun.setImageResource(R.drawable.btn_home_cancel);
                popupwindow.showAsDropDown(mIvRun);

                final WindowManager.LayoutParams lp = act.getWindow().getAttributes();
                lp.alpha = 0.5f;
                act.getWindow().setAttributes(lp);
            }
        }

    }

    /**
     * Replaces any earlier retry dialog with a new one; outside touches are disabled and the back
     * key is swallowed, so the OK button is the only way to close it.
     */
    private void showRetryDlg() {
        LogUtil.i("showRetryDlg ");

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(act).inflate(R.layout.mz_layout_dialog_retry, null);
        if (dlgRetry != null) {
            dlgRetry.dismiss();
        }
        dlgRetry = new AlertDialog.Builder(act).create();
        dlgRetry.setCanceledOnTouchOutside(false);
        dlgRetry.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });


        dlgRetry.show();

        // The custom layout is set after show(), once the AlertDialog has set up its own window
        // content, so it replaces that content.
        dlgRetry.getWindow().setContentView(layout);
        RelativeLayout btnOK = (RelativeLayout) layout.findViewById(R.id.dlg_enter);

        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK turns Bluetooth off (only if it is on) and closes the dialog.
                closeBluetooth();
                dlgRetry.dismiss();

            }
        });

    }

    private void closeBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean blueToothState = bluetoothAdapter.isEnabled();

        // disable() is only called when the adapter reports Bluetooth as enabled, so an adapter
        // that is already off is left as it is.
        if (blueToothState) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Only hides the gif; the animation started in initView keeps its own state.
     */
    public void cancelSuccessAnimation() {
        mIvAimGif.setVisibility(View.GONE);
    }

    public void runSuccessAnimation() {
        // Shows the gif only while the aim is reached, so onResume or setData cannot show it below
        // the aim.
        if (bGetSportAim) {
            mIvAimGif.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 开始户外跑步
     *
     * @param type 跑步类型：跑步，骑行。0 跑步 1骑行
     */
    private void gotoSportRun(int type) {
        LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled the map screen opens directly; otherwise the notice screen opens. Both
        // get the same run/ride type.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (gps) {
            Intent intent = new Intent(act, NewRunInMapActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        } else {
            Intent intent = new Intent(act, NoticeActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }

    }

    /**
     * 进入健身界面
     */
    private void gotoSportFitness() {
        Intent intent = new Intent(act, SportFitnessActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a new popup on every open, with a fixed size of 120 by 800 pixels. The dismiss
     * listener restores the icon and the full window alpha and records dismisstime, whether the
     * popup was closed by an outside touch or by a menu item.
     */
    public void initmPopupWindowView() {
        // 获取自定义布局文件的视图

        View customView = act.getLayoutInflater().inflate(R.layout.sport_popview_item, null, false);

        // 创建PopupWindow实例,120,800分别是宽度和高度
        popupwindow = new PopupWindow(customView, 120, 800);
        // 点击其他地方消失
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches close the popup; together with the background drawable this is what lets
        // such a touch dismiss it.
        popupwindow.setOutsideTouchable(true);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvRun.setImageResource(R.drawable.btn_home_run_nor);

                final WindowManager.LayoutParams lp = act.getWindow()
                        .getAttributes();
                lp.alpha = 1.0f;
                act.getWindow().setAttributes(lp);
                dismisstime = System.currentTimeMillis();
            }
        });


        ImageView runButton = (ImageView) customView.findViewById(R.id.sport_run);
        ImageView rideButton = (ImageView) customView.findViewById(R.id.sport_ride);
        ImageView fitnessButton = (ImageView) customView.findViewById(R.id.sport_fitness);

        runButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跑步
                gotoSportRun(0);
                // Each menu item starts its screen first and then dismisses, which runs the
                // dismiss listener above.
                popupwindow.dismiss();
            }
        });
        rideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //骑行
                gotoSportRun(1);
                popupwindow.dismiss();
            }
        });

        fitnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //健身
                gotoSportFitness();
                popupwindow.dismiss();
            }
        });


    }

    private void gotoBondHelp() {
        Intent intent = new Intent(act, BondHelpActivity.class);
        startActivity(intent);
    }

    private void gotoSportContent() {
        Intent intent = new Intent(act, SportContentActivity.class);
        startActivity(intent);
    }

    /**
     * 绑定设备
     */
    private void gotoBind() {
        Intent intent = new Intent(act, NewBindActivity.class);
        // Starts the bind screen with the FROM_WHERE extra set to 1.
        intent.putExtra(BindActivity.FROM_WHERE, 1);
        startActivity(intent);
    }

    /**
     * 更新UI
     *
     * @param context
     * @param step
     */
    @Override
    public void update(Context context, int step) {
        // Every step update goes through setData, which does all of the work.
        setData(context, step);
    }


    /**
     * 设置用户信息(相关信息写成方法，在获得一步数后进行调用)
     */
    public void setData(Context context, int step) {
        User user = DBUserApi.getLoginUser(context);

        // A detached fragment returns before getString or getResources is called, since those need
        // the fragment to be attached.
        if (!isAdded()) {
            return;
        }

        // Distance comes from the step count and the user's height, and calories come from the
        // user's weight and that distance.
        float distance = DBSportApi.getDistanceByStep(step, user.getHeight());
        float calorie = DBSportApi.getCalorie(user.getWeight(), distance);

        String strDis = StringFormatUtil.formatDistanceToString(context, distance) + " " + getString(R.string.km);
        String strCalorie = StringFormatUtil.formatCalorieToString(context, calorie) + " " + getString(R.string.kk);


        // The count animates from the previous mCurStep to the new value, so mCurStep must be
        // updated only after this call.
        NumAnim.startAnim(totalStep, mCurStep, step);
        totalDis.setText(strDis);
        totalCalorie.setText(strCalorie);

        // Reloading the aim here makes an aim changed elsewhere take effect on the next step
        // update.
        sportAim = Integer.parseInt(DBUserApi.getSportAim(act));

        mCurStep = step;

        tvDistance.setText(StringFormatUtil.formatDistanceToString(context, distance));

        tvCalorie.setText(StringFormatUtil.formatCalorieToString(context, calorie));
        distance_tip.setText(DBSportApi.getDistanceTipByDis(act, distance));
        calorie_tip.setText(DBSportApi.getCalorieTipByCal(act, calorie));

        // For example, with an aim of 8000 and 6000 steps, the tip shows 2000 remaining and the
        // wheel gets 360*6000/8000 = 270. With 8000 steps or more it gets a full 360 and the cup.
        // The product is formed before the division, so it stays exact in int arithmetic until it
        // would pass the int range above about 5.96 million steps. An aim of 0 always takes this
        // branch for non-negative counts, so the division is not reached.
        if (step >= sportAim) {
            bGetSportAim = true;
            aim_tip.setText(R.string.aim_success);
            sportProgress.setProgress(360);
            stepInfo.setVisibility(View.GONE);
            ivCup.setVisibility(View.VISIBLE);
            tvSucess.setVisibility(View.VISIBLE);
            runSuccessAnimation();
        } else {
            bGetSportAim = false;
            String strAimTip = String.format(getResources().getString(R.string.aim_tip), sportAim - step);
            aim_tip.setText(strAimTip);
            sportProgress.setProgress(360 * (step) / sportAim);
            stepInfo.setVisibility(View.VISIBLE);
            ivCup.setVisibility(View.GONE);
            tvSucess.setVisibility(View.GONE);
            cancelSuccessAnimation();

        }
    }

    /**
     * Commits the current sportAim together with the stored sleep aim for the logged-in user. Both
     * outcomes then broadcast ACTION_AIM and call refreshSportAim. Only the error path stores the
     * aim locally, and it sends the aim to the band when the band is connected and goal reminders
     * are set to "01".
     */
    private void saveAim() {
        User user = DBUserApi.getLoginUser(act);
        String sportAimNew = "" + sportAim;
        String sleepAim = DBUserApi.getSleepAim(act);

        ModelUserManager.commitAim(act, user.getId(), sportAimNew, sleepAim)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ok) {
                        Intent intent = new Intent(ACTION_AIM);
                        act.sendBroadcast(intent);
                        refreshSportAim();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.i("network error,no save sport aim");
                        DBUserApi.setOtherInfo(act, Other.Type.sportAim, "" + sportAim);
                        if (BleManager.instance(act).isConnected()) {
                            if ("01".equals(DBUserApi.getGoalRemindString(act))) {
                                LogUtil.i("运动目标开关开启，同步目标到手环");
                                BleServer.getBleInstance(act).setSportAim().subscribe(new SubscriberErrorCatch());
                            }
                        }


                        Intent intent = new Intent(ACTION_AIM);
                        act.sendBroadcast(intent);
                        refreshSportAim();

                    }
                })
                .subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onPause() {
        // Hides the gif on pause; onResume shows it again if the aim is still reached.
        cancelSuccessAnimation();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // initView subscribes to the band's step broadcasts for each new view.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        // An unbound user sees the bind layout and no retry link, and the pull layout index
        // changes with the binding state.
        if (!isBand()) {
            tvRetry.setVisibility(View.GONE);
            this.bindLayout.setVisibility(View.VISIBLE);
            linearlayoutRefreshableView.setPullLayoutIndex(1);
        } else {
            this.bindLayout.setVisibility(View.GONE);
            linearlayoutRefreshableView.setPullLayoutIndex(2);
        }
        if (bGetSportAim) {
            runSuccessAnimation();
        }

        // The aim is reloaded on resume because it can change on other screens while this one is
        // paused.
        sportAim = Integer.parseInt(DBUserApi.getSportAim(act));
        tvAim.setText(sportAim + "");
        super.onResume();
    }

    /**
     * Applies the same aim logic as setData, but to mCurStep without a new step count, and leaves
     * distance and calories as they were. For example, lowering the aim from 10000 to 5000 with
     * mCurStep at 6000 switches to the cup and a full wheel.
     */
    public void refreshSportAim() {
        sportAim = Integer.parseInt(DBUserApi.getSportAim(act));
        tvAim.setText(sportAim + "");
        if (mCurStep >= sportAim) {
            bGetSportAim = true;
            aim_tip.setText(R.string.aim_success);
            sportProgress.setProgress(360);
            stepInfo.setVisibility(View.GONE);
            ivCup.setVisibility(View.VISIBLE);
            tvSucess.setVisibility(View.VISIBLE);
            runSuccessAnimation();
        } else {
            bGetSportAim = false;
            String strAimTip = String.format(getResources().getString(R.string.aim_tip), sportAim - mCurStep);
            aim_tip.setText(strAimTip);
            sportProgress.setProgress(360 * (mCurStep) / sportAim);
            stepInfo.setVisibility(View.VISIBLE);
            ivCup.setVisibility(View.GONE);
            tvSucess.setVisibility(View.GONE);
            cancelSuccessAnimation();

        }
    }

    /**
     * 运动目标用网络同步
     */
    private void showSetAimDialog() {
        // The aim dialog only opens while a band is bound.
        if (isBand()) {
            try {
                final AlertDialog ad = new AlertDialog.Builder(act).create();
                if (!ad.isShowing()) {
                    ad.show();
                    View layout = LayoutInflater.from(act)
                            .inflate(R.layout.mz_dialog_set_sportaim, null);
                    ad.getWindow().setContentView(layout);
                    ImageButton btn_done = (ImageButton) layout.findViewById(R.id.btn_done);
                    BaseTextView sport_aim = (BaseTextView) layout.findViewById(R.id.ivSportAim);
                    ScaleRulerView sportScale = (ScaleRulerView) layout
                            .findViewById(R.id.horizontalScaleSport);
                    // The ruler is limited to 2000..30000 steps and starts at the current aim.
                    float mMaxAim = 30000;
                    float mMinAim = 2000;
                    sportScale.setmModType(10);
                    sportScale.setmModeBase(100);
                    sportScale.setmLineDivider(8);
                    sportScale.initViewParam(sportAim, mMaxAim, mMinAim);
                    sport_aim.setText(sportAim + "");
                    sportScale.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {

                        @Override
                        public void onValueChange(float value) {
                            // The field holds the dragged value before anything is saved (a
                            // cancel reads the stored aim back). The value is cut to a whole
                            // number, and saveAim sends whatever the field holds.
                            sportAim = (int) value;
                            sport_aim.setText(sportAim + "");

                        }
                    });
                    // Done saves and then dismisses; dismiss() does not fire the cancel listener,
                    // so the dragged aim is kept for saveAim.
                    btn_done.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveAim();
                            ad.dismiss();
                        }
                    });
                    // Closed without Done: the stored aim again, not the dragged one.
                    ad.setOnCancelListener(dialog -> sportAim = Integer.parseInt(DBUserApi.getSportAim(act)));
                }


            } catch (Exception e) {
            }
        }
    }
}
