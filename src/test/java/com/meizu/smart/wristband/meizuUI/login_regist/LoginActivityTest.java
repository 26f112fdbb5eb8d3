/*
 * Checks that logging in on a phone with no local data fills the local database from the server.
 * The first test uses the same network and database helpers the app uses to put a profile, one
 * synced walk and an SMS alert setting on the server. It then wipes the phone's saved login and
 * Sport rows and logs in through LoginActivity's fields. The user must land in MainActivity with
 * the history and setting downloaded. The second test types a wrong password and expects the
 * server's refusal toast, with no user stored and no new screen.
 */
package com.meizu.smart.wristband.meizuUI.login_regist;

import android.content.Context;
import android.view.View;

import com.j256.ormlite.table.TableUtils;
import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.models.database.servers.SportServer;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.CommitSetting;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelDataManager;
import com.meizu.smart.wristband.servers.ModelUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static com.meizu.smart.wristband.Screens.click;
import static com.meizu.smart.wristband.Screens.nextIntent;
import static com.meizu.smart.wristband.Screens.signIn;
import static com.meizu.smart.wristband.Screens.type;
import static com.meizu.smart.wristband.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: log in; the user's history and band settings come down; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800000031";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    /**
     * The Robolectric application context, shared by the helpers and the database checks in both
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aRegisteredAccountLogsInAndGetsItsHistoryAndSettings() throws Exception {
        // The account has its profile, a synced walk and a band setting on the server, and nothing on this phone.
        User user = signIn(context, PHONE, "abc123");
        user.setHeight("170");
        user.setWeight("60");
        user.setSex(Sex.MALE);
        // The height, weight and sex are committed to the server so the account has a complete
        // profile to send back on login.
        await(ModelUserManager.commitUserInfo(context, user, false, true));
        new SportServer(context).createSport(user, new Date(1678060800000L), new Date(1678061100000L), 600, 2, false);
        // The walk is stored locally first and then uploaded, so the server holds it as this
        // user's synced history.
        await(ModelDataManager.uploadLocalData(context, user));
        CommitSetting setting = new CommitSetting();
        setting.setUsername(PHONE);
        setting.setSms("01");
        // "01" is the SMS alert value the last wait expects to find locally after login.
        await(NetWorkApi.commitSetting(context, setting));
        // Overwrites the saved login so the login screen starts signed out.
        new LoginInfoServer(context).saveLoginInfo("", "");
        // Emptying the Sport table means the single row counted later can only have come from the
        // server.
        TableUtils.clearTable(DatabaseHelper.getDataBaseHelper(context).getConnectionSource(), Sport.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_phone, PHONE);
        type(root, R.id.edt_pwd, "abc123");
        click(root, R.id.btn_login);
        // nextIntent checks that the started activity is MainActivity. The finishing assertion
        // after it confirms that the login screen closed rather than staying on the back stack.
        nextIntent(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, DBUserApi.getLoginUser(context).getId());
        // History and settings arrive after the main window opens, so both are polled rather than
        // asserted at once.
        until("history", () -> countSports() == 1);
        until("settings", () -> "01".equals(DBUserApi.getAlertSmsString(context)));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // The account exists with "abc123"; the typed "abc124" differs by one character, so the
        // refusal comes from the server's password check.
        await(ModelUserManager.register(context, PHONE, "abc123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_phone, PHONE);
        type(root, R.id.edt_pwd, "abc124");
        click(root, R.id.btn_login);
        // The expected toast text is the server's own message, shown without change.
        until("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave no local user, start no activity and keep the login window
        // open.
        assertNull(DBUserApi.getLoginUser(context));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * Counts the Sport rows for the history wait. The DAO's checked exceptions are rethrown as
     * AssertionError because the until() lambda cannot throw them.
     */
    private long countSports() {
        try {
            return DatabaseHelper.getDataBaseHelper(context).getSportDao().countOf();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
