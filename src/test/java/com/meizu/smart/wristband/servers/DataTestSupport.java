/*
 * Builds fixtures for the data tests. login stores login info and then a 170 cm, 60 kg profile,
 * and returns the user that DBUserApi reports as signed in. block and record assemble band data
 * blocks byte by byte, and night assembles a downloaded night. utc and local turn dates into
 * server text and phone-local instants. record reads the block's time_dev, so block must set it
 * before any record is added.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;

import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.newwork.response.Logindata;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.models.newwork.response.SleepState;
import com.meizu.smart.wristband.utils.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Shared by the data tests: a signed-in user, band data blocks, downloaded nights, local dates. */
public final class DataTestSupport {

    /** The zone the app analyses sleep in; the tests' phone is set to it. */
    public static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");

    /** Signs a user in as registration does: login info, then the profile (170 cm, 60 kg). */
    public static User login(Context context, String username) throws Exception {
        new LoginInfoServer(context).saveLoginInfo(username, "");
        Logindata logindata = new Logindata();
        logindata.setHeight(170);
        logindata.setWeight(60f);
        new UserInfoServer(context).saveUserInfo(context, username, logindata);
        return DBUserApi.getLoginUser(context);
    }

    /**
     * Gives an empty block of the given header type. time_dev is in seconds and is added to every
     * UTC timestamp that record writes into this block.
     */
    public static BleTools.MonitorData block(int type, long timeDev) {
        BleTools.MonitorData block = new BleTools.MonitorData();
        block.header.type = type;
        block.time_dev = timeDev;
        return block;
    }

    /** One 6-byte band record: band seconds (UTC + time_dev), then flag (2 bits) and value (14 bits). */
    public static void record(BleTools.MonitorData block, Date time, int flag, int value) {
        // Example: a UTC instant of 1000 s with a time_dev of 28800 gives 29800 band seconds.
        long seconds = time.getTime() / 1000 + block.time_dev;
        // flag fills the top two bits and value the low 14, so value must stay below 16384.
        // Example: flag 2 and value 500 give 32768 + 500 = 33268.
        int word = flag << 14 | value;
        // Writes the seconds big-endian in four bytes, with shifts of 24, 16, 8 and 0; bits above
        // the low 32 are dropped.
        for (int shift = 24; shift >= 0; shift -= 8) {
            block.data.add((byte) (seconds >> shift));
        }
        // The word's high byte goes first, then its low byte, so every record adds exactly six
        // bytes.
        block.data.add((byte) (word >> 8));
        block.data.add((byte) word);
    }

    /** A night as the server gives it: deep minutes from start, then shallow minutes, no heart rates. */
    public static SleepListdata night(Date start, int deep, int shallow) {
        // Deep minutes come first. Example: a start of 22:00 with deep 90 and shallow 130 gives
        // mid 23:30 and end 01:40.
        Date mid = new Date(start.getTime() + deep * 60000L);
        Date end = new Date(mid.getTime() + shallow * 60000L);
        SleepListdata data = new SleepListdata();
        data.setSleepTime(utc(start));
        data.setWakeupTime(utc(end));
        // gtime is the total in minutes, deep plus shallow.
        data.setGtime(deep + shallow);
        data.setQuantity(1f);
        // Code 1 marks the first (deep) span, start to mid, and code 2 the second (shallow) span,
        // mid to end.
        data.setSleepState(Arrays.asList(state(start, mid, 1), state(mid, end, 2)));
        data.setHeartRates(new ArrayList<>());
        return data;
    }

    private static SleepState state(Date start, Date end, int code) {
        SleepState state = new SleepState();
        state.setStartTime(utc(start));
        state.setEndTime(utc(end));
        state.setStateCode(code);
        return state;
    }

    /** The server's UTC minute text. */
    public static String utc(Date date) {
        // TimeRulesTest shows that this format gives twelve UTC digits: 08:30 Shanghai time on 1
        // March 2024 becomes 202403010030.
        return TimeZoneUtil.getUtcString(SystemContant.timeFormat7, date);
    }

    /**
     * Reads the fields in the default zone at the time of the call, so a test must set its zone
     * first. month is 1-based and is turned into Calendar's 0-based month.
     */
    public static Date local(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance would otherwise carry over
        // from the current time.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTime();
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private DataTestSupport() {
    }
}
