/*
 * Collects a new user's profile on a five-page pager (sex, birthday, height, weight, daily goals),
 * then saves and uploads it before opening the main screen. onCreate marks the logged-in user as
 * empty, finds the views, fills the pager and wires up the next button. Each page's listeners
 * write straight into the shared user object, or into the mSportAim and mSleepAim strings. The
 * next button stays disabled and paging stays locked until a sex is chosen. On earlier pages, next
 * only advances the pager; on the last page it uploads the profile and then the goals, in that
 * order.
 */
package com.meizu.smart.wristband.meizuUI.login_regist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.meizuUI.widget.NoScrollViewPager;
import com.meizu.smart.wristband.meizuUI.widget.WheelView;
import com.meizu.smart.wristband.meizuUI.widget.scaleview.DecimalScaleRulerView;
import com.meizu.smart.wristband.meizuUI.widget.scaleview.ScaleRulerView;
import com.meizu.smart.wristband.meizuUI.widget.scaleview.VericalScaleRulerView;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelUserManager;

import dolphin.tools.util.ToastUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class RegistInfoActivity extends BaseActivity {

    public static final String ACTION_AIM = "ACTION_AIM";
    private Button btn_next;
    private NoScrollViewPager viewPager;
    private MyViewPagerAdapter viewPagerAdapter;
    private LinearLayout llaoutIndicate;

    private View viewSex, viewBirthday, viewWeight, viewHeight, viewAim;
    private ArrayList<View> viewList;
    private BaseTextView tvNo1, tvNo2, tvNo3, tvNo4, tvPoint1, tvPoint2, tvPoint3;
    /**
     * Sex chosen on the first page: 1 for male, 0 for female. It starts at 0, so initData builds
     * the height and weight pages with the female defaults until a button is pressed.
     */
    private int mSex;

    private BaseTextView ivHeight, ivWeight, ivSportAim, ivSleepAimHour, ivSleepAimMinute;

    private static final String DEFAULT_NAME = "魅族手环";
    private static final int DEFAULT_SPORT_AIM = 8000;
    private static final float DEFAULT_SLEEP_AIM = 8;

    private User user = null;     // Declare a User model instance

    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUserIsEmpty calls setIsEmpty on this object, so the login user must be non-null here.
        user = DBUserApi.getLoginUser(this);
        setUserIsEmpty();                   // Clear User Cache
        // initView must run first: initData sets the adapter on viewPager, and the sex buttons
        // enable btn_next, and both views are found there.
        initView();                         // Find View
        // yearList must exist before initData, because the birthday wheel is filled from it.
        initList();                         // Set yearList
        initData();                         // Set View
        // Runs last because the page listener reads viewPagerAdapter, which initData creates.
        setListener();                      // Setting Listenners
    }

    /**
     * Stores the user once as loaded, then again with its empty flag set, both times through the
     * same UserInfoServer.
     */
    private void setUserIsEmpty() {
        UserInfoServer userInfoServer = null;
        try {
            userInfoServer = new UserInfoServer(this);
            userInfoServer.storeInfo(user);             // Copy user to DB
        } catch (SQLException e) {
            e.printStackTrace();
        }
        user.setIsEmpty(true);
        userInfoServer.storeInfo(user);// Copy user to DB
    }

    private void initData() {
        // Fetches the login user again after setUserIsEmpty stored it. Every page listener below
        // writes into this instance, and this is the instance uploaded at the end.
        user = DBUserApi.getLoginUser(this);

//      将各个模块添加到list列表中
        LayoutInflater lf = LayoutInflater.from(this);
        viewSex = lf.inflate(R.layout.mz_info_view_sex, null);
        viewBirthday = lf.inflate(R.layout.mz_info_view_birdthday, null);
        viewHeight = lf.inflate(R.layout.mz_info_view_height, null);
        viewWeight = lf.inflate(R.layout.mz_info_view_weight, null);
        viewAim = lf.inflate(R.layout.mz_info_view_aim, null);
        // List order fixes page order: sex 0, birthday 1, height 2, weight 3, goals 4.
        // updatePagerIndeicate and goNextOrUploadInfo treat index 4, the last one, as the final
        // page.
        viewList = new ArrayList<>();
        viewList.add(viewSex);
        viewList.add(viewBirthday);
        viewList.add(viewHeight);
        viewList.add(viewWeight);
        viewList.add(viewAim);

        viewPagerAdapter = new MyViewPagerAdapter(viewList);
        viewPager.setAdapter(viewPagerAdapter);
        // Paging stays locked until a sex button calls setNoScroll(false).
        viewPager.setNoScroll(true);        //禁用滑动

//        初始化各个显示内容
        initSexView(viewSex);
        initBirthdayView(viewBirthday);
        initWeightView(viewWeight);
        initHeightView(viewHeight);
        initAimView(viewAim);
    }

    private void initAimView(View viewAim) {
        float mMinAim, mMaxAim;
//      Sport Aim Ruler View
        ivSportAim = (BaseTextView) viewAim.findViewById(R.id.ivSportAim);
        ScaleRulerView sportScale = (ScaleRulerView) viewAim.findViewById(R.id.horizontalScaleSport);
        // Steps range from 2000 to 30000 with 8000 preselected. This ruler's initViewParam takes
        // the default, then the maximum, then the minimum.
        mMaxAim = 30000;
        mMinAim = 2000;
        mSportAim = DEFAULT_SPORT_AIM + "";
        ivSportAim.setText(mSportAim);
        sportScale.setmModType(10);
        sportScale.setmModeBase(100);
        sportScale.setmLineDivider(8);
        sportScale.initViewParam(DEFAULT_SPORT_AIM, mMaxAim, mMinAim);
        sportScale.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {

            @Override
            public void onValueChange(float value) {
                // Drops the fraction before storing, so a reading of 8050.7 becomes "8050".
                mSportAim = (int) value + "";
                ivSportAim.setText(mSportAim);
            }
        });

