package com.meizu.smart.wristband.meizuUI.main;

import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.models.newwork.response.SleepState;
import com.meizu.smart.wristband.servers.DataTestSupport;
import com.meizu.smart.wristband.utils.TimeUtil2;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the home screen tests: the phone's time of day, stored nights, waiting, dragging. */
public final class HomeTestSupport {

    /** A zone in which it is now about hour o'clock: "last night" and "this morning" have passed. */
    public static TimeZone zoneAt(int hour) {
        long day = 24 * 3600000L;
        long offset = Math.floorMod(hour * 3600000L - System.currentTimeMillis() % day + day / 2, day) - day / 2;
        return new SimpleTimeZone((int) (offset / 60000 * 60000), "home");
    }

    /** The band's sleep block of one night: a state code every 10 minutes after start, then its end. */
    public static BleTools.MonitorData sleepBlock(Date start, int... codes) {
        BleTools.MonitorData block = DataTestSupport.block(OtherContant.datatype_sleep_autosleep, 0);
        for (int i = 0; i < codes.length; i++) {
            DataTestSupport.record(block, new Date(start.getTime() + (i + 1) * 600000L), 1, codes[i]);
        }
        DataTestSupport.record(block, new Date(start.getTime() + codes.length * 600000L), 3, 0);
        return block;
    }

    /**
     * Runs the main looper, its clock 100 ms a step (band scans time out on it), and lets other
     * threads work, until done holds; at most 2000 steps.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not shown");
        }
    }

    /** A finger down at fromY and up at toY, in the middle of the view. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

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
