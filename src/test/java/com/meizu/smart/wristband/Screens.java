/*
 * Helpers the screen tests share: a polling loop that steps the main looper's clock until a
 * condition holds, capture and launch of the next activity a screen starts, view input and
 * drawing, and account setup against CloudServer. until is the base: nextIntent and smsCode poll
 * through it. signIn and profileOnServer block on server calls through await.
 */
package com.meizu.smart.wristband;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.Login;
import com.meizu.smart.wristband.models.newwork.response.Logindata;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelUserManager;
import com.meizu.smart.wristband.utils.PwdCrypto;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: the main looper run until something shows, the next screen, a signed-in account. */
public final class Screens {

    /**
     * Runs the main looper, its clock 100 ms a step (animations, band scans time out on it), and
     * lets other threads work, until the condition holds.
     */
    public static void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, apart from the looper clock. Each pass moves
        // Robolectric time 100 ms but sleeps only 10 ms, so the looper can run far past 20 s of
        // its own time before this expires.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep lets other threads finish the work the condition waits on
                // between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen to open another one, which must be of the class given, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = nextIntent(from, expected);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static Intent nextIntent(Activity from, Class<?> expected) {
        // A one-element array, because the lambda can capture only effectively final locals, yet
        // it must hand back the intent it polled.
        Intent[] next = new Intent[1];
        until(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails at once if the screen opened some other activity, instead of waiting for the right
        // one. The popped intent is consumed either way.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper, so the caller
        // sees its effects at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view once, as a frame on the screen would (Robolectric draws no window itself). */
    public static void draw(View view) {
        // Both sizes are at least 1 because createBitmap rejects zero, and a view not yet laid out
        // measures 0 by 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    /** The code the server sent to the phone (its last text message). */
    public static String smsCode(String phone) {
        String[] sms = new String[1];
        until("text message", () -> (sms[0] = CloudServer.lastSms(phone)) != null);
        // Every non-digit is stripped, so "code: 123456." gives "123456". Any other digits in the
        // message are kept too.
        return sms[0].replaceAll("\\D", "");
    }

    /** An account registered on the server and signed in here, as a login does. */
    public static User signIn(Context context, String phone, String password) {
        // Registration is awaited before the login starts, so the login finds the account. The
        // user returned is whatever the login left in the local database.
        await(ModelUserManager.register(context, phone, password));
        Login login = new Login();
        login.setUsername(phone);
        login.setPasswd(password);
        await(ModelUserManager.loginForData(context, login));
        return DBUserApi.getLoginUser(context);
    }

    /** The profile the server gives at a login, read without storing anything here. */
    public static Logindata profileOnServer(Context context, String phone, String password) {
        Login login = new Login();
        login.setUsername(phone);
        try {
            // Unlike signIn, the password goes through PwdCrypto here before it is sent. A failure
            // to encrypt becomes a test failure.
            login.setPasswd(PwdCrypto.encrypt(password));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Only the first string of the login response is parsed as the profile.
        return JSON.parseObject(await(NetWorkApi.loginAll(context, login)).get(0), Logindata.class);
    }

    private Screens() {
    }
}
