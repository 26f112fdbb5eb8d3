/*
 * Lists the wristband's alarms and lets the user add, edit, switch on or off and delete them. Each
 * alarm is a comma-separated string kept in the static alarmsList, made of an index, two further
 * fields, an eight-character bit field and a time field. In the bit field, characters 0 to 6 mark
 * weekdays and character 7 marks the alarm as on. onCreate loads the list from the user database,
 * switches off one-shot alarms whose time has passed, and binds the list through AlarmListAdapter.
 * Edits happen in AlarmEditActivity and come back through onActivityResult, where saveAlarm stores
 * the whole list and sends the changed alarm to the band in a shorter form. When the band's core
 * version is low, a dialog offers a firmware update: a version check runs first, then the DFU
 * screen opens.
 */
package com.meizu.smart.wristband.meizuUI.setting.alarm;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.Producter;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.widget.ListScrollView;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.GainEvent;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.VersionServer;
import com.meizu.smart.wristband.ota.nodic.DfuActivity;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelSettingManager;
import com.meizu.smart.wristband.utils.Gettime;
import com.meizu.smart.wristband.utils.NumberFormat;
import com.meizu.smart.wristband.utils.TimeUtil;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AlarmActivity extends BaseActivity {
	
	/**
	 * Static, so every instance shares it. An entry's position in the list is its alarm index, and
	 * updateAlarmIndex copies that position into the entry's first character.
	 */
	protected static List<String> alarmsList = new ArrayList<>();
	/**
	 * Raw entries from DBUserApi.getAlarmString, or null. It is read only while alarmsList is
	 * rebuilt.
	 */
	protected static String[] alarms_String;
	protected int operating_alarm = 0;//When enter alarm,this index flag will save to know this operation for which alarm item.
	private ListView alarm_listview;
	private AlarmListAdapter myListAdapter;
	/**
	 * Seven weekday labels. Label i pairs with character i of an alarm's bit field, and
	 * initAlarmUI treats character i as Calendar day-of-week i+1.
	 */
	private String [] array_week;

	private boolean firstIn;
	private ListScrollView scrollView;

	private boolean isAddAlarm = false;
	/**
	 * Set once in initData. initAlarmUI measures every row's countdown from this time, so the
	 * countdowns do not advance while the screen stays open.
	 */
	private int current_hour = 0;
	private int current_minute = 0;
	
	/**
	 * Text colours for rows whose alarm is on or off, applied by setTextCheck.
	 */
	private int open_color;
	private int close_color;
	

	@Override
	public void setView() {
		setContentView(R.layout.mz_activity_alarm_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The clock time is captured before any row is bound, and the list is loaded before
		// initView attaches the adapter.
		initData();
		
		getDatabaseAlarm();
		
		open_color = Color.parseColor("#E6000000");
		close_color = Color.parseColor("#4D000000");
		
		initView();
		
		
		setListener();
		
		firstIn = true;
		chenckBandVersion();
	}
	/**
	 * Parses the main device's core version as an integer and shows the update dialog when it is
	 * below 143. With no main device nothing happens.
	 */
	private void chenckBandVersion(){
		BtDev mDev = DBDeviceApi.getMainDevice(this);
		if(mDev != null) {
			String ver = mDev.getCoreVersion();
			if (Integer.parseInt(ver) < 143)
				showCheckDlg();
		}
	}

	private void setListener(){
		

		//return
		RxView.clicks(findViewById(R.id.ib_back))
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						finish();
					}
				});
		
		//add alarm
		findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new alarm's index equals the current count, so the new entry is appended after
				// the existing ones.
				operating_alarm = alarmsList.size();
				// The cap of ten keeps indices between 0 and 9, a single character, which is what
				// updateAlarmIndex expects.
				if(operating_alarm == 10){//MAX alarm 10
					Toast.makeText(AlarmActivity.this, R.string.alarm_ten_more, Toast.LENGTH_SHORT).show();
					return;
				}
				JumpToEditActivity(true,operating_alarm);
			}
		});
	}
	
	//Jump to edit alarm activity
	//Add: default alarm format, eg: 0,0,00,00000000,201612140800
	//Edit:  get the specify format string.
	private void JumpToEditActivity(boolean bAdd,int index) {
		String strAlarm = null;
		if(bAdd){
			// A new alarm starts from the default string with an all-zero bit field, so it is off
			// and has no weekdays.
			strAlarm = index + ",0,00,00000000,201612140800";
		}else{
			strAlarm = alarmsList.get(index);
		}
		Intent intent = new Intent(AlarmActivity.this, AlarmEditActivity.class);
		intent.putExtra("alarm", strAlarm);
		intent.putExtra("isAdd", bAdd);
		// onActivityResult handles only request code 1.
		startActivityForResult(intent, 1);
	}
	
	private void initView(){
		scrollView = (ListScrollView) findViewById(R.id.sorllview);

		alarm_listview = (ListView) findViewById(R.id.alarm_listview);
		myListAdapter = new AlarmListAdapter();
		alarm_listview.setAdapter(myListAdapter);
		alarm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored so onActivityResult knows which entry an edit or a delete applies to.
				operating_alarm = position;
				JumpToEditActivity(false,operating_alarm);
			}
		});
		array_week = getResources().getStringArray(R.array.array_week);
	}

	private void initData(){
		
		Time time = new Time();
		time.setToNow();//Get system current time
		current_hour = time.hour;
		current_minute = time.minute;
	}

	//Get alarm from database and initialize to string format for showing.
	private void getDatabaseAlarm() {
		// This rebuilds the shared static list. At least three entries are taken: stored ones fill
		// their slots and missing slots up to 2 get a default entry. An empty or missing store
		// yields three defaults.
		alarmsList.removeAll(alarmsList);
		alarms_String = DBUserApi.getAlarmString(this);
		if(alarms_String ==null || alarms_String.length==0 || alarms_String[0].isEmpty()){
			//Set empty default alarm item
			for(int i =0;i<3;i++){
				alarmsList.add(i+",0,00,00000000,201612140800");
			}
		} else {
			//EG:0,0,00,00000000,0000;1,0,00,00000000,0000;2,0,00,00000000,0000
			for(int i =0;i<Math.max(3, alarms_String.length);i++){
				if(i < alarms_String.length){
					alarmsList.add(alarms_String[i]);
				} else {
					alarmsList.add(i+",0,00,00000000,201612140800");
				}
				
			}
		}
		// Runs after every load, so one-shot alarms whose time has passed are shown as off.
		CheckOnceTimeIsOutdate();
	}

	/**
	 * For each entry, a four-character time field gets a date in front, and a one-shot alarm that
	 * is on gets switched off once its time is no longer in the future. For example, bit field
	 * 00000001 with a time at or before now becomes 00000000.
	 */
	private void CheckOnceTimeIsOutdate(){
		if(alarmsList.size() >0){
			for(int i =0;i<alarmsList.size();i++){
				String strAlarm = alarmsList.get(i);
				String[] alarmStringItem = strAlarm.split(",");
				String strAlarmtime = alarmStringItem[4];
				// The date string from Gettime.getDATETS goes in front, giving the longer form
				// that the parse below and the row's substring(8,12) read.
				if(strAlarmtime.length() ==4){
					String date = Gettime.getDATETS();
					strAlarmtime = date+strAlarmtime;
					strAlarm = alarmStringItem[0]+","+alarmStringItem[1] + "," + alarmStringItem[2] + "," + alarmStringItem[3] +","+strAlarmtime;
					alarmsList.set(i,strAlarm);
				}
				//0,0,00,00000000,20161214 0800
				if(strAlarm.contains("00000001")){
					// Formatting now and parsing it back drops the seconds, so an alarm set for
					// the current minute compares as equal.
					SimpleDateFormat format  = new SimpleDateFormat( "yyyyMMddHHmm");//设置要显示的格式
					String strNow = format.format(new Date());
					Date now = null;
					Date AlarmDate=null;
					try {
						now = format.parse(strNow);
						AlarmDate = format.parse(strAlarmtime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// A difference of zero also counts, so an alarm due in the current minute is
					// switched off.
					if((now.getTime() - AlarmDate.getTime()) >= 0){
						strAlarm = strAlarm.replace("00000001","00000000");
						alarmsList.set(i,strAlarm);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Settings are uploaded when the screen closes, and errors go to SubscriberErrorCatch.
		ModelSettingManager.uploadSettings(this).subscribe(new SubscriberErrorCatch());
		super.onDestroy();
	}

	/**
	 * Reads and clears the flag: it returns the flag and resets it to false, so a second call
	 * returns false.
	 */
	public boolean isAddAlarm() {
		boolean add = isAddAlarm;
		isAddAlarm = false;
		return add;
	}

	public void setAddAlarmState(boolean state) {
		this.isAddAlarm = state;
	}

	//Save all alarms and send the operated one to the band.
	//Parameter index:the operation alarm index
	public void saveAlarm(int index) {
		
		// Rebuilds the stored string from every entry, switching off expired one-shot alarms along
		// the way, then sends only entry index. Here every entry's time field has to parse as
		// yyyyMMddHHmm.
		String strAlarm =null;
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<alarmsList.size();i++){
			strAlarm = alarmsList.get(i);
			String strAlarmtime = strAlarm.split(",")[4];
			SimpleDateFormat format  = new SimpleDateFormat( "yyyyMMddHHmm");//设置要显示的格式
			String strNow = format.format(new Date());
			Date now = null;
			Date AlarmDate=null;
			try {
				now = format.parse(strNow);
				AlarmDate = format.parse(strAlarmtime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if((now.getTime() - AlarmDate.getTime()) >= 0){
				strAlarm = strAlarm.replace("00000001","00000000");
				alarmsList.set(i,strAlarm);
			}
			// Entries are joined with ';' and no leading separator, the same form that
			// getDatabaseAlarm splits.
			if(i == 0){
				sb.append(strAlarm);
			} else {
				sb.append(";"+strAlarm);//拼接成这样的格式 0,0,00,00000000,00;1,0,00,00000000,00;2,0,00,00000000,0000
			}
		}
		LogUtil.d("saveAlarm sb = " + sb.toString());
		DBUserApi.saveAlarmString(this, sb.toString(), false);
		String alarm = sb.toString();
		String[] alarms =  alarm.split(";");
		// Splitting an empty string gives one empty element, so slot 0 gets a default string to
		// read instead.
		if(alarm.length() == 0){
			alarms[0] = "0,0,00,00000000,0000"; //0,0,00,00000000,00
		}
		// index has to be a valid position in the list just written.
		String sendAlarm =alarms[index];
		String[] alarmStringItem = sendAlarm.split(",");
		String strAlarmtime = "0000";
		//如有年月日 提取最后四个数字
		if(alarmStringItem.length>4){
			strAlarmtime = alarmStringItem[4]; //20161214 0800
			if(strAlarmtime.length() != 4){
				strAlarmtime = (strAlarmtime.substring(strAlarmtime.length()-4, strAlarmtime.length()));
			}
		}
		LogUtil.i("current sendAlarm = "+sendAlarm); //1,0,00,00000000,0800  1,0,00,00000000,0000
		LogUtil.i("send alarm date before = "+alarmStringItem[3]);
		// The bit field goes through NumberFormat.BToH. A one-character result gets a leading
		// zero, so the band always receives at least two characters, in the order index, then hex,
		// then time.
		String HexDate = NumberFormat.BToH(alarmStringItem[3]);
		if(HexDate.length()<2) HexDate = "0"+HexDate;
		sendAlarm = alarmStringItem[0]+","+HexDate+","+strAlarmtime;
		LogUtil.i("send alarm date after = "+HexDate);
		BluetoothDevice device = BleManager.instance(this).getConnectDevice();
		// Without a connected device the alarms are stored but not sent.
		if(device == null) {
			LogUtil.d("save alarm connect device is null.retrun ");
			return;
		}
		BleServer bleServer = BleServer.getBleInstance(this);

		// The Bluetooth send is subscribed here with errors caught. A null BleServer skips the
		// send.
		if(bleServer!=null){
			bleServer.sendAlarmToBand(sendAlarm).subscribe(new SubscriberErrorCatch());
		}		
	}


	private void calDateDiff(Date CurDate, Date NextDate) {

	}
	
	/**
	 * Fills one row: the hour:minute label in tv1, the weekday label in tv2 and the countdown text
	 * in tv3.
	 */
	private void initAlarmUI(String[] alarmStringItem, TextView tv1, TextView tv2, TextView tv3) {
		
		try{
			String strAlarmtime = alarmStringItem[4];
			// Same change as in CheckOnceTimeIsOutdate, so that substring(8,12) finds the hour and
			// minute.
			if(strAlarmtime.length() ==4){
				String date = Gettime.getDATETS();
				strAlarmtime = date+strAlarmtime;
			}
			String alarmHour = strAlarmtime.substring(8, 10);
			String alarmMinute = strAlarmtime.substring(10, 12);
			tv1.setText(alarmHour + ":" + alarmMinute);
			
			int alarm_hour = Integer.parseInt(alarmHour);
			int alarm_minute = Integer.parseInt(alarmMinute);
			int alarm_in_minute = alarm_hour * 60 + alarm_minute;
			int current_in_minute = current_hour * 60 + current_minute;
			Calendar calendar = Calendar.getInstance();//日历对象
			int current_week = calendar.get(Calendar.DAY_OF_WEEK);//Get day of week
			int remian_in_minutes = -1;


			// Example: now 23:00 (1380 minutes) and alarm 07:30 (450 minutes) give 1440 - 1380 +
			// 450 = 510 minutes, shown as 8 hours 30 minutes. The weekday moves forward one
			// because the alarm next rings tomorrow.
			if(current_in_minute > alarm_in_minute){
				remian_in_minutes = 24*60- current_in_minute + alarm_in_minute;
				current_week++;
			}else{
				remian_in_minutes = alarm_in_minute - current_in_minute;
			}

			if(remian_in_minutes>=60){
				tv3.setText((remian_in_minutes/60) + getString(R.string.hour) + (remian_in_minutes%60) + getString(R.string.minute) + getString(R.string.later_alarm_string));
			}else{
				tv3.setText((remian_in_minutes%60) + getString(R.string.minute) + getString(R.string.later_alarm_string));
			}

			// Searches the weekday bits from today's position to the end of the week, then wraps
			// around to the start. nDayDiff is the number of days until the first set bit.
			// Example: Wednesday is DAY_OF_WEEK 4, index 3; with only bit 1 set, the first loop
			// finds nothing and the wrap gives 1 + (7 - 3) = 5 days.
			int nextDayIndex =-1;
			//00000001
			char[] weeks = alarmStringItem[3].toCharArray();
			for(int i =current_week-1; i <7;i++){
				char c = weeks[i];
				if(c == '1'){
					nextDayIndex =i;
					break;
				}
			}
			int nDayDiff =0;
			if(nextDayIndex != -1)
				nDayDiff = nextDayIndex - (current_week-1);
			if(nextDayIndex == -1){
				for(int i =0; i <current_week-1;i++){
					char c = weeks[i];
					if(c == '1'){
						nextDayIndex =i;
						break;
					}
				}
				if(nextDayIndex != -1)
					nDayDiff =  nextDayIndex + (7- (current_week-1));
			}
			
			// A difference of zero, meaning today or no weekday bits, leaves the countdown without
			// a day prefix.
			if(nDayDiff !=0){
				tv3.setText(nDayDiff + getString(R.string.day1) + tv3.getText().toString());
			}

		}catch (Exception e) {
			// A parse or index failure above is only logged, and the weekday label below is still
			// set.
			LogUtil.i("AlarmActivity initAlarmUI e"+e);
		}

		
		//初始化周几  
		//00000001
		char[] weeks = alarmStringItem[3].toCharArray();
		// Joins the labels of the set weekday bits with single spaces. The fixed strings below are
		// built the same way, so plain equality can match them.
		StringBuilder sb = new StringBuilder();
		for(int i =0; i <7;i++){
			char c = weeks[i];
			if(c == '1') sb.append(array_week[i]+" ");
		}
		if(sb.length()>0)
			sb.deleteCharAt(sb.length()-1);
		String  work_time ="";
		work_time = work_time+ array_week[1]+" ";
		work_time = work_time+ array_week[2]+" ";
		work_time = work_time+ array_week[3]+" ";
		work_time = work_time+ array_week[4]+" ";
		work_time = work_time+ array_week[5];


		String  all_time = "";
		all_time = all_time+ array_week[0]+" ";
		all_time = all_time+ array_week[1]+" ";
		all_time = all_time+ array_week[2]+" ";
		all_time = all_time+ array_week[3]+" ";
		all_time = all_time+ array_week[4]+" ";
		all_time = all_time+ array_week[5]+" ";
		all_time = all_time+ array_week[6];

		// Bits 1 to 5 exactly give the working-days text, all seven give the every-day text and
		// none give the once text. Any other set shows the joined labels.
		if(sb.toString().equals(work_time)){
			tv2.setText(R.string.working_time);
		}else if(sb.toString().equals(all_time)){
			tv2.setText(R.string.everyday_time);
		}else if(sb.toString().length() ==0){
			tv2.setText(R.string.alarm_once_string);
		}else {
			tv2.setText(sb.toString());
		}


		//initialize if checked
		if("1".equals(alarmStringItem[3].substring(7))){
			tv3.setVisibility(View.VISIBLE);
		}else{
			tv3.setVisibility(View.GONE);
		}
	}
	
	private void getNextAlarmTime(String[] alarmStringItem) {
		Calendar calendar = Calendar.getInstance();//日历对象

		String alarmHour = alarmStringItem[4].substring(0,2);
		String alarmMinute = alarmStringItem[4].substring(2,4);
		int alarm_hour = Integer.parseInt(alarmHour);
		int alarm_minute = Integer.parseInt(alarmMinute);
		
		calendar.set(Calendar.HOUR_OF_DAY, alarm_hour);
		calendar.set(Calendar.MINUTE, alarm_minute);
		
		//00000001
		int current_week = calendar.get(Calendar.DAY_OF_WEEK);//Get system current day of week.
		char[] weeks = alarmStringItem[3].toCharArray();
		for(int i =current_week; i <7;i++){
			char c = weeks[i];
			if(c == '1'){
				int nextDay = i + 1;
			}
		}
	}

	
	/**
	 * Gives all three labels the on or off colour and shows the countdown only when on. getView
	 * calls this after initAlarmUI, so it decides the countdown's final visibility.
	 */
	private void setTextCheck(TextView tv1,TextView tv2,TextView tv3,boolean check){
		tv1.setTextColor(check?open_color:close_color);
		tv2.setTextColor(check?open_color:close_color);
		tv3.setTextColor(check?open_color:close_color);
		if(check){
			tv3.setVisibility(View.VISIBLE);
		}else{
			tv3.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result codes from AlarmEditActivity are 1 delete, 2 add and 3 edit. An add or an edit is
		// saved and sent to the band here.
		if(requestCode == 1){
			//如果是删除
			if(resultCode == AlarmEditActivity.RESULT_CODE_REMOVE){//delete
				// A delete only changes the in-memory list. Removing an entry in the middle shifts
				// the later entries down, so their indices are rewritten.
				alarmsList.remove(operating_alarm);
				updateAlarmIndex();
			}else if(resultCode == AlarmEditActivity.RESULT_CODE_ADD){//add
				String strAlam =  data.getStringExtra("alarm");
				// The new alarm goes at the end, at the same position the index passed to
				// AlarmEditActivity pointed to, and is sent by that position.
				alarmsList.add(strAlam);
				saveAlarm(alarmsList.size() - 1);
			}else if(resultCode == AlarmEditActivity.RESULT_CODE_UPDATE){//edit
				String strAlam =  data.getStringExtra("alarm");
				alarmsList.set(operating_alarm, strAlam);
				saveAlarm(operating_alarm);
			}
			
			// Reset so that a later result cannot reuse a stale position.
			operating_alarm = -1;
			myListAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Replaces the first character of each entry with its position. Example: after entry 1 of
	 * three is deleted, the entry starting 2,0 becomes 1,0. This only works for a single-digit
	 * index, which the ten-alarm cap guarantees.
	 */
	private void updateAlarmIndex(){
		for (int i = 0; i < alarmsList.size(); i++) {
			String strAlarm = alarmsList.get(i);
			strAlarm = i+ strAlarm.substring(1, strAlarm.length());
			alarmsList.set(i,strAlarm);
		}
	}


	/**
	 * Serves alarmsList entries by position, and each item's id is its position.
	 */
	private class AlarmListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alarmsList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so each bind gets
			// its own Holder and a fresh listener.
			final Holder holder ;
				holder = new Holder();
				convertView = View.inflate(AlarmActivity.this, R.layout.alarm_list_item, null);
				holder.alarm_time = (TextView)convertView.findViewById(R.id.alarm_time); //Clock hour and minute
				holder.alarm_time_day = (TextView)convertView.findViewById(R.id.alarm_time_day);  //alarm remark every day or working time
				holder.alarm_time_remain = (TextView)convertView.findViewById(R.id.alarm_time_remain); //remaining time until the alarm
				holder.alarm_cb = (CheckBox)convertView.findViewById(R.id.alarm_cb);
				convertView.setTag(holder);

			if(alarmsList != null){
				final String[] alarmStringItem = alarmsList.get(position).split(",");
				initAlarmUI(alarmStringItem,holder.alarm_time,holder.alarm_time_day,holder.alarm_time_remain);
				//initialize if checked
				if("1".equals(alarmStringItem[3].substring(7))){
					holder.alarm_cb.setChecked(true);
					setTextCheck(holder.alarm_time,holder.alarm_time_day,holder.alarm_time_remain,true);
				}else{
					holder.alarm_cb.setChecked(false);
					setTextCheck(holder.alarm_time,holder.alarm_time_day,holder.alarm_time_remain,false);
				}
				// The listener is attached after setChecked, so binding a row never starts a save.
				holder.alarm_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						String alarm = alarmsList.get(position);
						String [] split = alarm.split(",");
						// Keeps the weekday bits and replaces only the on flag.
						String split3 = split[3].substring(0, 7) + (isChecked ? "1" : "0");
						// Turning on a one-shot alarm dates it today, or tomorrow when its time of
						// day has already passed, so it is not treated as expired at once. Hour and
						// minute come from the values captured when the row was bound.
						if(split3.equals("00000001")){//单次

							Time nowTime = new Time();
							nowTime.setToNow();
							int current_hour = nowTime.hour;
							int current_minute = nowTime.minute;

							String alarmHour = alarmStringItem[4].substring(8, 10);
							String alarmMinute = alarmStringItem[4].substring(10, 12);
							int alarm_hour = Integer.parseInt(alarmHour);
							int alarm_minute = Integer.parseInt(alarmMinute);
							int alarm_in_minute = alarm_hour * 60 + alarm_minute;
							int current_in_minute = current_hour * 60 + current_minute;


							Date today = new Date();
							// The date part comes from SystemContant.timeFormat6 and the hour and
							// minute from the bound row. Example: alarm 07:30 at 09:00 gives 540 >
							// 450, so tomorrow's date is used.
							split[4] = SystemContant.timeFormat6.format(today) + alarmHour + alarmMinute;

							if(current_in_minute > alarm_in_minute) {
								Date showDate = TimeUtil.getDateForOffset(today, Calendar.DATE, 1);
								String strDate = SystemContant.timeFormat6.format(showDate);
								split[4] = strDate + alarmHour + alarmMinute;
								LogUtil.i("once alarm open time = "+split[4]);
							}

						}
						// Rebuilt from split, so an unchanged time field is kept. The result is
						// written back before saveAlarm sends this position.
						alarm = split[0]+","+split[1]+","+split[2]+","+split3+","+split[4];
						LogUtil.i("change alarm = "+alarm);

						alarmsList.set(position, alarm);
						saveAlarm(position);
						setTextCheck(holder.alarm_time,holder.alarm_time_day,holder.alarm_time_remain,isChecked);
					}
				});
			}
			return convertView;
		}

		/**
		 * The row's views, stored as the row's tag.
		 */
		class Holder {
			TextView alarm_time; //Clock hour and minute
			TextView alarm_time_day; //alarm remark every day or working time
			TextView alarm_time_remain; //remaining time until the alarm
			CheckBox alarm_cb;
		}
	}
	
	
	/**
	 * Shows a custom two-button dialog. Confirm starts CheckUpdate, and the other button closes
	 * this screen.
	 */
	private void showCheckDlg(){
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mz_layout_dialog_setting_tip, null);
		final AlertDialog dlgTip = new AlertDialog.Builder(this).create();

		TextView tvTip;
		tvTip = (TextView)layout.findViewById(R.id.tip);
		tvTip.setText(R.string.mz_alarm_update);
		TextView enter = (TextView)layout.findViewById(R.id.enter);
		TextView cancel = (TextView)layout.findViewById(R.id.cancel);
		cancel.setText(R.string.btn_return);
		enter.setText(R.string.sure_str);

		dlgTip.show();
		// The custom layout is placed on the window after show() and replaces the default content.
		// Touching outside does not dismiss the dialog.
		dlgTip.getWindow().setContentView(layout);
		dlgTip.setCanceledOnTouchOutside(false);

		RelativeLayout mBtnOK = (RelativeLayout)layout.findViewById(R.id.dlg_enter);
		mBtnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckUpdate();
				dlgTip.dismiss();
			}
		});
		RelativeLayout mBtnNomore = (RelativeLayout)layout.findViewById(R.id.dlg_nomore);
		mBtnNomore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlarmActivity.this.finish();
				dlgTip.dismiss();
			}
		});
	}
	

	/**
	 * Needs a logged-in user, because user.getId() is read before the chain starts. mDev is read
	 * once here and later handed to prepareOTA.
	 */
	private void CheckUpdate(){
		final BtDev mDev = DBDeviceApi.getMainDevice(this);
		final User user = DBUserApi.getLoginUser(this);

		// The newest version is fetched first, so the update check compares the band with it.
		// The chain ends with retry(3), which resubscribes on an error and restarts from the fetch.
		ModelSettingManager.fetchLatestVersion(this, user.getId(), null)
				.concatMap(new Func1<Boolean, Observable<Integer>>() {
					@Override
					public Observable<Integer> call(Boolean aBoolean) {
						BtDev dev = DBDeviceApi.getMainDevice(AlarmActivity.this);
						// checkUpdate's result becomes 1 or 0. The map below turns 0 into the
						// already-latest toast and false.
						if (DBDeviceApi.checkUpdate(AlarmActivity.this, dev)) {
							return Observable.just(1);
						} else {
							return Observable.just(0);
						}
					}
				})
				.map(new Func1<Integer, Boolean>() {
					@Override
					public Boolean call(Integer integer) {
						if (integer == 1) {
							return true;
						} else {
							ToastUtil.shortShow(AlarmActivity.this, getString(R.string.version_latest));
							return false;
						}
					}
				})
				.filter(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean enabled) {
						// A false value stops the chain here, so OTA preparation and gotoOTA
						// run only when an update exists.
						return enabled;
					}
				})
				.concatMap(new Func1<Boolean, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(Boolean enabled) {
						if (enabled) {
							return Observable.just(true);
						} else {
							return Observable.empty();
						}
					}
				})
				.concatMap(new Func1<Boolean, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(Boolean enabled) {
						// prepareOTA gets the device read when CheckUpdate started, not the one
						// read in the first step.
						return BleServer.getBleInstance(AlarmActivity.this).prepareOTA(mDev);
					}
				})
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean enabled) {
						// gotoOTA runs once for each value that prepareOTA emits.
						gotoOTA();
					}
				})
				.retry(3)
				.subscribe(new SubscriberErrorCatch());
	}

	/**
	 * Opens DfuActivity with a firmware file path from VersionServer. With no main device it uses
	 * the product_b521 manufacturer and an empty MAC. With a main device it continues only when
	 * Producter.isB52Set accepts the product name, and otherwise does nothing. A SQLException is
	 * printed and no screen opens.
	 */
	private void gotoOTA(){
		BtDev mDev = DBDeviceApi.getMainDevice(this);
		if(mDev == null){
			try {
				GainEvent event = new VersionServer(this).getVersion(Producter.deviceTypeToManufacturer(Producter.product_b521), "02");
				Intent intent = new Intent(this, DfuActivity.class);
				intent.putExtra("device_name", "B521");
				intent.putExtra("device_mac", "");
				intent.putExtra("filepath", event.getDatapath());
				startActivity(intent);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if(Producter.isB52Set(mDev.getProductorname())){
			try {
				GainEvent event = new VersionServer(this).getVersion(mDev.getProductor(), "02");
				Intent intent = new Intent(this, DfuActivity.class);
				intent.putExtra("device_name", DBDeviceApi.getMainDevice(this).getProductorname());
				intent.putExtra("device_mac", DBDeviceApi.getMainDevice(this).getMac());
				intent.putExtra("filepath", event.getDatapath());
				startActivity(intent);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
