/*
 * Drives the band link through Robolectric's Bluetooth shadows. BleManager is bound to the
 * application before each test, commands go out through BleTools and BleApi, and band replies are
 * fed in by calling the GATT callback's characteristic-change method by hand. Each step that posts
 * work is followed by idling the main looper, since the link's callbacks land there. For the
 * timeout check, RxJava's computation scheduler is swapped for a TestScheduler so that time moves
 * only when the test advances it. release() resets the hooks and releases the manager after every
 * test.
 */
package com.meizu.smart.wristband.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DataTestSupport;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The band link (BleManager over BleService) where no band answers, and the parsing of band data. */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {
    private Application app;
    private BleManager manager;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is turned on before the manager is created and bound.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        manager = BleManager.instance(app);
        // Completes the work that binding posted before a test touches the manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void release() {
        manager.release();
        // Undoes the scheduler swap. Without it, later tests would keep the frozen TestScheduler
        // and their timed steps would never fire.
        RxJavaHooks.reset();
    }

    private static String errorOf(TestSubscriber<?> subscriber) {
        // A failed call must have emitted nothing. If no error arrived either, get(0) throws and
        // the test fails.
        subscriber.assertNoValues();
        return subscriber.getOnErrorEvents().get(0).getMessage();
    }

    @Test
    public void scanFindsNoBandAndConnectingToAMacTimesOut() {
        TestSubscriber<BluetoothDevice> best = new TestSubscriber<>();
        manager.connnectToBestDevice(3000, null, null).subscribe(best);
        // Four seconds of looper time pass the 3000 ms scan window, so the scan ends having seen
        // no device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("can not find even one device", errorOf(best));

        // Replacing the computation scheduler lets the connect timeout be reached by advancing
        // time instead of waiting for it.
        TestScheduler time = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> time);
        TestSubscriber<BluetoothDevice> connect = new TestSubscriber<>();
        manager.connectToMacWithoutScan(5000, "C0:FF:EE:00:00:01", false).subscribe(connect);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, manager.isConnecting());
        // 100 s is far past the 5000 ms timeout. The idle after it delivers the error to the main
        // thread.
        time.advanceTimeBy(100, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ixdevia_time_out), errorOf(connect));
        assertEquals(false, manager.isConnecting());
    }

    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic read, byte[] packet) {
        // The value goes onto the characteristic first, because onCharacteristicChanged hands over
        // the characteristic and the reply is read from it.
        read.setValue(packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects to a peer that Robolectric's GATT stands in for, with the given service. */
    private BluetoothGatt link(String mac, BluetoothGattService gattService) {
        // Opens a GATT link to the address. The shadow GATT is then given the service to discover
        // and told that the peer connected, which completes the connect.
        TestSubscriber<BluetoothDevice> connect = new TestSubscriber<>();
        manager.connectToMacWithoutScan(5000, mac, false).subscribe(connect);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = manager.getBluetoothGatt();
        // The service must be added before the connection is reported, so the discovery that
        // follows finds it.
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).notifyConnection(mac);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one device is emitted once the link is up.
        connect.assertValueCount(1);
        assertEquals(true, manager.isConnected());
        return gatt;
    }

    /** One service with a write and a notify characteristic. */
    private static BluetoothGattService peer(UUID service, UUID write, BluetoothGattCharacteristic readChar) {
        // The write characteristic only needs PROPERTY_WRITE. The notify characteristic is passed
        // in, so the caller keeps a handle to fire replies on.
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        gattService.addCharacteristic(readChar);
        return gattService;
    }

    @Test
    public void repliesAreGatheredInTurnAndReleaseTheQueue() {
        // Random UUIDs for every test, so these commands rely on no fixed service ids.
        UUID service = UUID.randomUUID(), write = UUID.randomUUID(), read = UUID.randomUUID();
        BluetoothGattCharacteristic readChar = new BluetoothGattCharacteristic(read, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGatt gatt = link("C0:FF:EE:00:00:02", peer(service, write, readChar));

        TestSubscriber<String> battery = new TestSubscriber<>();
        TestSubscriber<BleTools.MonitorData> block = new TestSubscriber<>();
        // Both commands are queued before any reply arrives. Only the first is written until its
        // reply completes it.
        BleTools.sendTextMessage(service, write, read, "AT+BATT\r\n").subscribe(battery);
        BleTools.requestData(service, write, read, "AT+DATA=0\r\n").subscribe(block);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AT+BATT\r\n", new String(shadowOf(gatt).getLatestWrittenBytes()));
        // The reply arrives split. The first part has no line end, so nothing is emitted until
        // "0\r\n" completes "AT+BATT:80\r\n".
        notify(gatt, readChar, "AT+BATT:8".getBytes());
        battery.assertNoValues();
        notify(gatt, readChar, "0\r\n".getBytes());
        battery.assertValue("AT+BATT:80\r\n");
        battery.assertCompleted();

        // released: the data request goes out; its block (type 3, 2 more blocks, block 0, 6 bytes) comes in two packets
        assertEquals("AT+DATA=0\r\n", new String(shadowOf(gatt).getLatestWrittenBytes()));
        // The first packet holds 8 header bytes and data 10, 11. The second packet adds the other
        // 4 of the 6 data bytes.
        notify(gatt, readChar, new byte[]{0, 3, 0, 2, 0, 0, 0, 6, 10, 11});
        // Only 2 of the 6 data bytes have come, so no block is emitted yet.
        block.assertNoValues();
        notify(gatt, readChar, new byte[]{12, 13, 14, 15});
        BleTools.MonitorData data = block.getOnNextEvents().get(0);
        assertEquals(3, data.header.type);
        assertEquals(2, data.header.total);
        assertEquals(0, data.getProgress());
        assertEquals(java.util.Arrays.asList((byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15), data.data);
        block.assertCompleted();
    }

    /** A command that cannot be written fails and the next one goes out: one that cannot start, one that finds the band gone. */
    @Test
    public void aCommandThatCannotGoOutFailsAndLeavesTheQueueToTheNext() {
        String mac = "C0:FF:EE:00:00:05";
        UUID service = UUID.randomUUID(), write = UUID.randomUUID(), read = UUID.randomUUID();
        BluetoothGattCharacteristic readChar = new BluetoothGattCharacteristic(read, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGatt gatt = link(mac, peer(service, write, readChar));

        // a descriptor command with no read characteristic cannot start
        BleApi.sendDescriptorUuid(service, write, null, UUID.randomUUID(), "notify 1", new byte[0]).subscribe(new SubscriberErrorCatch());
        TestSubscriber<String> battery = new TestSubscriber<>();
        BleTools.sendTextMessage(service, write, read, "AT+BATT\r\n").subscribe(battery);
        shadowOf(Looper.getMainLooper()).idle();
        // The battery command was written, so the command that failed before it did not hold the
        // queue.
        assertEquals("AT+BATT\r\n", new String(shadowOf(gatt).getLatestWrittenBytes()));
        notify(gatt, readChar, "AT+BATT:80\r\n".getBytes());
        battery.assertValue("AT+BATT:80\r\n");

        // the band drops before the next command is written
        BleTools.sendTextMessage(service, write, read, "AT+PACE\r\n").subscribe(new SubscriberErrorCatch());
        shadowOf(gatt).notifyDisconnection(mac);
        shadowOf(Looper.getMainLooper()).idle();
        // After the drop, no command is current, so nothing is left waiting on the band.
        assertNull(BleOrderQueue.getCurrent());
    }

    /** The bound band, connected as the main window's pull to refresh does, drops and is connected again. */
    @Test
    public void aDroppedBoundBandIsConnectedAgain() throws Exception {
        String mac = "C0:FF:EE:00:00:04";
        // The signed-in user and the stored band give BleServer a bound device for this address.
        DataTestSupport.login(app, "13800000104");
        DBDeviceApi.addDevice(app, "B521", mac);
        BleServer.getBleInstance(app).connectToMac(mac, 10000, false).subscribe(new SubscriberErrorCatch());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Feeds the band's advertisement at RSSI -50 to the adapter's scan callback, so the scan
        // finds it.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(mac), -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = manager.getBluetoothGatt();
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        // The test continues only through the catch. If notifyConnection returns normally, fail()
        // ends the test.
        try {
            shadowOf(gatt).notifyConnection(mac);
            fail("the band was prepared");
        } catch (LinkageError expected) {
            // linked; preparing it stops at FBBleApi1's hidden UUIDs
        }

        // A drop followed by a second advertisement must bring the manager back to connecting.
        shadowOf(gatt).notifyDisconnection(mac);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(mac), -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, manager.isConnecting());
        // The new link is to the same band, as its device address shows.
        assertEquals(mac, manager.getBluetoothGatt().getDevice().getAddress());
        // Releases the BleServer instance here. The manager itself is released in release().
        BleServer.releaseInstance();
    }

    @Test
    public void aCommandWhileNotConnectedIsRefused() {
        TestSubscriber<String> reply = new TestSubscriber<>();
        UUID uuid = UUID.randomUUID();
        BleTools.sendTextMessage(uuid, uuid, uuid, "AT+BATT\r\n").subscribe(reply);
        // The error arrives during subscribe, since no looper idle runs before the check.
        assertEquals("Device is offline", errorOf(reply));
    }

    @Test
    public void repliesAndAdvertisementsAreParsed() {
        // The name up to the colon is dropped and the rest is split on commas. A reply with no
        // colon comes back whole.
        assertArrayEquals(new String[]{"80"}, BleTools.parseCmdResponse("AT+BATT:80"));
        assertArrayEquals(new String[]{"72", "1"}, BleTools.parseCmdResponse("NT+HEART:72,1"));
        assertArrayEquals(new String[]{"ERR"}, BleTools.parseCmdResponse("ERR"));

        // Length-type-data entries, where each length counts the type byte plus its data: type 1
        // with one byte, type 9 with "B521", type 10 with "01", then a zero length.
        byte[] record = {2, 0x01, 0x06, 5, 0x09, 'B', '5', '2', '1', 3, 0x0A, '0', '1', 0, 0, 0};
        assertEquals("B521", BleTools.analysisBroadcastData(record, (byte) 9));
        assertEquals("01", BleTools.analysisBroadcastData(record, (byte) 10));
        // A type that is not present gives null.
        assertNull(BleTools.analysisBroadcastData(record, (byte) 0xFF));
    }
}
