/*
 * Checks the first-profile wizard in RegistInfoActivity for a newly registered and signed-in
 * account. Choosing male enables the next button, and four more presses reach the fifth page. The
 * pager is animated by drawing frames until the button shows the completion text. The last press
 * opens MainActivity. The test then compares the stored user, the local aims and the profile
 * fetched back from the server against the male defaults.
 */
package com.meizu.smart.wristband.meizuUI.login_regist;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.newwork.response.Logindata;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static com.meizu.smart.wristband.Screens.click;
import static com.meizu.smart.wristband.Screens.draw;
import static com.meizu.smart.wristband.Screens.nextIntent;
import static com.meizu.smart.wristband.Screens.profileOnServer;
import static com.meizu.smart.wristband.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5: the first profile, five pages, uploaded and stored; then the main window. */
@RunWith(RobolectricTestRunner.class)
public class RegistInfoActivityTest {
    private static final String PHONE = "13800000041";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    @Test
    public void theFivePagesAreUploadedAndTheUserStored() throws Exception {
        // Signed in as the registration leaves a new account.
        Context context = RuntimeEnvironment.getApplication();
        // The server account, the saved login and an empty local profile are created to match what
        // registration leaves behind.
        await(ModelUserManager.register(context, PHONE, "abc123"));
        new LoginInfoServer(context).saveLoginInfo(PHONE, "");
        new UserInfoServer(context).saveUserInfo(context, PHONE, new Logindata());

        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        // Next is disabled until a sex is chosen, so the male button is clicked before any paging.
        assertFalse(root.findViewById(R.id.btn_next).isEnabled());
        click(root, R.id.btnMale);
        // Starting on page 1, four presses move through pages 2 to 5.
        for (int page = 1; page < 5; page++) {
            click(root, R.id.btn_next);
        }
        // The pager turns as the screen draws its frames (Robolectric draws none itself).
        Button next = (Button) root.findViewById(R.id.btn_next);
        until("last page", () -> {
            // The screen is drawn on each poll, which moves the pager; the wait ends when the
            // button's text becomes the completion string.
            draw(root);
            return info.getString(R.string.mz_info_complete).equals(next.getText().toString());
        });
        // On the last page the page indicator is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.llaoutIndicate).getVisibility());
        // On the last page the press submits the profile instead of turning the page, and it opens
        // MainActivity.
        click(root, R.id.btn_next);
        nextIntent(info, MainActivity.class);
        assertTrue(info.isFinishing());

        // The defaults of a man: born February 1995, 170 cm, 70 kg; 8000 steps and 8 hours a day.
        User user = DBUserApi.getLoginUser(context);
        assertEquals(Sex.MALE, user.getSex());
        assertEquals("19950201", user.getBirthday());
        assertEquals(170, user.getHeight().intValue());
        assertEquals(70, user.getWeight().intValue());
        assertEquals("8000", DBUserApi.getSportAim(context));
        // The sleep aim is stored in minutes: 8 hours times 60 gives 480.
        assertEquals("480", DBUserApi.getSleepAim(context));
        // profileOnServer fetches the stored profile back from the server with the account's
        // password, so these checks cover the upload and not just the local copy.
        Logindata server = profileOnServer(context, PHONE, "abc123");
        assertEquals("魅族手环", server.getNickname());
        // On the server, sex is kept as a code; this account chose male and is stored as 1.
        assertEquals(Integer.valueOf(1), server.getSexCode());
        assertEquals("19950201", server.getBirthday());
        assertEquals(Integer.valueOf(170), server.getHeight());
        assertEquals(70f, server.getWeight(), 0f);
        assertEquals("8000", server.getSportAim());
        assertEquals("480", server.getSleepAim());
    }
}
