/*
 * Tests the unbind and WeChat sport screens for a user who is signed in and registered on
 * CloudServerRule's server before each test. Unbinding with two band rows is expected to leave no
 * main device and no BleServer instance, finish with result code 100 and start MainActivity. The
 * WeChat screen polls the main looper until the band's QR code arrives from the server and is
 * written to storage. Saving it broadcasts a media scan of that file. With no band bound, the
 * screen shows a tip that leads to the bind screen.
 */
package com.meizu.smart.wristband.meizuUI.setting;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.meizuUI.product521.NewBindActivity;
import com.meizu.smart.wristband.meizuUI.product521.UnbundActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.Register;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.utils.SdCardUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** J24 unbind and J25 WeChat sport, for the signed-in user's band, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BandScreensTest {

    /**
     * Serves the registration and the QR code request for the band.
     */
    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registering the signed-in user's id with the server is needed before the server accepts
     * requests for that user.
     */
    @Before
    public void signIn() throws Exception {
        Register register = new Register();
        register.setUsername(SportTestSupport.login(context).getId());
        register.setPasswd("1");
        await(NetWorkApi.register(context, register));
    }

    @Test
    public void unbindClearsTheBandRows() {
        // Two rows show that unbinding removes every row, not just the main one.
        DBDeviceApi.addDevice(context, "B521", "C0:11:22:33:44:55");
        DBDeviceApi.addDevice(context, "B522", "C0:11:22:33:44:66");
        UnbundActivity unbund = Robolectric.setupActivity(UnbundActivity.class);

        unbund.findViewById(R.id.tv_unband).performClick();
        // Runs the work the unbind click posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DBDeviceApi.getMainDevice(context));
        assertNull(BleServer.getBleInstance(context));
        ShadowActivity shadow = shadowOf(unbund);
        assertEquals(100, shadow.getResultCode());
        assertTrue(unbund.isFinishing());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatGetsTheBandsQrCodeFromTheServerAndSavesIt() throws Exception {
        DBDeviceApi.addDevice(context, "B521", "C0:11:22:33:44:55");
        WechatSportActivity wechat = Robolectric.setupActivity(WechatSportActivity.class);
        View qr = wechat.findViewById(R.id.ivQRcode);
        // The QR code comes back from the server off the main thread, so the loop runs the main
        // looper every 20 ms for up to about ten seconds until the image view is shown.
        for (int i = 0; i < 500 && qr.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertEquals(View.GONE, wechat.findViewById(R.id.tvTip).getVisibility());
        // The file is named after the MAC without its colons, here C0:11:22:33:44:55 becoming
        // C01122334455.jpg, and is decoded to check that a 600-pixel image was written.
        File image = new File(SdCardUtil.getSdCardPath("meizu"), "C01122334455.jpg");
        assertEquals(600, BitmapFactory.decodeFile(image.getPath()).getWidth());

        wechat.findViewById(R.id.btn_save).performClick();
        assertEquals(View.VISIBLE, wechat.findViewById(R.id.layoutQrScan).getVisibility());
        // The save click is expected to broadcast a media scan of exactly that file as the first
        // broadcast.
        Intent scan = shadowOf((Application) context).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
    }

    @Test
    public void wechatWithNoBandShowsItsTipThatLeadsToBinding() {
        WechatSportActivity wechat = Robolectric.setupActivity(WechatSportActivity.class);
        assertEquals(View.VISIBLE, wechat.findViewById(R.id.tvTip).getVisibility());
        assertEquals(View.GONE, wechat.findViewById(R.id.ivQRcode).getVisibility());
        // With no QR code there is nothing to save, so the save button is disabled.
        assertFalse(wechat.findViewById(R.id.btn_save).isEnabled());

        // The tip both starts the bind screen and closes this one.
        wechat.findViewById(R.id.tvTip).performClick();
        assertEquals(NewBindActivity.class.getName(), shadowOf(wechat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wechat.isFinishing());
    }
}
