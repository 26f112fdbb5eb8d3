/*
 * Covers registration through RegistActivity and the drawn marks it shows. The main test walks the
 * screens from the login link to the profile wizard. It gets a code sent, is refused once with a
 * wrong code, passes with the real code and sets a password. It then steps a dialog's animation
 * frame by frame until the next activity starts, and checks that the new account logs in on the
 * server. Two smaller tests check that the password step survives activity recreation with its
 * phone number, and that DrawErrorView reports its end exactly once.
 */
package com.meizu.smart.wristband.meizuUI.login_regist;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.login_regist.regist.RegistActivity;
import com.meizu.smart.wristband.meizuUI.login_regist.regist.SetPwdFrament;
import com.meizu.smart.wristband.meizuUI.main.widget.DrawErrorView;
import com.meizu.smart.wristband.models.newwork.request.Login;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static com.meizu.smart.wristband.Screens.click;
import static com.meizu.smart.wristband.Screens.draw;
import static com.meizu.smart.wristband.Screens.next;
import static com.meizu.smart.wristband.Screens.nextIntent;
import static com.meizu.smart.wristband.Screens.smsCode;
import static com.meizu.smart.wristband.Screens.type;
import static com.meizu.smart.wristband.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: register through the phone, the code sent to it and a password, on to the profile wizard. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private static final String PHONE = "13800000011";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    @Test
    public void phoneCodeAndPasswordLeadToTheProfileWizard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.tv_regist);
        RegistActivity regist = next(login, RegistActivity.class);
        View root = regist.getWindow().getDecorView();
        type(root, R.id.edt_phone, PHONE);
        click(root, R.id.btn_get_code);
        until("code sent", () -> regist.getString(R.string.toast_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the test server. The wrong code is chosen to differ from it, so
        // the refusal never passes by chance: if the real code is 000000, 111111 is typed instead.
        String code = smsCode(PHONE);

        // A wrong code is refused with the server's message and the phone step stays.
        type(root, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        click(root, R.id.btn_next);
        until("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The same phone step stays open after the refusal, so the real code is typed into the
        // same field.
        type(root, R.id.edt_code, code);
        click(root, R.id.btn_next);
        until("password step", () -> regist.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content) instanceof SetPwdFrament);

        type(root, R.id.edt_pwp1, "abc123");
        type(root, R.id.edt_pwp2, "abc123");
        // Finishing the password step shows a dialog whose animated mark must complete before the
        // wizard opens.
        click(root, R.id.btn_finish);
        // Robolectric draws no window: the dialog's frames are drawn here until its mark is whole.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until("success mark", () -> {
            draw(dialog);
            // Each poll draws one frame; the loop ends once RegistActivity has queued the next
            // activity. peek is used so the intent stays for nextIntent below.
            return shadowOf(regist).peekNextStartedActivity() != null;
        });
        nextIntent(regist, RegistInfoActivity.class);
        assertTrue(regist.isFinishing());
        // Registration leaves the new account as the locally logged-in user.
        assertEquals(PHONE, DBUserApi.getLoginUser(regist).getId());

        Login again = new Login();
        again.setUsername(PHONE);
        again.setPasswd("abc123");
        // The account and password reached the server: a direct login returns a single true.
        assertEquals(Arrays.asList(true), await(ModelUserManager.loginForData(regist, again)));
    }

    @Test
    public void aRecreatedPasswordStepKeepsItsPhone() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        // This jumps straight to the password step with PHONE, without the code exchange.
        controller.get().gotoStep2(PHONE);
        // Idling the main looper lets the fragment change finish before recreation; otherwise
        // there would be no password step to restore.
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the phone recreates the activity from its saved state.
        controller.recreate();
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(shown instanceof SetPwdFrament);
        // username is read directly; after recreation it must still hold the phone number passed
        // to gotoStep2.
        assertEquals(PHONE, ((SetPwdFrament) shown).username);
    }

    @Test
    public void theErrorMarkTellsItsEndOnce() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // The view is built by hand and given a 200 by 200 layout so that it has a size to draw
        // into.
        DrawErrorView mark = new DrawErrorView(regist);
        mark.layout(0, 0, 200, 200);
        // A one-element array serves as a counter the listener lambda can change.
        int[] ends = {0};
        mark.setOnDrawCompleteListenter(() -> ends[0]++);
        // about 120 frames draw the circle and both strokes
        for (int frame = 0; frame < 300; frame++) {
            draw(mark);
        }
        assertEquals(1, ends[0]);
    }
}
