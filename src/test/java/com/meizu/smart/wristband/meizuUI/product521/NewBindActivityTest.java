/*
 * Checks the bind screen when it is opened from the home page with Bluetooth on and a user signed
 * in, and no band answers. The state text starts as searching. After twelve seconds of main-looper
 * time it shows the not-found message and a retry button, and no main device is stored. A retry
 * click puts it back to searching and hides the button. BleManager's application-wide instance is
 * released after each test.
 */
package com.meizu.smart.wristband.meizuUI.product521;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.servers.DBDeviceApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J10: binding from the home page where no band answers the scan. */
@RunWith(RobolectricTestRunner.class)
public class NewBindActivityTest {

    @After
    public void release() {
        BleManager.instance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void scanWithoutABandEndsInItsMessageAndOffersAnotherSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SportTestSupport.login(app);
        // Turns Robolectric's shadow adapter on, because the test expects a scan to start rather
        // than a Bluetooth-off state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // FROM_WHERE 1 is the home-page entry point named in the class comment.
        Intent intent = new Intent(app, NewBindActivity.class).putExtra(BindActivity.FROM_WHERE, 1);
        NewBindActivity activity = Robolectric.buildActivity(NewBindActivity.class, intent).setup().get();
        TextView state = (TextView) activity.findViewById(R.id.tv_bind_state);
        assertEquals(app.getString(R.string.bind_searching), state.getText().toString());

        // Advances the paused main looper by twelve seconds of fake time, running every delayed
        // task due in that span, so the scan's timeout fires without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("can not find even one device", state.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_bind_retry).getVisibility());
        // A scan that found nothing must leave no main device behind.
        assertNull(DBDeviceApi.getMainDevice(app));

        activity.findViewById(R.id.btn_bind_retry).performClick();
        assertEquals(app.getString(R.string.bind_searching), state.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_bind_retry).getVisibility());
    }
}
