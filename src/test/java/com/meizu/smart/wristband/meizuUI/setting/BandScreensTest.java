package com.meizu.smart.wristband.meizuUI.setting;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.meizuUI.product521.UnbundActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.models.newwork.NetWorkApi1;
import com.meizu.smart.wristband.models.newwork.request.Register;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J24 unbind and J25 WeChat sport, for the signed-in user's band, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BandScreensTest {

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        Register register = new Register();
        register.setUsername(SportTestSupport.login(context).getId());
        register.setPasswd("1");
        await(NetWorkApi1.register(context, register));
    }

    @Test
    public void unbindClearsTheBandRows() {
        DBDeviceApi.addDevice(context, "B521", "C0:11:22:33:44:55");
        DBDeviceApi.addDevice(context, "B522", "C0:11:22:33:44:66");
        UnbundActivity unbund = Robolectric.setupActivity(UnbundActivity.class);

        unbund.findViewById(R.id.tv_unband).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DBDeviceApi.getMainDevice(context));
        assertNull(BleServer.getBleInstance(context));
        ShadowActivity shadow = shadowOf(unbund);
        assertEquals(100, shadow.getResultCode());
        assertTrue(unbund.isFinishing());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
