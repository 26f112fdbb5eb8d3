package com.meizu.smart.wristband.meizuUI.userinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.StartActivity;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.meizuUI.login_regist.LoginActivity;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.servers.DBUserApi;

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

/** J6: edit the profile (an empty field is refused), sign out back to the start. */
@RunWith(RobolectricTestRunner.class)
public class RegesitInfoActivityTest {
    private static final String PHONE = "13800000061";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Signed in with a profile that has everything but the weight. */
    @Before
    public void setUp() throws Exception {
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
        assertEquals("Lee", ((TextView) root.findViewById(R.id.tv_famaily_name)).getText().toString());
        click(root, R.id.ib_back);
        assertEquals(info.getString(R.string.alarm_commit_userinfo), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        // The weight wheel opens on its 41st entry, 65 kg.
        click(root, R.id.rl_weight);
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.btn_ok).performClick();
        assertEquals("65kg", ((TextView) root.findViewById(R.id.tv_weight)).getText().toString());
        click(root, R.id.ib_back);
        assertTrue(info.isFinishing());
        until("upload", () -> Float.valueOf(65f).equals(profileOnServer(context, PHONE, "abc123").getWeight()));
        assertEquals("Ann-Lee", profileOnServer(context, PHONE, "abc123").getNickname());
    }

    @Test
    public void signingOutGoesBackToTheStart() {
        RegesitInfoActivity info = Robolectric.buildActivity(RegesitInfoActivity.class).setup().get();
        click(info.getWindow().getDecorView(), R.id.btn_finish);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_out).performClick();
        Intent start = nextIntent(info, StartActivity.class);
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(DBUserApi.getLoginUser(context));
        nextIntent(Robolectric.buildActivity(StartActivity.class, start).setup().get(), LoginActivity.class);
    }
}
