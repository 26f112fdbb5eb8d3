/*
 * Drives the forgotten-password journey end to end against the test cloud server held by
 * CloudServerRule. An account is registered with an old password, and the user goes from the login
 * screen's link into FindPwdActivity. There the test enters the phone number, enters the code the
 * server issued and sets a new password. It follows the fragment shown in R.id.fragment_content
 * through the steps. The server is then asked directly whether the new password logs in and the
 * old one is refused.
 */
package com.meizu.smart.wristband.meizuUI.login_regist;

import android.content.Context;
import android.view.View;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.login_regist.findpwd.FindPwdActivity;
import com.meizu.smart.wristband.meizuUI.login_regist.findpwd.ReSetPwdFrament;
import com.meizu.smart.wristband.meizuUI.login_regist.findpwd.ReSetPwdSucceseFragment;
import com.meizu.smart.wristband.models.newwork.request.Login;
import com.meizu.smart.wristband.servers.ModelUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static com.meizu.smart.wristband.CloudServerRule.awaitError;
import static com.meizu.smart.wristband.Screens.click;
import static com.meizu.smart.wristband.Screens.next;
import static com.meizu.smart.wristband.Screens.smsCode;
import static com.meizu.smart.wristband.Screens.type;
import static com.meizu.smart.wristband.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4: a forgotten password is reset through the code sent to the phone; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {
    private static final String PHONE = "13800000051";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    @Test
    public void aResetPasswordLogsIn() {
        Context context = RuntimeEnvironment.getApplication();
        // The account must exist on the server before the reset, and "abc123" is kept so the final
        // check can show it no longer works.
        await(ModelUserManager.register(context, PHONE, "abc123"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.tv_forget_pwd);
        // next() returns the activity that the login screen's click started, so every later step
        // acts on the find-password window rather than the login one.
        FindPwdActivity find = next(login, FindPwdActivity.class);
        View root = find.getWindow().getDecorView();
        type(root, R.id.edt_phone, PHONE);
        click(root, R.id.btn_get_code);
        // The code request finishes off the main thread, so the code is read only after the
        // sent-toast appears; until() polls this condition and fails with the given label.
        until("code sent", () -> find.getString(R.string.toast_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        // smsCode returns whatever code the test server issued to this phone, so the test never
        // hard-codes a code.
        type(root, R.id.edt_code, smsCode(PHONE));
        click(root, R.id.btn_check_code);
        // A correct code swaps the content fragment; the wait ends only when the reset-password
        // fragment is the one shown.
        until("new password step", () -> find.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content) instanceof ReSetPwdFrament);

        type(root, R.id.edt_rePwd1, "xyz789");
        type(root, R.id.edt_rePwd2, "xyz789");
        click(root, R.id.btn_next);
        until("done step", () -> find.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content) instanceof ReSetPwdSucceseFragment);
        // The finish button on the success step must close the whole activity, not just pop a
        // fragment.
        click(root, R.id.btn_finish);
        assertTrue(find.isFinishing());

        // These calls go straight to the server, bypassing the UI: the new password yields a
        // one-element list holding true, and awaitError requires the old password's login to fail.
        assertEquals(Arrays.asList(true), await(ModelUserManager.loginForData(context, login("xyz789"))));
        awaitError(ModelUserManager.loginForData(context, login("abc123")));
    }

    /**
     * Builds the login request for PHONE with the given password, so both final checks differ only
     * in the password.
     */
    private static Login login(String password) {
        Login login = new Login();
        login.setUsername(PHONE);
        login.setPasswd(password);
        return login;
    }
}
