/*
 * Helpers for the home-screen tests. zoneAt picks a time zone in which the current moment falls at
 * a chosen hour, so that day-relative test data has already happened. sleepBlock builds one night
 * of band sleep records from state codes at 10-minute steps. drag sends a down, move and up touch
 * sequence through a view.
 */
package com.meizu.smart.wristband.meizuUI.main;

import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.servers.DataTestSupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Shared by the home screen tests: the phone's time of day, the band's nights, dragging. */
public final class HomeTestSupport {

    /** A zone in which it is now about hour o'clock: "last night" and "this morning" have passed. */
    public static TimeZone zoneAt(int hour) {
        long day = 24 * 3600000L;
        // The offset makes the local time equal hour, folded into the range from minus 12 h up to
        // but not including plus 12 h. For example, at 20:00 UTC with hour 11: 11 h minus 20 h
        // plus 12 h is 3 h, and 3 h minus 12 h gives minus 9 h, so it is 11:00 locally.
        long offset = Math.floorMod(hour * 3600000L - System.currentTimeMillis() % day + day / 2, day) - day / 2;
        // The offset is cut down to whole minutes, so the local time may sit up to a minute before
        // hour.
        return new SimpleTimeZone((int) (offset / 60000 * 60000), "home");
    }

    /** The band's sleep block of one night: a state code every 10 minutes after start, then its end. */
    public static BleTools.MonitorData sleepBlock(Date start, int... codes) {
        BleTools.MonitorData block = DataTestSupport.block(OtherContant.datatype_sleep_autosleep, 0);
        for (int i = 0; i < codes.length; i++) {
            // Code i is stamped (i + 1) times 10 minutes after start.
            DataTestSupport.record(block, new Date(start.getTime() + (i + 1) * 600000L), 1, codes[i]);
        }
        // The end record has type 3 and code 0 and is stamped codes.length times 10 minutes after
        // start; for 42 codes that is 420 minutes, or 7 hours. This is the same time as the last
        // code record.
        DataTestSupport.record(block, new Date(start.getTime() + codes.length * 600000L), 3, 0);
        return block;
    }

    /** A finger down at fromY and up at toY, in the middle of the view. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // All three events share one down time and are 50 ms apart, at the horizontal middle of
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private HomeTestSupport() {
    }
}
