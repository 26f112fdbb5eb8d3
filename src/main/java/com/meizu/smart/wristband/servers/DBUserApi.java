/*
 * Static helpers that read and write the logged-in user's wristband settings. Each getter builds a
 * new SetServer or OtherServer from the given Context and reads a stored string. When nothing is
 * stored, it writes a default and returns that default. An SQLException is printed and the method
 * returns null, or an empty array or false for the alarm methods. The sync time is kept in
 * SharedPreferences rather than the database: setSyncTime writes it and getSyncTime formats it for
 * display. The Other-backed getters fetch the login user again on every call, through getLoginUser
 * or, inside setOtherInfo, through UserInfoServer directly.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;
import android.util.Log;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.OtherServer;
import com.meizu.smart.wristband.models.database.servers.SetServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.utils.SharePreferencesUtil;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DBUserApi {
	
	
	/**
	 * Returns null only when the query throws SQLException. The Other-backed getters below pass
	 * this result straight into OtherServer.getOther without checking it for null.
	 */
	public static User getLoginUser(Context context) {
		try {
			UserInfoServer server=new UserInfoServer(context);
			return server.getLoginUser();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取久坐设置
	 * @param context
	 * @return
	 */
	public static String getLongSitString(Context context){
		try {
			SetServer server=new SetServer(context);
			String longsitString=server.getSedentarySet();
			// Only a missing value triggers the default; an empty or malformed stored string is
			// returned unchanged. The default is stored with isSyn false, and every getter's
			// default write passes false.
			if(null==longsitString){
				longsitString="060,0900,1800,0";
				server.storeSedentary(longsitString, false);
			}
			return longsitString;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取抬手亮屏设置
	 * @param context
	 * @return
	 */
	public static String getHandupString(Context context){
		try {
			SetServer server=new SetServer(context);
			String handupString=server.getHandupSet();
			// Unlike the other getters, this one also replaces stored values shorter than 11
			// characters. The default "4,0800,2200" is exactly 11 characters, so it passes this
			// check on the next read. A 10-character value such as "4,800,2200" would be
			// overwritten with the default.
			if(null==handupString||handupString.length()<11){
				handupString="4,0800,2200";
				server.storeHandup(handupString, false);
			}
			return handupString;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取心率监测设置
	 * @param context
	 * @return
	 */
	public static String getHeartRateMonitingString(Context context){
		try {
			SetServer server=new SetServer(context);
			String hString=server.getHeartrateMonitorSet();
			if(null==hString){
				hString="1";
				server.storeHeartateMonitor(hString, false);
			}
			return hString;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 时间显示方式
	 * @param context
	 * @return
	 */
	public static String getDateDisplayString(Context context){
		String timeStr;
		try {
			SetServer server=new SetServer(context);
			timeStr=server.getTimeSet();
			if(null==timeStr){
				timeStr="0";
				server.storeTimeDispay(timeStr, false);
			}
			return timeStr;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 震动次数
	 * @param context
	 * @return
	 */
	public static String getVibrationIntensity(Context context){
		String vibrateStr;
		try {
			SetServer server=new SetServer(context);
			vibrateStr=server.getvibirateSet();
			if(null==vibrateStr){
				vibrateStr="3";
				server.storeVibrate(vibrateStr, false);
			}
			return vibrateStr;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 来电显示设置
	 * @param context
	 * @return
	 */
	public static String getAlertCallString(Context context){
		String alertString;
		try {
			SetServer server=new SetServer(context);
			alertString=server.getCallerSet();
			if(null==alertString){
				// Caller and SMS alerts share the default "00", each stored through its own
				// SetServer method.
				alertString="00";
				server.storeCaller(alertString, false);
			}
			return alertString;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 短信提醒设置
	 * @param context
	 * @return
	 */
	public static String getAlertSmsString(Context context){
		String alertString;
		try {
			SetServer server=new SetServer(context);
			alertString=server.getSmsSet();
			if(null==alertString){
				alertString="00";
				server.storeSms(alertString, false);
			}
			return alertString;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 目标达成设置
	 * @param context
	 * @return
	 */
	public static String getGoalRemindString(Context context){
		String alertString;
		try {
			SetServer server=new SetServer(context);
			alertString=server.getGoalRemind();
			if(null==alertString){
				// The goal default "01" is written with storeAimSwich but read back with
				// getGoalRemind.
				alertString="01";
				server.storeAimSwich(alertString, false);
			}
			return alertString;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**保存抬手亮屏设置
	 * @param context
	 * @param handupString
	 */
	public static void saveHandupString(Context context,String handupString, boolean isSyn){
		try {
			SetServer server=new SetServer(context);
			// isSyn is passed through to SetServer unchanged; only these save methods let a caller
			// pass true.
			server.storeHandup(handupString, isSyn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**保存心率监测设置
	 * @param context
	 * @param handupString
	 */
	public static void saveHeartRateMonitingString(Context context,String handupString, boolean isSyn){
		try {
			SetServer server=new SetServer(context);
			server.storeHeartateMonitor(handupString, isSyn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存时间显示方式
	 * @param context
	 * @param timeString
	 */
	public static void saveTimeDisplayString(Context context,String timeString,boolean isSyn){
		try {
			SetServer server=new SetServer(context);
			server.storeTimeDispay(timeString, isSyn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存震动次数
	 * @param context
	 * @param vibrate
	 */
	public static void saveVibrateString(Context context,String vibrate,boolean isSyn){
		try {
			SetServer server=new SetServer(context);
			server.storeVibrate(vibrate, isSyn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**保存久坐设置
	 * @param context
	 */
	public static void saveLongSitString(Context context,String longsitString, boolean isSyn){
		try {
			SetServer server=new SetServer(context);
			server.storeSedentary(longsitString, isSyn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the stored alarms split on ';'. The format check inspects only the first record. For
	 * example, "a,b,c,d,e;f,g" passes because its first record has 5 comma fields.
	 * "a,b,c;d,e,f,g,h" fails the check and the whole string is discarded.
	 */
	public static String[] getAlarmString(Context context){
		String alertString;
		try {
			SetServer server=new SetServer(context);
			alertString = server.getAlarmSet();
			LogUtil.i("getAlarmString = "+alertString);
			int length = 0;
			if(alertString!=null){
				String[] alert = alertString.split(";");
				length = alert[0].split(",").length;
				if(length!=5){
					alertString = null;
				}
			}
			// A missing or discarded value becomes "", and "".split(";") gives a one-element array
			// holding "". An array of length 0 comes back only after an SQLException.
			if(null==alertString){
				alertString="";
			}
			return alertString.split(";");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new String[0];
	}
	
	/**
	 * Returns true even when alarmString is null and nothing is stored; false means only that an
	 * SQLException occurred. The builder just copies the string unchanged.
	 */
	public static boolean saveAlarmString(Context context,String alarmString, boolean isSyn){
		try {
			SetServer server=new SetServer(context);
			StringBuilder builder=new StringBuilder();
			LogUtil.i("saveAlarmString = "+alarmString);
			if(null!=alarmString){
				builder.append(alarmString);
				server.storeAlarm(builder.toString(), isSyn);
			}
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	public static String getSportAim(Context context){
		try {
			OtherServer server=new OtherServer(context);
			Other o=server.getOther(getLoginUser(context), Other.Type.sportAim);
			// With no record, the default 10000 is written through setOtherInfo and returned.
			if(null==o){
				setOtherInfo(context, Other.Type.sportAim, 10000+"");
				return 10000+"";
			}else{
				String displayString=o.getValue();
				// A record that exists but has a blank value returns "10000" without rewriting the
				// record.
				if(StringUtil.isBlank(displayString)){
					displayString=10000+"";
				}
				return displayString;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String getSleepAim(Context context){
		try {
			OtherServer server=new OtherServer(context);
			Other o=server.getOther(getLoginUser(context), Other.Type.sleepAim);
			// The sleep aim follows the same rule with default 480. A blank stored value yields
			// "480" but is not rewritten.
			if(o==null){
				setOtherInfo(context, Other.Type.sleepAim, 480+"");
				return 480+"";
			}else{
				String displayString=o.getValue();
				if(StringUtil.isBlank(displayString)){
					displayString="480";
				}
				return displayString;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**获取设置的长度单位*/
	public static String getLengthUnit(Context context){
		try {
			OtherServer server=new OtherServer(context);
			Other o=server.getOther(getLoginUser(context), Other.Type.unit_length);
			// Length and weight units both default to "0". A blank stored value is reported as "0"
			// and left in place.
			if(o==null){
				setOtherInfo(context, Other.Type.unit_length, 0+"");
				return "0";
			}else{
				String displayString=o.getValue();
				
				if(StringUtil.isBlank(displayString)){
					displayString="0";
				}
				return displayString;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getWeightUnit(Context context){
		try {
			OtherServer server=new OtherServer(context);
			Other o=server.getOther(getLoginUser(context), Other.Type.unit_weight);
			if(o==null){
				setOtherInfo(context, Other.Type.unit_weight, 0+"");
				return "0";
			}else{
				String displayString=o.getValue();
				if(StringUtil.isBlank(displayString)){
					displayString="0";
				}
				return displayString;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void setOtherInfo(Context context,Other.Type type,String info){
		try {
			OtherServer server=new OtherServer(context);
			// This asks UserInfoServer for the user directly rather than through getLoginUser. As
			// a result, an SQLException from that lookup lands in this catch. The write is keyed
			// by that user together with the type.
			server.createOrUpdate(new UserInfoServer(context).getLoginUser(), type, info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void setSyncTime(Context context,Date data){
		// The stored string uses timeFormat7. getSyncTime parses it with the same format, so the
		// two must stay matched or every read falls back to not_sync.
		SharePreferencesUtil.setValueAtKey(context, OtherContant.SYNC_TIME, SystemContant.timeFormat7.format(data));
	}
	
	public static String getSyncTime(Context context){
		// An empty default means no sync has been recorded, so the not_sync resource string is
		// shown.
		String timeString=SharePreferencesUtil.getValueByKey(context, OtherContant.SYNC_TIME,"");
		if(StringUtil.isBlank(timeString)){
			return context.getString(R.string.not_sync);
		}
		try {
			Date date=SystemContant.timeFormat7.parse(timeString);
			Calendar past=Calendar.getInstance();
			Calendar now=Calendar.getInstance();
			past.setTime(date);
			String pastString=SystemContant.timeFormat6.format(date);
			String nowString=SystemContant.timeFormat6.format(new Date());
			// If the stored time and the current time give the same timeFormat6 string,
			// timeFormat0 is used; otherwise timeFormat3 is used.
			if(pastString.equals(nowString)){
				return SystemContant.timeFormat0.format(date);
			}else{
				return SystemContant.timeFormat3.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// Reached only when parsing the stored string throws ParseException.
		return context.getString(R.string.not_sync);
	}
	
	public static String getSmartString(Context context){
		try{
			SetServer server=new SetServer(context);
			String alertString=server.getSmartSet();
			if(null==alertString){
				// The default is ten "0" fields joined by '-'. It is written through setOtherInfo
				// under Other.Type.smart rather than through a SetServer store method, as are the
				// music, find-phone and anti-lost defaults below.
				alertString="0-0-0-0-0-0-0-0-0-0";
				setOtherInfo(context, Other.Type.smart, "0-0-0-0-0-0-0-0-0-0");
			}
			return alertString;
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String getMusicString(Context context){
		try{
			SetServer server=new SetServer(context);
			String alertString=server.getMusicSet();
			if(null==alertString){
				alertString="01";
				// The music default is "01", written under Other.Type.music.
				setOtherInfo(context, Other.Type.music, "01");
			}
			return alertString;
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getFindPhoneString(Context context){
		try{
			SetServer server=new SetServer(context);
			String alertString=server.getFindPhoneSet();
			if(null==alertString){
				alertString="00";
				// The find-phone default is "00", written under Other.Type.findphone.
				setOtherInfo(context, Other.Type.findphone, "00");
			}
			return alertString;
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAntLostString(Context context){
		try{
			SetServer server=new SetServer(context);
			Log.d("wxf_sql","getAntLostString server = "+server);
			String alertString=server.getAntLostSet();
			Log.d("wxf_sql","getAntLostString alertString = "+alertString);

			// The anti-lost default is "00", written under Other.Type.antlost. Before that, the
			// server object and the raw value are logged under the tag "wxf_sql".
			if(null==alertString){
				alertString="00";
				setOtherInfo(context, Other.Type.antlost, "00");
			}
			return alertString;
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
