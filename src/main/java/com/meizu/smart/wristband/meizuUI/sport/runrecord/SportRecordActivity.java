/*
 * Shows one recorded run and builds a shareable picture of it. onCreate reads the record id from
 * the intent, loads the run and the GPS points stamped between its start and end times, draws the
 * route on a Baidu map, and fills two copies of the stats: an on-screen panel and a hidden share
 * panel. Tapping share takes an asynchronous map snapshot. createShareImage then composes that
 * snapshot, the share panel, a QR code and text into a PNG in the share cache directory. The
 * platform buttons pass that path to showShare, which refuses to share until the file exists. The
 * map view's lifecycle is forwarded from the activity's own callbacks.
 */
package com.meizu.smart.wristband.meizuUI.sport.runrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;
import com.meizu.smart.wristband.meizuUI.share.CutScreen;
import com.meizu.smart.wristband.meizuUI.share.ShareContentCustomizeDemo;
import com.meizu.smart.wristband.meizuUI.widget.scaleview.utils.DrawUtil;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.servers.DBLocationApi;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.utils.SdCardUtil;
import com.meizu.smart.wristband.utils.StringFormatUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SportRecordActivity extends BaseActivity {


    /**
     * File name for the composed share image, joined to the share cache directory in
     * createShareImage, so each new share overwrites the previous file.
     */
    private static final String FILE_SAVEPATH = "sport_record_share.png";
    private Context mContext;

    private LinearLayout ll_share_info;
    private LinearLayout ll_share;
    private LinearLayout ll_info;
    private LinearLayout rl_vift_logo;
    private RelativeLayout rl_share;
    private TextView tv_time;
    private TextView tv_time_length;
    private TextView tv_pace;
    private TextView tv_calorie;
    private TextView tv_distance;
    private TextView tv_avg_heart_rate;

    private TextView tv_day_tip;
    private TextView tv_time_length1;
    private TextView tv_pace1;
    private TextView tv_calorie1;
    private TextView tv_distance1;
    private TextView tv_avg_heart_rate1;
    /**
     * Loaded once in onCreate from the intent's id; every stat text and the share image are
     * derived from it.
     */
    private SportReal realSport;
    /**
     * GPS points recorded between the run's start and end times; getY is used as latitude and getX
     * as longitude throughout.
     */
    private List<Location1> locations;
    /**
     * Starts as the intent's pace extra, then initData and initData_share each overwrite it with a
     * two-decimal string computed from distance and minutes.
     */
    private String paceHis;

    /**
     * Row of platform buttons, shown by the share tap and hidden again by cancel.
     */
    private LinearLayout llShareButton;
    private MapView mMapView;

    /**
     * Path of the image handed to the share SDK; null until a snapshot callback sets it, and
     * replaced by getCutScreen when that path runs.
     */
    private String iconPathString;





    @Override
    public void setView() {
        setContentView(R.layout.mz_activity_sport_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialised before super.onCreate and before any MapView is looked up,
        // because a MapView cannot be created before the SDK is initialised.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        mContext = this;
        DrawUtil.resetDensity(mContext);
        Intent intent = getIntent();
        // A missing extra falls back to id 0, which is passed to the database lookup unchanged.
        int sportID = intent.getIntExtra("KEY_REALSPORT_ID", 0);
        paceHis = intent.getStringExtra("pace");
        realSport = DBSportApi.getRunSport(this, sportID);
        // The point query is bounded by the run's own start and end times, so only points recorded
        // during this run are drawn.
        locations = DBLocationApi.getLocations(this, realSport.getStartTime(), realSport.getEndTime());
        snapshotHolder = (ImageView) findViewById(R.id.snapshot_holder);
        bdView = (MapView) findViewById(R.id.baiduMap);
        llShareButton = (LinearLayout) findViewById(R.id.llShareButton);



        // baiduPoint only queues map setup on the UI thread; initView must run before both init
        // data calls, because those write into the views it looks up.
        baiduPoint();
        initView();
        initData();
        initData_share();
        initListener();

        // Created after baiduPoint has run; only the snapshot path uses it, and that runs
        // later from a map callback.
        handler = new Handler();

    }

    /**
     * The map view used everywhere below; its lifecycle calls are forwarded in onResume, onPause,
     * onDestroy and onSaveInstanceState.
     */
    MapView bdView;
    /**
     * Stands in for the map while the layout is captured, because the capture then draws an
     * ordinary image where the map sits.
     */
    ImageView snapshotHolder;
    /**
     * Route line added once the map has loaded.
     */
    Polyline mBaiPolyline;
    private void baiduPoint(){

        // The map and its view are touched on the main thread, and the load callback is
        // registered before the map lays out.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

        // Logs how many points the query returned.
        Log.i("locations", locations.size() + "");
        // Two or more points draw a route; anything less shows the map at a fixed centre with only
        // the position marker configured.
        if (locations != null && locations.size() > 1) {
            // The middle point serves as both the "my location" dot and the first centre; with 9
            // points that is index 4.
            Location1 locationZx = locations.get(locations.size() / 2);
            Log.i("locationZx", locationZx.getY() + "========" + locationZx.getX());
            // The heading of 100 is a constant; latitude comes from getY and longitude from getX,
            // narrowed to float.
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100).latitude(locationZx.getY().floatValue())
                    .longitude(locationZx.getX().floatValue()).build();
            bdView.getMap().setMyLocationData(locData);
            bdView.getMap().setMyLocationEnabled(true);
            bdView.showZoomControls(false);
            LatLng lls = new LatLng(locationZx.getY().floatValue(), locationZx.getX().floatValue());
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 14 is only a starting view; calZoomSize refits the camera to the whole route
            // once the map has loaded.
            builder.target(lls).zoom(14f);
            bdView.getMap().animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(builder.build()));

            List<LatLng> myPoints = new ArrayList<LatLng>();
            for (int i = 0; i < locations.size(); i++) {
                Location1 location = locations.get(i);
                myPoints.add(new LatLng(location.getY().floatValue(), location.getX().floatValue()));
            }
            // Only the first two and last two points are smoothed, and only when there are at
            // least five; the markers below sit on those smoothed ends.
            myPoints = optimizePoints(myPoints);
            if (myPoints.size() >= 2) {
                // 添加起点图标
                LatLng point = myPoints.get(0);
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.mz_run_start);
                OverlayOptions option = new MarkerOptions().position(point)
                        .icon(bitmap);
                bdView.getMap().addOverlay(option);

                // 添加终点图标
                point = myPoints.get(myPoints.size() - 1);
                bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.mz_run_end);
                option = new MarkerOptions().position(point).icon(bitmap);
                bdView.getMap().addOverlay(option);
            }

            // Registers the load callback that fits the camera and draws the polyline; neither
            // happens until the map reports it has loaded.
            calZoomSize();
        } else {

            // Without a route, the custom position icon is configured with direction shown, and
            // the camera jumps without animation to a fixed centre at zoom 16.
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.mz_map_mypos);
            MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
            bdView.getMap().setMyLocationEnabled(true);
            bdView.getMap().setMyLocationConfigeration(new MyLocationConfiguration(
                    mCurrentMode, true, mCurrentMarker, 0xFFFF88, 0x00FF00));
            LatLng cenpt = new LatLng(22.540690, 113.943062);
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(cenpt).zoom(16)
                            .build());
            bdView.getMap().setMapStatus(mMapStatusUpdate);
        }
        }
        });

    }
    /**
     * Edits the list in place and returns the same list, so its size never changes; lists shorter
     * than five come back untouched. Each step reads the points already replaced before it: the
     * new index 0 feeds index 1, and the new next-to-last point feeds the last. Evenly spaced
     * values pass through unchanged. For latitudes 0, 1, 2, 3, 4: index 0 becomes (0+2+2-4)/5 = 0,
     * and index 1 becomes (0+3+4+3)/10 = 1. Index 3 becomes (16+9+4+1)/10 = 3, and index 4 becomes
     * (12+6+2-0)/5 = 4.
     */
    public List<LatLng> optimizePoints(List<LatLng> inPoint) {
        int size = inPoint.size();
        if (size >= 5) {
            double lat = (3 * inPoint.get(0).latitude + 2
                    * inPoint.get(1).latitude + inPoint.get(2).latitude - inPoint
                    .get(4).latitude) / 5;
            double log = (3 * inPoint.get(0).longitude + 2
                    * inPoint.get(1).longitude + inPoint.get(2).longitude - inPoint
                    .get(4).longitude) / 5;
            LatLng s0 = new LatLng(lat, log);
            inPoint.set(0, s0);

            // Uses the already replaced index 0.
            lat = (4 * inPoint.get(0).latitude + 3 * inPoint.get(1).latitude + 2
                    * inPoint.get(2).latitude + inPoint.get(3).latitude) / 10;
            log = (4 * inPoint.get(0).longitude + 3 * inPoint.get(1).longitude + 2
                    * inPoint.get(2).longitude + inPoint.get(3).longitude) / 10;
            LatLng s1 = new LatLng(lat, log);
            inPoint.set(1, s1);

            // Written into size-2 before the last point is recomputed, so the final formula sees
            // this smoothed value.
            lat = (4 * inPoint.get(size - 1).latitude + 3
                    * inPoint.get(size - 2).latitude + 2
                    * inPoint.get(size - 3).latitude + inPoint.get(size - 4).latitude) / 10;
            log = (4 * inPoint.get(size - 1).longitude + 3
                    * inPoint.get(size - 2).longitude + 2
                    * inPoint.get(size - 3).longitude + inPoint.get(size - 4).longitude) / 10;
            LatLng e1 = new LatLng(lat, log);
            inPoint.set(size - 2, e1);

            // Reaches back to size-5, which is why smoothing needs at least five points.
            lat = (3 * inPoint.get(size - 1).latitude + 2
                    * inPoint.get(size - 2).latitude + inPoint.get(size - 3).latitude - inPoint
                    .get(size - 5).latitude) / 5;
            log = (3 * inPoint.get(size - 1).longitude + 2
                    * inPoint.get(size - 2).longitude + inPoint.get(size - 3).longitude - inPoint
                    .get(size - 5).longitude) / 5;
            LatLng e = new LatLng(lat, log);
            inPoint.set(size - 1, e);
        }
        return inPoint;
    }
    /**
     * Everything runs inside the map-loaded callback, because fitting bounds needs the map's final
     * size. The route points are rebuilt here from the raw locations, so the line follows the
     * unsmoothed track while the markers use smoothed ends.
     */
    private void calZoomSize() {
        if (bdView.getMap() != null) {
            bdView.getMap().setOnMapLoadedCallback(
                    new BaiduMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            if (locations != null && locations.size() > 1) {

                                        List<LatLng> points = new ArrayList<LatLng>();
                                        for (int i = 0; i < locations.size(); i++) {
                                            Location1 location = locations.get(i);
                                            points.add(new LatLng(location.getY().floatValue(), location.getX().floatValue()));
                                        }
                                        // Null means "not seen yet", so the first point seeds all
                                        // four extremes; with more than one point all four are set
                                        // before they are read.
                                        Double maxLat = null;
                                        Double minLat = null;
                                        Double minLog = null;
                                        Double maxLog = null;
                                        for (int i = 0; i < points.size(); i++) {
                                            LatLng loopItem = points.get(i);
                                            if (maxLat == null) {
                                                maxLat = loopItem.latitude;
                                            } else {
                                                if (loopItem.latitude > maxLat) {
                                                    maxLat = loopItem.latitude;
                                                }
                                            }

                                            if (minLat == null) {
                                                minLat = loopItem.latitude;
                                            } else {
                                                if (loopItem.latitude < minLat) {
                                                    minLat = loopItem.latitude;
                                                }
                                            }

                                            if (minLog == null) {
                                                minLog = loopItem.longitude;
                                            } else {
                                                if (loopItem.longitude < minLog) {
                                                    minLog = loopItem.longitude;
                                                }
                                            }

                                            if (maxLog == null) {
                                                maxLog = loopItem.longitude;
                                            } else {
                                                if (loopItem.longitude > maxLog) {
                                                    maxLog = loopItem.longitude;
                                                }
                                            }
                                        }
                                        // The box corners pair the largest latitude with the
                                        // largest longitude and the smallest with the smallest.
                                        // For points (10.0, 20.2) and (10.4, 20.0), northeast is
                                        // (10.4, 20.2), southwest is (10.0, 20.0), and the centre
                                        // below is (10.2, 20.1).
                                        LatLng northeast = new LatLng(maxLat, maxLog);
                                        LatLng southwest = new LatLng(minLat, minLog);
                                        MapStatusUpdate u = MapStatusUpdateFactory
                                                .newLatLngBounds(new LatLngBounds.Builder()
                                                        .include(northeast).include(southwest).build());
                                        bdView.getMap().setMapStatus(u);


                                        // The zoom is read back after the bounds fit, then reduced
                                        // by one and animated around the box centre, leaving a
                                        // margin round the route; a fitted 15 becomes 14.
                                        double zoomLevel = bdView.getMap().getMapStatus().zoom;
                                        LatLng lls = new LatLng((maxLat + minLat) / 2, (minLog + maxLog) / 2);
                                        MapStatus.Builder builder = new MapStatus.Builder();
                                        builder.target(lls).zoom((float) (zoomLevel - 1));
                                        bdView.getMap().animateMapStatus(
                                                MapStatusUpdateFactory.newMapStatus(builder.build()));


                                        // The line is 10 px wide, and its colour carries an alpha
                                        // byte of 0xAA, so the map shows through.
                                        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                                                .color(0xAA61CFDA).points(points);
                                        mBaiPolyline = (Polyline) bdView.getMap().addOverlay(ooPolyline);

                            }
                        }
                    });
        }
    }

    /**
     * 对地图截屏
     */
    private void takeSnapshot() {
        // Swaps the live map for a still bitmap of it, lets the layout redraw, and then hands over
        // to getCutScreen.
        if (bdView.getMap() != null) {
            // 截屏回调接口，因为截屏是耗时操作，所以是在异步里面进行的。
            BaiduMap.SnapshotReadyCallback snapshotCallback = new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    // The map is hidden and the still image shown, so the following layout capture
                    // contains the map picture.
                    snapshotHolder.setImageBitmap(bitmap);
                    snapshotHolder.setVisibility(View.VISIBLE);
                    bdView.setVisibility(View.GONE);
                    // The 10 ms delay lets the view swap be laid out and drawn before rl_share is
                    // captured; handler must already exist, and onCreate creates it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCutScreen();
                        }
                    }, 10);


                }


            };
            // 截取全屏，包括百度地图和百度地图上的视图（比如Marker等）。
            bdView.getMap().snapshot(snapshotCallback);
        }
    }
    /**
     * Created at the end of onCreate; only the snapshot path posts to it.
     */
    Handler handler;
     final void getCutScreen(){
        CutScreen cutScreen = new CutScreen();
        // The capture of rl_share comes back as a file path from CutScreen, replacing any path
        // createShareImage stored earlier.
        iconPathString = cutScreen.getBitmappath(rl_share, 5);


        // Slides ll_share up from 80 dp below its place over one second; fill-after keeps it at
        // the end position. The live map then returns in place of the still image.
        TranslateAnimation ta = new TranslateAnimation(0,0,DensityUtil.dip2px(SportRecordActivity.this,80),0);
        ta.setDuration(1000);
        ta.setFillAfter(true);
        ll_share.startAnimation(ta);
        snapshotHolder.setVisibility(View.GONE);
        bdView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bdView.onResume();
    }


    @Override
    protected void onPause() {
        // The map is paused before the activity's own onPause.
        bdView.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // The map is released before the activity's own onDestroy.
        bdView.onDestroy();
        super.onDestroy();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map stores its state into the same bundle after the activity has saved its own.
        bdView.onSaveInstanceState(outState);
    }
    /**
     * Binds two parallel sets of stat views: the plain ids belong to the on-screen record_info
     * panel, and the ids ending in 1 belong to share_info, which createShareImage captures into
     * the share picture.
     */
    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_length = (TextView) findViewById(R.id.tv_time_length);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_calorie = (TextView) findViewById(R.id.tv_calorie);
        tv_distance = (TextView) findViewById(R.id.tv_dis);
        tv_avg_heart_rate = (TextView) findViewById(R.id.tv_heart);
        rl_vift_logo = (LinearLayout) findViewById(R.id.rl_vift_logo);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
        tv_time_length1 = (TextView) findViewById(R.id.tv_time_length1);
        tv_pace1 = (TextView) findViewById(R.id.tv_pace1);
        tv_calorie1 = (TextView) findViewById(R.id.tv_calorie1);
        tv_distance1 = (TextView) findViewById(R.id.tv_dis1);
        tv_avg_heart_rate1 = (TextView) findViewById(R.id.tv_heart1);
        ll_info = (LinearLayout) findViewById(R.id.record_info);
        ll_share_info = (LinearLayout) findViewById(R.id.share_info);

    }

    private void initUnit() {

        // Only the distance heading changes, and only when UnitUtil's metric flag is false; values
        // are formatted elsewhere.
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            tv_km.setText("Distance(mi)");
        }
    }

    private void initData() {
        // Distance is truncated to int and made non-negative before formatting.
        tv_distance.setText(StringFormatUtil.formatDistanceToStringForRun(this, Math.abs(realSport.getDistance().intValue())));//公里数
        // Duration is end minus start in milliseconds, divided by 1000 and made non-negative;
        // 1,830,000 ms shows as 1830 seconds' worth.
        tv_time_length.setText(StringFormatUtil.formatTimeToString2(this, Math.abs((int) ((realSport.getEndTime().getTime() - realSport.getStartTime().getTime()) / 1000))));//时长
        // Whole minutes from integer division, clamped to at least 1 so the divisions below never
        // divide by zero; a 45-second run gives 0, then 1.
        int time = (int) ((realSport.getEndTime().getTime() - realSport
                .getStartTime().getTime()) / (1000 * 60));
        if (time <= 0) {
            time = 1;
        }
        DecimalFormat df = new DecimalFormat(
                "0.00");
        // distance/time is integer division before the float divide; 5000 over 30 minutes gives
        // 166, then 0.166, formatted as "0.17".
        paceHis = df.format(realSport.getDistance().intValue()
                / time / 1000f);
        // The pace shown comes from DBSportApi.getPace with the clamped minutes, not from paceHis,
        // and is printed with two decimals.
        double pace = DBSportApi.getPace(time, realSport
                .getDistance());
        tv_pace.setText(df.format(pace));//配速
        // The stored calorie value is divided by 1000 before formatting; 250000 becomes 250.0.
        String calorie = StringFormatUtil.formatCalorieToString(this, realSport.getCalorie() / 1000f);
        tv_calorie.setText(calorie);


        // A missing average heart rate shows "--" rather than a number.
        if(realSport.getAvgHeart() != null) {
            tv_avg_heart_rate.setText(""+ Math.abs(realSport.getAvgHeart().intValue()));
        } else {
            tv_avg_heart_rate.setText("--");
        }


        // The end time fills the date-and-time line, and the start time fills the day tip; the
        // share image redraws the same end-time string on its badge.
        tv_time.setText(SystemContant.timeFormat18.format(realSport.getEndTime())+" "+SystemContant.timeFormat0.format(realSport.getEndTime()));//结束时间
        tv_day_tip.setText(SystemContant.timeFormat13.format(realSport.getStartTime()));//开始时间

    }

    /**
     * Repeats initData's calculations for the share panel's views; a change to one formula needs
     * the same change in the other to keep screen and share image in agreement.
     */
    private void initData_share() {
        tv_distance1.setText(StringFormatUtil.formatDistanceToStringForRun(this, Math.abs(realSport.getDistance().intValue())));//公里数
        tv_time_length1.setText(StringFormatUtil.formatTimeToString2(this, Math.abs((int) ((realSport.getEndTime().getTime() - realSport.getStartTime().getTime()) / 1000))));//时长
        int time = (int) ((realSport.getEndTime().getTime() - realSport
                .getStartTime().getTime()) / (1000 * 60));
        if (time <= 0) {
            time = 1;
        }
        DecimalFormat df = new DecimalFormat(
                "0.00");
        paceHis = df.format(realSport.getDistance().intValue()
                / time / 1000f);
        double pace = DBSportApi.getPace(time, realSport
                .getDistance());
        tv_pace1.setText(df.format(pace));//配速
        String calorie = StringFormatUtil.formatCalorieToString(this, realSport.getCalorie() / 1000f);
        tv_calorie1.setText(calorie);
        if(realSport.getAvgHeart() != null) {
            tv_avg_heart_rate1.setText(""+ Math.abs(realSport.getAvgHeart().intValue()));
        } else {
            tv_avg_heart_rate1.setText("--");
        }
    }



    /**
     * Back finishes the activity. Share disables itself, starts composing the image and reveals
     * the platform row, while cancel re-enables share and hides the row again. Each platform
     * button passes the current iconPathString.
     */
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
                // Keeps repeated taps from starting further snapshots until cancel re-enables the
                // button.
                findViewById(R.id.tv_share).setEnabled(false);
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


        findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read when the button is tapped, so a tap made before the snapshot
                // callback finishes still sees null and gets the toast.
                showShare(iconPathString,Wechat.NAME);
            }
        });
        findViewById(R.id.share_weixin_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString,WechatMoments.NAME);
            }
        });
        findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString,SinaWeibo.NAME);
            }
        });
        findViewById(R.id.share_qqspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString,QZone.NAME);
            }
        });
        findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(iconPathString,QQ.NAME);
            }
        });

    }

    /**
     * Composes the share picture inside the snapshot callback. The canvas is 160 px wider than the
     * map snapshot and taller by the QR height plus 150. A 1080x1200 snapshot with a 200 px QR
     * code gives a 1240x1550 image: a shadowed white card with the map at (80, 80), the stats
     * panel on the map's lower edge, and the QR code and two lines of text underneath.
     */
    private void createShareImage() {
        BaiduMap.SnapshotReadyCallback snapshotCallback = new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // The cache bitmap is copied before caching is switched off, because switching it
                // off releases the cache bitmap.
                ll_share_info.setDrawingCacheEnabled(true);
                Bitmap bInfo = Bitmap.createBitmap(ll_share_info.getDrawingCache());
                ll_share_info.setDrawingCacheEnabled(false);
                Bitmap bQRCode = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_qr_code);
                int mapWidth = bitmap.getWidth();
                int mapHeight = bitmap.getHeight();
                int shareWidth = mapWidth + 160;
                // The extra height is 80 for the top margin plus 40 and 30 of spacing around the
                // QR row.
                int shareHeight = mapHeight + bQRCode.getHeight() + 80 + 40 + 30;
                Bitmap shareBitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(shareBitmap);
                canvas.drawColor(Color.WHITE);

                Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shadowPaint.setShadowLayer(15, 1, 5, Color.parseColor("#CCCCCC"));
                shadowPaint.setColor(Color.parseColor("#FFFFFF"));
                // The card spans from 40 px to 40 px beyond the map on each side, so its shadow
                // frames the map drawn at (80, 80).
                canvas.drawRect(40,40,mapWidth+120,mapHeight+80, shadowPaint);
                canvas.drawBitmap(bitmap, 80, 80, null);
                // The stats panel is centred across the map's width and its bottom edge sits on
                // the map's bottom edge.
                canvas.drawBitmap(bInfo, (mapWidth - bInfo.getWidth()) / 2 + 80, mapHeight + 80 - bInfo.getHeight(), null);
                canvas.drawBitmap(bQRCode, 50, mapHeight + 130, null);


                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(DrawUtil.sp2px(14));
                paint.setColor(Color.WHITE);
                String strTime = (SystemContant.timeFormat18.format(realSport.getEndTime())+" "+SystemContant.timeFormat0.format(realSport.getEndTime()));
                // The text is measured at its final 14 sp size first, so the badge can be sized to
                // it.
                float textWidith = paint.measureText(strTime);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#cccccc"));
                paint.setAntiAlias(true);// 设置画笔的锯齿效果
                // The badge runs from x 100 to 30 px past the text width, and from y 100 to 170;
                // the text starts at x 110, leaving 10 px on the left and 20 px on the right.
                RectF timeBadge = new RectF(100, 100, 130 + textWidith, 170);// 设置个新的长方形


                canvas.drawRoundRect(timeBadge, 30, 30, paint);//第二个参数是x半径，第三个参数是y半径

                paint.setTextSize(DrawUtil.sp2px(14));
                paint.setColor(Color.WHITE);

                canvas.drawText(strTime, 110, 150, paint);
                paint.setTextSize(DrawUtil.sp2px(18));
                paint.setColor(Color.BLACK);

                // Both tip lines sit right of the QR code, 20 px clear of it, and straddle its
                // vertical middle 30 px above and 50 px below.
                canvas.drawText(getString(R.string.sport_share_tip1), bQRCode.getWidth() + 50 + 20, mapHeight + 80 + 60 + bQRCode.getHeight() / 2 - 30, paint);
                paint.setColor(Color.parseColor("#5ED1DC"));
                canvas.drawText(getString(R.string.sport_share_tip2), bQRCode.getWidth() + 50 + 20, mapHeight + 80 + 60 + bQRCode.getHeight() / 2 + 50, paint);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();


                // Only the QR code and panel copies are freed here; shareBitmap and the snapshot
                // stay as they are.
                bQRCode.recycle();
                bInfo.recycle();
                // The path is stored before the file is written; showShare checks that the file
                // exists before using it.
                iconPathString = SdCardUtil.getShareCacheDir(mContext)+"/"+FILE_SAVEPATH;
                File savedir = new File(SdCardUtil.getShareCacheDir(mContext));
                if (!savedir.exists()) {
                    savedir.mkdirs();
                }
                FileOutputStream out = null;
                // If the file cannot be opened, out stays null and nothing is written.
                try {
                    out = new FileOutputStream(iconPathString);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.i("运动记录分享图片保存失败");
                }
                try {
                    if (null != out) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        LogUtil.i("运动记录分享图片保存成功");
                    }
                } catch (IOException e) {
                    LogUtil.i("运动记录分享图片保存失败");
                } finally {
                    // The stream is closed in finally so it is released even when compressing or
                    // flushing fails.
                    try {
                        if (null != out) {
                            out.close();
                        }
                    } catch (IOException e) {
                        LogUtil.i("运动记录分享图片保存失败");
                    }
                }





            }


        };
        bdView.getMap().snapshot(snapshotCallback);
    }

    /**
     * A path that is not set yet, or whose file does not exist yet, means the snapshot is still
     * being written: a toast is shown and sharing stops.
     */
    private void showShare(String iconPathString, String platform) {
        if (null == iconPathString || !new File(iconPathString).exists()) {
            Toast.makeText(mContext, "生成图片中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sets up the one-key share dialog with SSO authorisation off, a fixed comment, and dialog
        // mode.
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setComment("Have a look now!");
        oks.setDialogMode();
        //允许使用SDcard
        if (SdCardUtil.ExistSDCard() && SdCardUtil.getSDFreeSize() > 1) {
            oks.setImagePath(iconPathString);//确保SDcard下面存在此张图片
            oks.setImageUrl(iconPathString);
        }
        oks.setFilePath(iconPathString);//图片的本地文件路径，平台鉴定如果本地路径，将直接分享给以上平台。

        oks.disableSSOWhenAuthorize();
        // A null platform is not passed on, so no platform is fixed.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        // 启动分享GUI
        oks.show(this);
    }


}
