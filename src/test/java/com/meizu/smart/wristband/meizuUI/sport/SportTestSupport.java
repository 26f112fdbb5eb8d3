/*
 * Helpers for the sport screen tests: they sign in a fixed test user, build local times relative
 * to today, read private fields anywhere in a class hierarchy, and feed a horizontal swipe to a
 * view. They keep no state, so tests may call them in any order.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.servers.DataTestSupport;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/** Shared by the heart-rate and sport screen tests. */
public final class SportTestSupport {

    /** Signs a user in as registration does (170 cm, 60 kg). */
    public static User login(Context context) throws Exception {
        return DataTestSupport.login(context, "13800000008");
    }

    /** The moment daysBack days before today at hour:minute. */
    public static Date at(int daysBack, int hour, int minute) {
        // Calendar.getInstance starts from now in the default time zone. The day is moved back
        // before the hour and minute are set, so a daysBack of 0 keeps today; at(1, 8, 30) is
        // yesterday at 08:30:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysBack);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so two calls with the same arguments give equal
        // Dates.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** A private field, for what a view keeps and shows no other way (chart data, picker labels). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through every superclass, so a field declared on a
        // parent is found. If a subclass declares a field with the same name, the subclass's field
        // is returned first.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The cast is unchecked; a wrong T fails only where the caller assigns the result,
                // with a ClassCastException.
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** A finger down at fromX and up at toX, half way down the view. */
    public static void swipe(View view, float fromX, float toX) {
        // All three events share the down time t and are 50 ms apart, so the view sees one
        // gesture. y is the vertical middle; a view not yet laid out has height 0, so y is 0.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * The private constructor keeps the class static only.
     */
    private SportTestSupport() {
    }
}
