/*
 * Drives ModelUserManager's account calls against the server that CloudServerRule provides, and
 * checks both the replies and what DBUserApi holds afterwards. JUnit creates a new instance of the
 * class, and so a new rule, for every test. Each call is awaited synchronously: a success is a
 * one-element list holding true, and a refusal is an error whose message is the server's text.
 * Every test registers the number before anything else.
 */
package com.meizu.smart.wristband.servers;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static com.meizu.smart.wristband.CloudServerRule.awaitError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.j256.ormlite.table.TableUtils;
import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.models.newwork.request.Login;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cloud.CloudServer;

/** The account calls (J2-J6) as the screens make them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ModelUserManagerTest {
    /**
     * The one account every test uses; login() puts it into each request.
     */
    private static final String PHONE = "13800000003";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    /**
     * Robolectric's application for the current test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registerThenLogInStoresTheUser() {
        assertEquals(Arrays.asList(true), await(ModelUserManager.register(context, PHONE, "123456")));
        assertEquals(Arrays.asList(true), await(ModelUserManager.loginForData(context, login("123456"))));
        // The signed-in user's id is the phone number used as the username.
        assertEquals(PHONE, DBUserApi.getLoginUser(context).getId());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        await(ModelUserManager.register(context, PHONE, "123456"));
        assertEquals("密码错误", awaitError(ModelUserManager.loginForData(context, login("654321"))).getMessage());
        // A refused login leaves no user signed in.
        assertNull(DBUserApi.getLoginUser(context));
        // Registering the same number again is refused, whatever the password.
        assertEquals("该账号已注册", awaitError(ModelUserManager.register(context, PHONE, "654321")).getMessage());
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() {
        await(ModelUserManager.register(context, PHONE, "123456"));
        assertEquals(Arrays.asList(true), await(ModelUserManager.modifyPassword(context, PHONE, "abcdef")));
        // After the change, the old password no longer logs in.
        awaitError(ModelUserManager.loginForData(context, login("123456")));
        assertEquals(Arrays.asList(true), await(ModelUserManager.loginForData(context, login("abcdef"))));
    }

    @Test
    public void theTextedCodeIsTheOneTheServerAcceptsToRetrieveAPassword() {
        await(ModelUserManager.register(context, PHONE, "123456"));
        // The same last argument, 2, is passed both when requesting and when checking the code.
        // The code the server sent is then read from its outbox.
        await(ModelUserManager.requestIdentifyCard(context, PHONE, 2));
        // Strips every non-digit from the message, leaving only the code.
        String code = CloudServer.lastSms(PHONE).replaceAll("\\D", "");
        // A six-digit code that is certain to differ from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", awaitError(ModelUserManager.checkIndentifyCard(context, PHONE, wrong, 2)).getMessage());
        assertEquals(Arrays.asList(true), await(ModelUserManager.checkIndentifyCard(context, PHONE, code, 2)));
        // A reset with the wrong code is refused, so the login that follows shows that newpwd was
        // set only by the call with the right code.
        awaitError(ModelUserManager.retrivevePassword(context, PHONE, "newpwd", wrong));
        assertEquals(Arrays.asList(true), await(ModelUserManager.retrivevePassword(context, PHONE, "newpwd", code)));
        assertEquals(Arrays.asList(true), await(ModelUserManager.loginForData(context, login("newpwd"))));
    }

    @Test
    public void aimsAndProfileComeBackWithTheNextLogin() throws Exception {
        await(ModelUserManager.register(context, PHONE, "123456"));
        await(ModelUserManager.loginForData(context, login("123456")));
        User user = DBUserApi.getLoginUser(context);
        // A name with non-ASCII characters, quotes and a slash, to check that they come back
        // unchanged after the round trip.
        user.setNickname("小明 \"Ming\"/");
        user.setSex(Sex.values()[1]);
        user.setBirthday("1990-5-17");
        user.setHeight("172");
        user.setWeight("63.5");
        // A Base64 string set as the portrait; the final assert compares it with what comes back.
        user.setPortrait("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        assertEquals(Arrays.asList(true), await(ModelUserManager.commitUserInfo(context, user)));
        // Both aims are sent as text and are read back as the same text.
        await(ModelUserManager.commitAim(context, PHONE, "12000", "420"));

        // signed out on a fresh database, then in again
        new LoginInfoServer(context).saveLoginInfo("", "");
        // Clearing the User and Other tables empties the local copy. Everything asserted after the
        // next login must therefore have come from the server.
        for (Class<?> table : new Class<?>[]{User.class, Other.class}) {
            TableUtils.clearTable(DatabaseHelper.getDataBaseHelper(context).getConnectionSource(), table);
        }
        await(ModelUserManager.loginForData(context, login("123456")));
        User back = DBUserApi.getLoginUser(context);
        assertEquals("小明 \"Ming\"/", back.getNickname());
        assertEquals(Sex.values()[1], back.getSex());
        assertEquals("1990-5-17", back.getBirthday());
        // The height sent as the text "172" comes back as a number; the weight is compared within
        // 0.01.
        assertEquals(172, back.getHeight().intValue());
        assertEquals(63.5f, back.getWeight(), 0.01f);
        assertEquals(user.getPortrait(), back.getPortrait());
        assertEquals("12000", DBUserApi.getSportAim(context));
        assertEquals("420", DBUserApi.getSleepAim(context));
    }

    /**
     * Builds a login request for the fixed PHONE with the given password.
     */
    private static Login login(String password) {
        Login login = new Login();
        login.setUsername(PHONE);
        login.setPasswd(password);
        return login;
    }
}