//      Sleep Aim Ruler View
        mMinAim = 4;                    // 4.0h
        mMaxAim = 12;                   // 12.0h
        ivSleepAimHour = (BaseTextView) viewAim.findViewById(R.id.ivSleepAimHour);
        ivSleepAimMinute = (BaseTextView) viewAim.findViewById(R.id.ivSleepAimMinute);
        DecimalScaleRulerView sleepScale = (DecimalScaleRulerView) viewAim.findViewById(R.id.horizontalScaleSleep);
        ivSleepAimHour.setText(String.valueOf((int) DEFAULT_SLEEP_AIM));
        ivSleepAimMinute.setText("00");
        // Unlike the step ruler, this initViewParam takes the default, then the minimum, then the
        // maximum.
        sleepScale.initViewParam(DEFAULT_SLEEP_AIM, mMinAim, mMaxAim, 1);//数值范围
        sleepScale.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Converts hours to tens of minutes and rounds, so the goal moves in 10-minute
                // steps. For 7.5 h: 7.5 * 6 = 45, nMin = 450, shown as 7 and 30. For 8.0 h: 48
                // gives 480, shown as 8 and 00.
                value = value * 6;          // 10Min, read by value
                int nMin = Math.round(value) * 10;          // 10Min
                // mSleepAim holds minutes, the same unit as its default "480" (8 h).
                mSleepAim = String.valueOf(nMin);                       // set by nMin
                ivSleepAimHour.setText(String.valueOf(nMin / 60));     // h
                // nMin is always a multiple of ten, so the remainder is either two digits or zero,
                // and only zero needs padding.
                if (nMin % 60 == 0)
                    ivSleepAimMinute.setText("00");                      // Min
                else ivSleepAimMinute.setText(String.valueOf(nMin % 60));
            }
        });
    }

    /**
     * Presets height to 170 cm for male or 160 cm otherwise, writes that default into user at
     * once, and then follows the vertical ruler between 40 and 240. Each sex button calls this
     * again, so changing sex resets any height already picked.
     */
    private void initHeightView(View viewHeight) {
        float mMinHeight, mMaxHeight;
        int defValue = 160;
        ivHeight = (BaseTextView) viewHeight.findViewById(R.id.ivHeight);
        VericalScaleRulerView heightScale = (VericalScaleRulerView) viewHeight.findViewById(R.id.VerticalScale);
        if (mSex == 1) defValue = 170;
        mMaxHeight = 240;
        mMinHeight = 40;
        user.setHeight(String.valueOf(defValue));
        ivHeight.setText(String.valueOf(defValue));
        heightScale.initViewParam(defValue, mMaxHeight, mMinHeight);
        heightScale.setValueChangeListener(new VericalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                user.setHeight((int) value + "");
                ivHeight.setText((int) value + "");
            }
        });
    }

    /**
     * Same pattern as the height page: 70 kg for male, 50 otherwise, a range of 20 to 120, and the
     * default written into user immediately. Each sex button reruns it, which discards any weight
     * already picked.
     */
    private void initWeightView(View viewWeight) {
        ivWeight = (BaseTextView) viewWeight.findViewById(R.id.ivWeight);
        int defValue = 50;
        if (mSex == 1) defValue = 70;

        float mMinWeight, mMaxWeight;
        //定义水平滚动组件
        ScaleRulerView weightScale = (ScaleRulerView) viewWeight.findViewById(R.id.horizontalScale);
        mMaxWeight = 120;                       //最大显示范围
        mMinWeight = 20;                      //最小显示范围
        weightScale.setmModeBase(1);
        weightScale.initViewParam(defValue, mMaxWeight, mMinWeight);       // 设置默认居中显示范围 最大范围 最小范围
        user.setWeight("" + defValue);
        ivWeight.setText("" + defValue);        // set on wheel view，show text, for first
        weightScale.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                user.setWeight((int) value + "");
                ivWeight.setText((int) value + "");
            }
        });
    }

    /**
     * Index 1 here is "2", matching the wvM.setSeletion(1) call and the default birthday
     * "19950201".
     */
    private String[] monthList = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Filled by initList before initBirthdayView reads it.
     */
    private ArrayList<String> yearList;

    private void initBirthdayView(View viewBirthday) {
        final WheelView wvY, wvM;
        wvY = (WheelView) viewBirthday.findViewById(R.id.wheel_view_year);
        wvM = (WheelView) viewBirthday.findViewById(R.id.wheel_view_mon);
        wvY.setOffset(2);
        wvY.setItems(yearList);
        // indexOf gives -1 if "1995" is not among the listed years.
        int index = yearList.indexOf("1995");
        wvY.setSeletion(index);
        wvM.setOffset(2);
        wvM.setSeletion(1);
        wvM.setItems(Arrays.asList(monthList));
        // Written before any wheel moves, so a user who never scrolls keeps the value 19950201.
        user.setBirthday("19950201");
        wvY.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Builds yyyyMM01 from both wheels' current items rather than from the callback's
                // item, and pads single-digit months. Year 1995 with month 3 gives "19950301";
                // with month 11 it gives "19951101". The day is always 01.
                if (wvM.getSeletedItem().length() < 2)
                    user.setBirthday(wvY.getSeletedItem() + "0" + wvM.getSeletedItem() + "01");
                else user.setBirthday(wvY.getSeletedItem() + wvM.getSeletedItem() + "01");
            }
        });
        wvM.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Identical to the year listener, so whichever wheel moves, both selections are
                // combined.
                if (wvM.getSeletedItem().length() < 2)
                    user.setBirthday(wvY.getSeletedItem() + "0" + wvM.getSeletedItem() + "01");
                else user.setBirthday(wvY.getSeletedItem() + wvM.getSeletedItem() + "01");
            }
        });
    }

    /**
     * Pressing a button disables it and its label and re-enables the other pair, so the current
     * choice cannot be pressed again. Either press also unlocks next and paging, and rebuilds the
     * weight and height pages with that sex's defaults.
     */
    private void initSexView(View viewSex) {
        LinearLayout layout =
                (LinearLayout) viewSex.findViewById(R.id.lyMale);
        LinearLayout layout1 =
                (LinearLayout) viewSex.findViewById(R.id.lyFemale);
        final Button btnMale =
                (Button) viewSex.findViewById(R.id.btnMale);
        final BaseTextView tvMale =
                (BaseTextView) viewSex.findViewById(R.id.tvMale);
        final Button btnFemale =
                (Button) viewSex.findViewById(R.id.btnFemale);
        final BaseTextView tvFemale =
                (BaseTextView) viewSex.findViewById(R.id.tvFemale);
        btnMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSex = 1;
                // Stores the sex converted from the localized label through Sex.fromLabel, not the
                // value of mSex.
                user.setSex(Sex.fromLabel(RegistInfoActivity.this,
                        getResources().getString(R.string.sex_male))); //选中男需要更新用户信息
                btnMale.setEnabled(false);
                tvMale.setEnabled(false);
                btnFemale.setEnabled(true);
                tvFemale.setEnabled(true);
                btn_next.setEnabled(true);
                viewPager.setNoScroll(false);
                initWeightView(viewWeight);
                initHeightView(viewHeight);
            }
        });
        btnFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSex = 0;
                user.setSex(Sex.fromLabel(RegistInfoActivity.this,
                        getResources().getString(R.string.sex_female))); //选中女需要更新用户信息
                btnMale.setEnabled(true);
                tvMale.setEnabled(true);
                btnFemale.setEnabled(false);
                tvFemale.setEnabled(false);
                btn_next.setEnabled(true);
                viewPager.setNoScroll(false);
                initWeightView(viewWeight);
                initHeightView(viewHeight);
            }
        });
    }

    private void initList() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        // Takes the current year as a number. The loop adds the oldest year first, so for a
        // current year Y the list runs from Y-100 up to Y, 101 entries in ascending order.
        int year = Integer.parseInt(formatter.format(new Date(System.currentTimeMillis())));
        yearList = new ArrayList<String>();
        for (int i = 100; i >= 0; i--) yearList.add(year - i + "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(RegistInfoActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void initView() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        llaoutIndicate = (LinearLayout) findViewById(R.id.llaoutIndicate);      //indeicate
        btn_next = (Button) findViewById(R.id.btn_next);
        // Stays disabled until a sex is picked in initSexView.
        btn_next.setEnabled(false);
        tvNo1 = (BaseTextView) findViewById(R.id.No1);
        tvNo2 = (BaseTextView) findViewById(R.id.No2);
        tvNo3 = (BaseTextView) findViewById(R.id.No3);
        tvNo4 = (BaseTextView) findViewById(R.id.No4);
        tvPoint1 = (BaseTextView) findViewById(R.id.Point1);
        tvPoint2 = (BaseTextView) findViewById(R.id.Point2);
        tvPoint3 = (BaseTextView) findViewById(R.id.Point3);
    }

    /**
     * Goal values sent by uploadAim: a step count and sleep minutes. initAimView resets mSportAim
     * to the default, while mSleepAim keeps "480" until the sleep ruler moves.
     */
    private String mSportAim = "8000";
    private String mSleepAim = "480";

    /**
     * 设置响应事件
     */
    private void setListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator refreshes only here, on scroll callbacks, not in onPageSelected.
                updatePagerIndeicate();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Looks up btn_next again by id rather than using the field; both refer to the same
        // button.
        RxView.clicks(findViewById(R.id.btn_next)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                goNextOrUploadInfo();
            }
        });
    }

    /**
     * 点击nextButton
     * 若在viewPager的末尾，则跳转mainActivity
     * 若不在，则跳转至下一个页面
     */
    private void goNextOrUploadInfo() {
        // A one-item stream. The filter either advances the pager or lets the item through.
        // concatMap starts the goal upload only after the profile upload emits, and the main
        // screen opens on each value the goal upload emits. Any error shows its message as a toast
        // and then reaches SubscriberErrorCatch.
        Observable
                .just(true)
                .filter(a -> {
                    Boolean b;
                    // Not yet on the last page: advance one page and return false, so nothing
                    // downstream runs. Only on index 4 of the five pages does it return true.
                    if (viewPager.getCurrentItem() < viewPagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        b = false;
                    }else b = true;
                    return b;
                })
                .concatMap(aBoolean -> {
                    String name = user.getNickname();
                    // A missing or empty nickname gets DEFAULT_NAME before the profile is saved.
                    if (name == null || name.length() == 0)
                        user.setNickname(DEFAULT_NAME);
                    return uploadUserInfo(); // 保存 DEFAULT_NAME 到数据库 并 上传服务器
                })
                .concatMap(aBoolean -> uploadAim(mSportAim, mSleepAim)) // 设置 手环目标值,上传选中的步数、睡眠目标
                .doOnNext(o -> gotoMainActivity())
                .doOnError(e -> ToastUtil.shortShow(this, e.getMessage()))
                .subscribe(new SubscriberErrorCatch());
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(RegistInfoActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishes this screen, so pressing back from the main screen does not return here.
        finish();
    }

    private Observable<Boolean> uploadUserInfo() {
        // Returns the profile commit stream; goNextOrUploadInfo chains the goal upload after it.
        return ModelUserManager.commitUserInfo(this, user, false, true);
    }

    /**
     * 设置 手环目标值
     *
     * @param sportAim
     * @param sleepAim
     */
    private Observable<?> uploadAim(String sportAim, String sleepAim) {
        // Sends the edited user's id together with the step count and the sleep minutes as
        // strings.
        return ModelUserManager.commitAim(this, user.getId(), sportAim,
                sleepAim);
    }

    /**
     * 更新PagerIndeicate，显示页面的进度点
     */
    private void updatePagerIndeicate() {
        int index = viewPager.getCurrentItem();
        // On the last page the progress dots are hidden and the button shows the completion text.
        if (index == viewPagerAdapter.getCount() - 1) {
            llaoutIndicate.setVisibility(View.GONE);
            btn_next.setText(R.string.mz_info_complete);
        } else {
            btn_next.setText(R.string.next_move);
            llaoutIndicate.setVisibility(View.VISIBLE);
            // Reaches No1 to No4 and Point1 to Point3 by stepping R.id.No1 and R.id.Point1 by two,
            // so it relies on the generated ids having that spacing. For index 1: No1 and No2 are
            // disabled, No3 and No4 enabled; Point1 is disabled, Point2 and Point3 enabled.
            for (int i = 0; i < 4; i++) {
                findViewById(R.id.No1 + i * 2).setEnabled(i > index);
            }
            for (int i = 0; i < 3; i++) {
                findViewById(R.id.Point1 + i * 2).setEnabled(i >= index);
            }
        }
    }

    /**
     * Serves the prebuilt page views. Each view is its own key, which is why isViewFromObject
     * compares identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views come from the fixed list, so a page removed by destroyItem comes back as the
            // same instance, with its state kept.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
