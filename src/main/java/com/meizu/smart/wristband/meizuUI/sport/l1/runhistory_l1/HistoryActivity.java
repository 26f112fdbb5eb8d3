/*
 * Builds the sport history screen for one sport type, passed as the "type" extra. onCreate reads
 * the type first, because the layout chosen in setView and the record filter both depend on it,
 * then binds views, builds the list data and wires listeners. createData reads the run records
 * from DBSportApi, keeps those of the chosen type, writes totals into the summary views and turns
 * each record into a display-ready ItemEntity. CustomAdapter shows these items. A row click opens
 * the record screen for that type with the record id and pace.
 */
package com.meizu.smart.wristband.meizuUI.sport.l1.runhistory_l1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportFitnessRecordActivity;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportRecordActivity;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.servers.DBSportApi;
import com.meizu.smart.wristband.utils.StringFormatUtil;
import com.meizu.smart.wristband.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Extra key under which onItemClick passes the selected record id.
     */
    public static final String KEY_REALSPORT_ID = "KEY_REALSPORT_ID";

    private TextView total_distance,total_count,total_calorie,total_time;
    private XListView myListView;
    private Handler mHandler;
    private int sportType;

    @Override
    public void setView() {

        // Uses sportType, so it must run after sportType is read from the intent.
        if(sportType == 2 ){
            setContentView(R.layout.activity_history_fitness);
        }else{
            setContentView(R.layout.activity_history);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which selects the non-fitness layout and keeps only records of
        // type 0.
        sportType = getIntent().getIntExtra("type", 0);
        mHandler = new Handler();
        setView();
        initView();
        initData();
        setListener();
    }

    private void initView(){
        total_distance = (TextView) findViewById(R.id.tv_total_dis);
        total_count = (TextView) findViewById(R.id.tv_sport_num);
        total_calorie = (TextView) findViewById(R.id.tv_calorie);
        total_time = (TextView) findViewById(R.id.tv_time);
        myListView = (XListView) findViewById(R.id.mylist);
    }

    private void initData(){
        List<ItemEntity> data = createData();
        CustomAdapter adapter = new CustomAdapter(getApplication(), data);
        adapter.setType(sportType);
        myListView.setAdapter(adapter);
        // The adapter is also the scroll listener, so scrolling updates the pinned month header.
        myListView.setOnScrollListener(adapter);
        myListView.setOnItemClickListener(this);
    }

    private void setListener(){
        RxView.clicks(findViewById(R.id.ib_back)).subscribe((aVoid -> finish()));
    }


    private List<ItemEntity> createData() {
        List<ItemEntity> list = new ArrayList<>();
        List<SportReal> sports;
        List<SportReal> temps = DBSportApi.getAllRunSport(this);
        if (temps != null && temps.size() != 0) {
            sports = new ArrayList<>();
            for (SportReal sportReal : temps) {
                // Records with a null type never match, so they are dropped.
                if (sportReal.getType() != null && sportReal.getType() == sportType) {
                    sports.add(sportReal);
                }
            }
            int dis = 0;
            float carolie = 0;
            int useTime = 0;
            // Months are keyed as year * 12 + zero-based month, so December and the following
            // January get distinct, consecutive keys.
            HashMap<Integer, Integer> mouthDistance = new HashMap<>();
            for (SportReal sportReal : sports) {
                dis += sportReal.getDistance();
                carolie += sportReal.getCalorie();
                Calendar cl =Calendar.getInstance();
                cl.setTime(sportReal.getStartTime());
                // Keyed by year and month, as the month header (yyyy-MM) is.
                int mouth = cl.get(Calendar.YEAR) * 12 + cl.get(Calendar.MONTH);
                Integer dis_entry = mouthDistance.get(mouth);
                // The first record of a month starts that month's total from 0.
                if(dis_entry == null){
                    dis_entry = 0;
                }
                dis_entry += sportReal.getDistance();
                mouthDistance.put(mouth, dis_entry);

                // The clamp is applied after every addition, so a running total that goes negative
                // restarts from 0.
                dis = dis < 0 ? 0 :dis;
                carolie = carolie <0 ? 0:carolie;

                // Whole seconds, truncated: a 90.9 s record counts as 90.
                int sport_senconds = (int) ((sportReal.getEndTime().getTime() - sportReal.getStartTime().getTime()) / 1000);
                useTime += sport_senconds;
            }
            // The summed calorie value is divided by 1000 before formatting, the same scaling used
            // for each row.
            total_calorie.setText(StringFormatUtil.formatCalorieToString(this, (carolie/1000f)));
            // Shows "0" when records exist but none has the chosen type.
            total_count.setText(""+sports.size());
            //如果是健身，这里没有距离，显示时间
            if(sportType == 2 ){
                String sport_long = TimeUtil.formatSeconds(useTime);
                total_time.setText(sport_long);
            }else {
                // Only one of total_distance and total_time is written, and the other keeps its
                // layout default.
                total_distance.setText(StringFormatUtil.formatDistanceToStringForRun(this, (int)dis));
            }

            Calendar Cl = Calendar.getInstance();
            // A second pass is needed because each row shows its month's total, which is complete
            // only after the first loop has finished.
            for (SportReal sportReal : sports) {
                Cl.setTime(sportReal.getStartTime());
                int mouth = Cl.get(Calendar.YEAR) * 12 + Cl.get(Calendar.MONTH);
                String time = SystemContant.timeFormat0.format(sportReal.getStartTime())
                        + "-" + SystemContant.timeFormat0.format(sportReal.getEndTime());
                String month = SystemContant.timeFormat15.format(sportReal.getStartTime());
                String distance = StringFormatUtil.formatDistanceToStringForRun(this, sportReal.getDistance());
                String calorie = StringFormatUtil.formatCalorieToString(this,sportReal.getCalorie()/1000f);
                String heart = "" + sportReal.getAvgHeart();

                // The same "0.00" format serves both the pace and the month distance.
                DecimalFormat df = new DecimalFormat("0.00");
                String pace;
                // Zero or negative distance gives "0.00" directly, which avoids dividing by a zero
                // distance.
                if (sportReal.getDistance() <= 0){
                    pace = "0.00";
                }else{
                    // Minutes are truncated: 25 min 59 s counts as 25. Reversed start and end
                    // times are handled by swapping them on the next line.
                    int min = (int) ((sportReal.getEndTime().getTime() - sportReal.getStartTime().getTime()) / 1000 / 60);
                    if(min <0 ) min = (int) ((sportReal.getStartTime().getTime() - sportReal.getEndTime().getTime()) / 1000 / 60);
                    // Minutes per km, as the unit says: 5000 m over 25 min gives 25 / 5 = "5.00".
                    pace = df.format(min / (sportReal.getDistance()/1000f));
                }

                int sport_senconds = (int) ((sportReal.getEndTime().getTime() - sportReal.getStartTime().getTime()) / 1000);
               String  sport_long = TimeUtil.formatSeconds(sport_senconds);

                String summart = SystemContant.timeFormat18.format(sportReal.getStartTime());
                // month_dis example: records of 3200 m and 4500 m in one month give 7700 / 1000,
                // formatted as "7.70" with the km string appended.
                ItemEntity itemEntity = new ItemEntity(sportType,month,df.format(mouthDistance.get(mouth)/1000f) + getString(R.string.km),
                        distance,summart,time,pace,calorie,heart,sport_long);
                // onItemClick casts this id to Integer, so the record id must be an Integer.
                itemEntity.tag = sportReal.getId();
                list.add(itemEntity);
            }
        } else {
            // With no stored records the list is null and the summary views keep their layout
            // defaults. The adapter treats null as empty.
            list = null;
        }

        return list;
    }

    /**
     * Holds one row's display strings. month is both the grouping key and the header text for
     * CustomAdapter.
     */
    class ItemEntity {
        public int type;
        public String month;  // 月份
        public String month_dis; // 月总里程
        public String day_dis;   // 日里程
        public String day_dur;  // 日时间
        public String time; // 时间开始和结束
        public String speed;   // 配速
        public String kcal;   // 卡路里
        public String heart_rate;// 心率
        public Object tag;// 实时记录id

        public String sport_long;// 运动时长

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public ItemEntity(int type, String month, String month_dis, String day_dis, String day_dur,String time, String speed, String kcal, String heart_rate,String sport_long) {
            super();
            this.type = type;
            this.month = month;
            this.month_dis = month_dis;
            this.day_dis = day_dis;
            this.day_dur = day_dur;
            this.time = time;
            this.speed = speed;
            this.kcal = kcal;
            this.heart_rate = heart_rate;
            this.sport_long = sport_long;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the adapter, so it is the ItemEntity built in createData.
        ItemEntity entity = (ItemEntity) adapterView.getItemAtPosition(position);
        Intent intent;
        if(sportType == 2){
            intent = new Intent(HistoryActivity.this, SportFitnessRecordActivity.class);
        }else{
            intent = new Intent(HistoryActivity.this, SportRecordActivity.class);
        }
        // Unboxing the tag gives the record id. The pace string is passed along as shown in the
        // row.
        intent.putExtra(KEY_REALSPORT_ID, ((Integer)entity.tag).intValue());
        intent.putExtra("pace",entity.getSpeed());
        startActivity(intent);
    }
}
