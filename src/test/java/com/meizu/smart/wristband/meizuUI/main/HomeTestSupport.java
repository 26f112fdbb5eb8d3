package com.meizu.smart.wristband.meizuUI.main;

import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.models.newwork.response.SleepState;
import com.meizu.smart.wristband.utils.TimeUtil2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Shared by the home screen tests: a night's sleep stored as a download stores it. */
public final class HomeTestSupport {

    /** A night from start: deep minutes, then shallow minutes (total = both). */
    public static void storeSleep(Context context, User user, Date start, int deep, int shallow) throws Exception {
        Date mid = new Date(start.getTime() + deep * 60000L);
        Date end = new Date(mid.getTime() + shallow * 60000L);
        SleepListdata data = new SleepListdata();
        data.setSleepTime(utc(start));
        data.setWakeupTime(utc(end));
        data.setGtime(deep + shallow);
        data.setQuantity(1f);
        data.setSleepState(Arrays.asList(state(start, mid, 1), state(mid, end, 2)));
        data.setHeartRates(new ArrayList<>());
        new SleepServer(context).saveFromNetworkResponse(user, data);
    }

    private static SleepState state(Date start, Date end, int code) {
        SleepState state = new SleepState();
        state.setStartTime(utc(start));
        state.setEndTime(utc(end));
        state.setStateCode(code);
        return state;
    }

    private static String utc(Date date) {
        return TimeUtil2.getUtcString(SystemContant.timeFormat7, date);
    }

    private HomeTestSupport() {
    }
}
