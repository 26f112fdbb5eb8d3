/*
 * Robolectric tests of the profile editing screen. Each test signs in and stores a profile with no
 * weight, then builds the activity and drives it by clicking views and dialog buttons. It checks
 * the text shown, whether the activity finishes, and what the server returns for the account.
 * Uploads finish after the click returns, so server checks poll with until before asserting. One
 * test sets the static length unit flag to imperial, and the @After method puts it back after
 * every test.
 */
package com.meizu.smart.wristband.meizuUI.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.StartActivity;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.meizuUI.login_regist.LoginActivity;
import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;
import com.meizu.smart.wristband.meizuUI.userinfo.wheelView.MyWheelView;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.servers.DBUserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.meizu.smart.wristband.Screens.click;
import static com.meizu.smart.wristband.Screens.nextIntent;
import static com.meizu.smart.wristband.Screens.profileOnServer;
import static com.meizu.smart.wristband.Screens.signIn;
import static com.meizu.smart.wristband.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: edit the profile (an empty field is refused), sign out back to the start. */
@RunWith(RobolectricTestRunner.class)
public class RegesitInfoActivityTest {
    /**
     * The account for every sign-in and server lookup here; the password "abc123" is repeated at
     * each call.
     */
    private static final String PHONE = "13800000061";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signed in with a profile that has everything but the weight. */
    @Before
    public void setUp() throws Exception {
        // The weight is left unset on purpose: leaving the screen is refused until one is chosen.
        User user = signIn(context, PHONE, "abc123");
        user.setNickname("Ann-Lee");
        user.setSex(Sex.FEMALE);
        user.setBirthday("1990-3-7");
        user.setHeight("165");
        new UserInfoServer(context).storeInfo(user);
    }

    @Test
    public void anEmptyWeightIsRefusedAndTheEditedProfileUploaded() {
        RegesitInfoActivity info = Robolectric.buildActivity(RegesitInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        // The stored nickname is "Ann-Lee", and the screen shows the part after the hyphen as the
        // family name.
        assertEquals("Lee", ((TextView) root.findViewById(R.id.tv_famaily_name)).getText().toString());
        click(root, R.id.ib_back);
        // With the weight still missing, back shows the fill-in-your-info toast instead of closing
        // the screen.
        assertEquals(info.getString(R.string.alarm_commit_userinfo), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        // The weight wheel opens on its 41st entry, 65 kg.
        click(root, R.id.rl_weight);
        // The latest dialog is the wheel the click just opened; pressing OK without scrolling
        // takes its starting entry, 65 kg.
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.btn_ok).performClick();
        assertEquals("65kg", ((TextView) root.findViewById(R.id.tv_weight)).getText().toString());
        click(root, R.id.ib_back);
        // Once every field is set, back closes the screen and the edited profile goes to the
        // server.
        assertTrue(info.isFinishing());
        // Polls because the upload finishes off the test thread; the nickname is read only after
        // the weight shows the upload has landed.
        until("upload", () -> Float.valueOf(65f).equals(profileOnServer(context, PHONE, "abc123").getWeight()));
        assertEquals("Ann-Lee", profileOnServer(context, PHONE, "abc123").getNickname());
    }

    @After
    public void metric() {
        // Static state outlives a test in the same JVM, so the imperial flag set by the height
        // test would leak into later tests without this reset.
        UnitUtil.unit_length_Metric = true;
    }

    @Test
    public void eachNameRowAsksForItsOwnName() {
        RegesitInfoActivity info = Robolectric.buildActivity(RegesitInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        click(root, R.id.rl_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both name rows open the same dialog layout; only its title tells which name is being
        // edited.
        assertEquals(info.getString(R.string.input_name), ((TextView) dialog.findViewById(R.id.title_alarm)).getText().toString());
        ((TextView) dialog.findViewById(R.id.edt_nickname)).setText("Bo");
        // The sure button copies the typed text into the row that opened the dialog.
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertEquals("Bo", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
        click(root, R.id.rl_famaily_name);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.input_famaily_name), ((TextView) dialog.findViewById(R.id.title_alarm)).getText().toString());
    }

    @Test
    public void anImperialHeightIsShownInInchesAndStoredInCentimetres() {
        // Set before the activity is built so the screen reads the imperial flag when it creates
        // its views.
        UnitUtil.unit_length_Metric = false;
        RegesitInfoActivity info = Robolectric.buildActivity(RegesitInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        // The stored 165 cm is about 64.96 inches, shown rounded as 65.
        assertEquals("65inch", ((TextView) root.findViewById(R.id.tv_height)).getText().toString());
        // The imperial wheel runs from 39 inches: its 27th entry is 66.
        click(root, R.id.rl_height);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((MyWheelView) wheel.findViewById(R.id.wheel_view_wv)).setSeletion(27);
        // Entry 27 of a wheel starting at 39 is 66 inches.
        wheel.findViewById(R.id.btn_ok).performClick();
        assertEquals("66inch", ((TextView) root.findViewById(R.id.tv_height)).getText().toString());
        // The weight still has to be picked, or back is refused as in the first test.
        click(root, R.id.rl_weight);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        click(root, R.id.ib_back);
        until("upload", () -> Float.valueOf(65f).equals(profileOnServer(context, PHONE, "abc123").getWeight()));
        // 66 inches is 167.64 cm, stored on the server rounded as 168.
        assertEquals(Integer.valueOf(168), profileOnServer(context, PHONE, "abc123").getHeight());
    }

    @Test
    public void aCropWithNoPictureKeepsTheScreen() {
        RegesitInfoActivity info = Robolectric.buildActivity(RegesitInfoActivity.class).setup().get();
        click(info.getWindow().getDecorView(), R.id.ib_photo);
        // The gallery, then the crop screen, which answers with extras but no bitmap.
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        // A gallery result carrying a content Uri makes the screen start the crop request, which
        // the next assertion checks.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop reply has an extra but no bitmap; the screen must stay open rather than finish.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", "file:///sdcard/temp.jpg"));
        assertFalse(info.isFinishing());
    }

    @Test
    public void signingOutGoesBackToTheStart() {
        RegesitInfoActivity info = Robolectric.buildActivity(RegesitInfoActivity.class).setup().get();
        click(info.getWindow().getDecorView(), R.id.btn_finish);
        // The finish button opens a dialog whose sign-out row starts the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_out).performClick();
        Intent start = nextIntent(info, StartActivity.class);
        // CLEAR_TOP drops any activities above the start screen in the back stack.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Sign-out removes the logged-in user, so the start screen built next has nobody signed
        // in.
        assertNull(DBUserApi.getLoginUser(context));
        // Fed the same intent with no user signed in, the start screen moves on to the login
        // screen.
        nextIntent(Robolectric.buildActivity(StartActivity.class, start).setup().get(), LoginActivity.class);
    }
}
