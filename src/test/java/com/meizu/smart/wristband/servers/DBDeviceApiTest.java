/*
 * Tests one account's paired bands. It adds a band twice and reads it as the main device and by
 * type. Then it updates the band, stores a name containing a quote, checks that another account
 * sees none of it, and unbinds the main device.
 */
package com.meizu.smart.wristband.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.meizu.smart.wristband.models.database.entity.BtDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pairing and unpairing a band. */
@RunWith(RobolectricTestRunner.class)
public class DBDeviceApiTest {

    @Test
    public void pairUpdateAndUnpair() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataTestSupport.login(context, "13800000004");
        // A new account starts with no main device.
        assertNull(DBDeviceApi.getMainDevice(context));

        DBDeviceApi.addDevice(context, "B521", "C0:11:22:33:44:55");
        // The same name and MAC are added twice; afterwards one main device with that MAC is read
        // back.
        DBDeviceApi.addDevice(context, "B521", "C0:11:22:33:44:55");
        BtDev dev = DBDeviceApi.getMainDevice(context);
        assertEquals("C0:11:22:33:44:55", dev.getMac());
        assertEquals("016", dev.getProductor());
        assertEquals(dev.getMac(), DBDeviceApi.getDeviceByType(context, "B521").getMac());

        dev.setCoreVersion("152");
        DBDeviceApi.updateDevice(context, dev);
        assertEquals("152", DBDeviceApi.getMainDevice(context).getCoreVersion());
        // a band whose name holds a quote is stored as well
        DBDeviceApi.addDevice(context, "B521'", "C0:11:22:33:44:66");
        // The quote in the name must not break the lookup by type.
        assertEquals("C0:11:22:33:44:66", DBDeviceApi.getDeviceByType(context, "B521'").getMac());

        // another account sees none of it
        DataTestSupport.login(context, "13800000005");
        assertNull(DBDeviceApi.getMainDevice(context));
        DataTestSupport.login(context, "13800000004");

        DBDeviceApi.unBindDevice(context, DBDeviceApi.getMainDevice(context));
        // After the main device is unbound there is no main device, even though the band with the
        // quoted name is still stored.
        assertNull(DBDeviceApi.getMainDevice(context));
    }
}
