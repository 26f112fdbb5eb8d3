/*
 * Builds the launcher activity in three stored states and asserts which activity it opens, through
 * nextIntent. nextIntent fails if another activity is opened, or if none is opened within its
 * wait. Each test puts its login and profile state in place before StartActivity is built, because
 * the launcher decides during setup.
 */
package com.meizu.smart.wristband;

import android.content.Context;

import com.meizu.smart.wristband.meizuUI.login_regist.LoginActivity;
import com.meizu.smart.wristband.meizuUI.login_regist.RegistInfoActivity;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.newwork.response.Logindata;
import com.meizu.smart.wristband.servers.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.meizu.smart.wristband.Screens.nextIntent;

/** J1: the launcher opens the login screen when no one is signed in, the first-profile screen while the profile is not filled, else the main window. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void noUserOpensTheLoginScreen() {
        // With nothing stored, the launcher goes to the login screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        nextIntent(start, LoginActivity.class);
    }

    @Test
    public void aSignedInUserOpensTheMainWindow() throws Exception {
        // A complete stored login makes the launcher skip both the login and the profile screens.
        DataTestSupport.login(RuntimeEnvironment.getApplication(), "13800000021");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        nextIntent(start, MainActivity.class);
    }

    @Test
    public void anUnfinishedRegistrationStartedAgainOpensTheFirstProfileScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A login entry plus an empty profile is the state the launcher must take as an unfinished
        // registration.
        new LoginInfoServer(context).saveLoginInfo("13800000021", ""); // what a new registration stores
        new UserInfoServer(context).saveUserInfo(context, "13800000021", new Logindata());
        // The profile screen is taken through its whole lifecycle, so whatever it records while
        // pausing, stopping or being destroyed is in place before the launcher reads the state.
        Robolectric.buildActivity(RegistInfoActivity.class).setup().pause().stop().destroy(); // app closed there
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        nextIntent(start, RegistInfoActivity.class);
    }
}
