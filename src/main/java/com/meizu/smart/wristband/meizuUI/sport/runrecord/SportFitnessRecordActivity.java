/*
 * Shows one recorded workout. onCreate loads the sport record by the id in the intent, then the
 * location rows and heart-rate samples inside its start and end times, and fills a heart-rate line
 * chart and summary text views. The heart-rate values are copied into ShowheartRateList before the
 * chart is built from them. Tapping share draws the info panel and a QR code onto one bitmap,
 * saves it as a PNG and shows the platform buttons. Each platform button hands that saved path,
 * kept in iconPathString, to showShare.
 */
package com.meizu.smart.wristband.meizuUI.sport.runrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.SDKInitializer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.share.ShareContentCustomizeDemo;
import com.meizu.smart.wristband.meizuUI.widget.scaleview.utils.DrawUtil;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.servers.DBHeartRateApi;
import com.meizu.smart.wristband.servers.DBLocationApi;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.utils.SdCardUtil;
import com.meizu.smart.wristband.utils.StringFormatUtil;

import dolphin.tools.util.LogUtil;

import rx.functions.Action1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SportFitnessRecordActivity extends BaseActivity {

    /**
     * Set to this in onCreate and used for resources, toasts and the share cache directory.
     */
    private Context mContext;

    private Handler handler;

    private TextView tv_time, tv_time_length, tv_calorie, tv_avg_heart_rate;
    private LinearLayout rl_vift_logo, llShareButton;
    /**
     * Path of the PNG written by createShareImage; stays null until share is tapped for the first
     * time.
     */
    private String iconPathString;
    /**
     * Read from the intent, then replaced in initData by the pace computed from the record.
     */
    private String paceHis;
    /**
     * Heart-rate values in query order; each value's index becomes its x position on the chart.
     */
    private ArrayList<Integer> ShowheartRateList = new ArrayList<>();
    private SportReal realSport;
    private List<Location1> locations;
    private LinearLayout ll_share, ll_info;
    private LineChart mChart;

    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_sport_fitness_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gets the application context rather than the activity, so the map SDK does not keep a
        // reference to this screen.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        mContext = this;
        DrawUtil.resetDensity(mContext);
        Intent intent = getIntent();
        // A missing extra gives id 0.
        int sportID = intent.getIntExtra("KEY_REALSPORT_ID", 0);
        paceHis = intent.getStringExtra("pace");
        realSport = DBSportApi.getRunSport(this, sportID);
        // Both queries use the session's start and end times, so only rows recorded during this
        // workout are loaded.
        locations = DBLocationApi.getLocations(this, realSport.getStartTime(), realSport.getEndTime());
        List<HeartRate> hearts = DBHeartRateApi.getRunHeartRate(this, realSport.getStartTime(), realSport.getEndTime());
        // When no heart data comes back, the list stays empty and the chart shows only the 31 x
        // labels.
        if (hearts != null) {
            for (HeartRate heartRate : hearts) {
                ShowheartRateList.add(heartRate.getValue());
            }
        }
        // Looked up before initListener, whose share and cancel handlers toggle its visibility.
        llShareButton = (LinearLayout) findViewById(R.id.llShareButton);
        // The order matters: initView assigns mChart before initChart uses it, and the chart reads
        // ShowheartRateList filled just above.
        initView();
        initChart();
        setChartData();
        initData();
        initListener();
        handler = new Handler();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_length = (TextView) findViewById(R.id.tv_time_length);
        tv_calorie = (TextView) findViewById(R.id.tv_calorie);
        tv_avg_heart_rate = (TextView) findViewById(R.id.tv_heart);
        ll_info = (LinearLayout) findViewById(R.id.record_info);
        mChart = (LineChart) findViewById(R.id.chart1);

    }

    /**
     * Fixes the look of the chart: bottom x axis, a left y axis only, no legend and no background
     * grid.
     */
    private void initChart() {
        mChart.setDescription("");
        // 是否显示背景
        mChart.setDrawGridBackground(false);
        // XAxis样式
        XAxis x = mChart.getXAxis();
        x.setEnabled(true);
        x.setDrawLabels(true);
        x.setAxisLineColor(Color.parseColor("#B2B2B2"));
        x.setTextColor(getResources().getColor(R.color.mz_black_aplha60));
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setDrawGridLines(false);
        // 跳过
        x.setLabelsToSkip(4);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);

        YAxis y = mChart.getAxisLeft();
        y.setGridColor(Color.parseColor("#B2B2B2"));
        // Forces four evenly spaced labels between the fixed bounds set below, which gives 50,
        // 100, 150 and 200.
        y.setLabelCount(4, true);
        y.setTextColor(Color.GRAY);
        y.enableGridDashedLine(10f, 10f, 0f);
        y.setDrawAxisLine(false);
        y.setStartAtZero(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // The y range is fixed at 50 to 200 whatever the samples are, so values outside it fall
        // off the plot.
        y.setAxisMinValue(50);
        y.setAxisMaxValue(200);
        y.setDrawTopYLabelEntry(true);

        mChart.getLegend().setEnabled(false);
        setChartData();
    }

    /**
     * Builds one string label per x index and one entry per heart-rate sample, then zooms so about
     * 30 columns fill the width.
     */
    private void setChartData() {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        // At least 30 columns are used so short sessions keep the same spacing. With 12 samples
        // the axis still gets 31 labels, "0" to "30", but only 12 entries at x 0 to 11. With 45
        // samples it gets 46 labels.
        int XValueLeng = 0;
        if (ShowheartRateList.size() > 30) {
            XValueLeng = ShowheartRateList.size();
        } else {
            XValueLeng = 30;
        }
        // The bound is inclusive, so there is always one more label than XValueLeng.
        for (int i = 0; i <= XValueLeng; i++) {
            if (i < ShowheartRateList.size()) {
                int value = ShowheartRateList.get(i);
                vals1.add(new Entry(value, i));
            }
            xVals.add("" + i);
        }
        // zoom so that 30 points fill the visible width
        int mWidth = mChart.getWidth();
        // With 45 samples the scale is 1.5, so the view is zoomed 1.5 times and shows about 30
        // columns. With 30 or fewer samples it is 1.0.
        float XScale = (float) XValueLeng / 30;
        // Zoom is relative to the current scale, so the chart is reset first. Otherwise the second
        // call of this method would compound the zoom.
        mChart.fitScreen();
        mChart.zoom(XScale, 1f, (float) mWidth, 0f);

        LineDataSet set1;
        set1 = new LineDataSet(vals1, "DataSet 1");
        // A smoothed, filled line without point circles. The highlight colour is transparent, so a
        // tap draws no visible marker.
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

        LineData data = new LineData(xVals, set1);
        // Hides the number that would otherwise be printed at each point.
        data.setDrawValues(false);
        // set data

        mChart.setData(data);

    }

    /**
     * Fills the summary views from realSport; the duration is end minus start in seconds, taken as
     * an absolute value.
     */
    private void initData() {
        tv_time_length.setText(StringFormatUtil.formatTimeToString2(
                this,
                Math.abs((int) (((realSport.getEndTime().getTime() - realSport.getStartTime().getTime())) / 1000))));
        // Whole minutes, rounded down and then clamped to at least 1 so the pace division never
        // divides by zero. For example, 30 s gives 0, which becomes 1.
        int min = (int) ((realSport.getEndTime().getTime() - realSport.getStartTime().getTime()) / 1000 / 60);
        min = min <= 0 ? 1 : min;
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, a distance of 3000 over 15 minutes gives 3000 / 15 / 1000 = 0.2, formatted
        // as "0.20".
        paceHis = df.format(realSport.getDistance() / min / 1000f);
        DBSportApi.getPace(min, realSport.getDistance());

        // The stored calorie value is divided by 1000 before formatting, so 250000 becomes 250.0.
        String calorie = StringFormatUtil.formatCalorieToString(this, (float) realSport.getCalorie() / 1000);
        tv_calorie.setText(calorie);

        // A null average shows "--"; otherwise its absolute value is shown.
        if (realSport.getAvgHeart() != null) {
            tv_avg_heart_rate.setText("" + (Math.abs(realSport.getAvgHeart())));
        } else {
            tv_avg_heart_rate.setText("--");
        }
        // End date and time joined by a space; createShareImage builds the same string for the
        // picture.
        tv_time.setText(SystemContant.timeFormat18.format(realSport.getEndTime()) + " "
                + SystemContant.timeFormat0.format(realSport.getEndTime()));
    }

    private void initListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        RxView.clicks(findViewById(R.id.tv_share)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The share button stays disabled while the panel is open, so the image is not
                // redrawn on every tap. Cancel enables it again.
                findViewById(R.id.tv_share).setEnabled(false);
                // Runs on the click before the panel appears, so the file is normally written
                // before any platform button can be pressed.
                createShareImage();
                llShareButton.setVisibility(View.VISIBLE);
            }
        });

        RxView.clicks(findViewById(R.id.id_share_cancel)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                findViewById(R.id.tv_share).setEnabled(true);
                llShareButton.setVisibility(View.GONE);
            }
        });

        // Each platform button reads iconPathString when it is clicked, not when the listener is
        // set up.
        findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString, Wechat.NAME);
            }
        });
        findViewById(R.id.share_weixin_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString, WechatMoments.NAME);
            }
        });
        findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString, SinaWeibo.NAME);
            }
        });
        findViewById(R.id.share_qqspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString, QZone.NAME);
            }
        });
        findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString, QQ.NAME);
            }
        });
    }

    private static final String FILE_SAVEPATH = "sport_record_share.png";

    /**
     * Draws the info panel and the QR code on a white canvas, adds the end time and two tip
     * strings, and writes the result as a PNG to the share cache directory.
     */
    private void createShareImage() {

        // The drawing cache is switched on only for the length of the capture.
        ll_info.setDrawingCacheEnabled(true);
        Bitmap bInfo = Bitmap.createBitmap(ll_info.getDrawingCache());
        ll_info.setDrawingCacheEnabled(false);
        Bitmap bQRCode = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_qr_code);
        int infoWidth = ll_info.getWidth();
        int infoHeight = ll_info.getHeight();

        // Example: an info panel of 900x600 with a 200 px QR code gives a 1060x950 canvas. The QR
        // code then sits at (50, 730), and the two tips sit at x 270 on baselines 810 and 890.
        int shareWidth = infoWidth + 160;
        int shareHeight = infoHeight + bQRCode.getHeight() + 150;
        Bitmap shareBitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.ARGB_8888);
        // 产生一个同样大小的画布
        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawColor(Color.WHITE);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShadowLayer(15, 1, 5, Color.parseColor("#CCCCCC"));
        shadowPaint.setColor(Color.parseColor("#FFFFFF"));
        // The shadowed white card spans from (40,40) to (infoWidth+120, infoHeight+80). That is 40
        // px outside the info drawn at (80,80) on the left, top and right, with the bottom edge
        // flush with it.
        canvas.drawRect(40, 40, infoWidth + 120, infoHeight + 80, shadowPaint);
        // 绘制info 图片
        canvas.drawBitmap(bInfo, 80, 80, null);
        // 绘制二维码图片
        canvas.drawBitmap(bQRCode, 50,infoHeight + 130, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DrawUtil.sp2px(16));
        paint.setColor(Color.WHITE);
        String strTime = SystemContant.timeFormat18.format(realSport.getEndTime()) + " " + SystemContant.timeFormat0.format(realSport.getEndTime());
        // The width is measured at the same 16 sp size used for drawing, so (shareWidth - width) /
        // 2 centres the time text on baseline 180.
        float textWidith = paint.measureText(strTime);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setAntiAlias(true);
        paint.setTextSize(DrawUtil.sp2px(16));
        paint.setColor(Color.BLACK);
        canvas.drawText(strTime, (shareWidth - textWidith) / 2.0f, 180, paint);
        paint.setTextSize(DrawUtil.sp2px(18));
        paint.setColor(Color.BLACK);
        canvas.drawText(getString(R.string.sport_share_tip1), bQRCode.getWidth() + 50 + 20, infoHeight + 140 + bQRCode.getHeight() / 2 - 30, paint);
        paint.setColor(Color.parseColor("#5ED1DC"));
        canvas.drawText(getString(R.string.sport_share_tip2), bQRCode.getWidth() + 50 + 20, infoHeight + 140 + bQRCode.getHeight() / 2 + 50, paint);


        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The source bitmaps are recycled only after they have been drawn into shareBitmap.
        bQRCode.recycle();
        bInfo.recycle();
        // The file name is fixed, so each share overwrites the previous image.
        iconPathString = SdCardUtil.getShareCacheDir(mContext) + "/" + FILE_SAVEPATH;
        File savedir = new File(SdCardUtil.getShareCacheDir(mContext));
        if (!savedir.exists()) {
            savedir.mkdirs();
        }

        // If the file cannot be opened, out stays null and the compress step is skipped.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(iconPathString);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.i("运动记录分享图片保存失败");
        }
        try {
            if (out != null) {
                // PNG is lossless, so the quality value 100 has no effect.
                shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
            LogUtil.i("运动记录分享图片保存成功");
        } catch (IOException e) {
            LogUtil.i("运动记录分享图片保存失败");
        }
    }

    /**
     * 分享
     *
     * @param iconPathString
     * @param platform
     */
    private void showShare(String iconPathString, String platform) {
        // A path that is set but whose file is missing shows a toast and stops. A null path skips
        // this check and goes on to share.
        if (iconPathString != null) {
            File file = new File(iconPathString);
            if (!file.exists()) {
                Toast.makeText(mContext, "生成图片中...", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setComment("Have a look now!");
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();

        // The image path is set only when an SD card is present with free size over 1. The file
        // path below is always set.
        if (SdCardUtil.ExistSDCard() && SdCardUtil.getSDFreeSize() > 1) {
            oks.setImagePath(iconPathString);
            oks.setImageUrl(iconPathString);
        }
        oks.setFilePath(iconPathString);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The platform is forced only when one is given.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 去自定义不同平台的字段内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        oks.show(this);
    }
}
