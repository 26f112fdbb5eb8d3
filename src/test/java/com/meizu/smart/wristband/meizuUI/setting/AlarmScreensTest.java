/*
 * Tests the alarm screens against the fake cloud server from CloudServerRule, with a user who is
 * signed in and registered there before each test. One test renders stored alarm strings in the
 * list and reads back the upload the list makes when it is destroyed. Another drives
 * AlarmEditActivity through the list's start-for-result round trip and checks the stored strings.
 * The others cover the firmware-version dialog shown for an old band and the hand-off from
 * DfuActivity to the DFU service. The BleServer instance is released after each test.
 */
package com.meizu.smart.wristband.meizuUI.setting;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.meizuUI.main.HomeTestSupport;
import com.meizu.smart.wristband.meizuUI.setting.alarm.AlarmActivity;
import com.meizu.smart.wristband.meizuUI.setting.alarm.AlarmEditActivity;
import com.meizu.smart.wristband.meizuUI.sport.SportTestSupport;
import com.meizu.smart.wristband.meizuUI.widget.CycleWheelView;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.GainEvent;
import com.meizu.smart.wristband.models.database.servers.VersionServer;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.CommitSetting;
import com.meizu.smart.wristband.models.newwork.request.Common;
import com.meizu.smart.wristband.models.newwork.request.Register;
import com.meizu.smart.wristband.ota.nodic.DfuActivity;
import com.meizu.smart.wristband.ota.nodic.DfuService;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.servers.DBUserApi;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import no.nordicsemi.android.dfu.DfuBaseService;

/** J18: the alarm list, adding and editing alarms, the upload on leaving, the firmware gate and DfuActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {

    /**
     * Provides the server that register, the upload on leaving and downloadSetting talk to, and
     * the static await helper used on their results.
     */
    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private String username;

    /**
     * Registers the signed-in user's id with the rule's server, so that later upload and download
     * calls under this username are accepted.
     */
    @Before
    public void signIn() throws Exception {
        username = SportTestSupport.login(context).getId();
        Register register = new Register();
        register.setUsername(username);
        register.setPasswd("1");
        await(NetWorkApi.register(context, register));
    }

    @After
    public void releaseDriver() {
        BleServer.releaseInstance();
    }

    /**
     * Reads the text of one child view of a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a row through the adapter rather than reading the ListView's children, so rows
     * scrolled off screen can still be inspected.
     */
    private static View row(AlarmActivity list, int position) {
        ListView listView = list.findViewById(R.id.alarm_listview);
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void theListShowsTheStoredAlarmsAndLeavingUploadsThem() throws Exception {
        // Each entry is index, two fields, eight day flags and a yyyyMMddHHmm time. As the
        // assertions below pair them, flags 0 to 6 run Sunday to Saturday and the last flag marks
        // the alarm as on. For example 01010100 is Mon Wed Fri and off, and 11111110 is every day
        // and off.
        DBUserApi.saveAlarmString(context, "0,0,00,01111101,202401010730;1,0,00,11111110,202401012200;"
                + "2,0,00,01010100,202401010600;3,0,00,00000000,202401011015;4,0,00,00000001,202001010900", false);
        // A 300dp-high screen cannot show all five rows, so scrolling and the list's height are
        // actually tested.
        RuntimeEnvironment.setQualifiers("h300dp"); // a screen shorter than the list
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class).setup();
        AlarmActivity list = controller.get();

        ListView listView = list.findViewById(R.id.alarm_listview);
        assertEquals(5, listView.getAdapter().getCount());
        // Scrolls to the fifth row; idling the looper then lets layout run so the visible
        // positions are up to date.
        listView.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.findViewById(R.id.sorllview).getHeight(), listView.getHeight()); // the list fills the screen below the title
        assertEquals(4, listView.getLastVisiblePosition());
        String[][] shown = {{"07:30", "Working days"}, {"22:00", "Every day"}, {"06:00", "Mon Wed Fri"},
                {"10:15", "Once"}, {"09:00", "Once"}};
        // The fifth entry has its on flag set, but its 2020 time is in the past, so the list shows
        // it switched off.
        boolean[] on = {true, false, false, false, false}; // the last one-shot alarm has passed
        for (int i = 0; i < shown.length; i++) {
            View row = row(list, i);
            assertArrayEquals(shown[i], new String[]{text(row, R.id.alarm_time), text(row, R.id.alarm_time_day)});
            assertEquals(on[i], ((CheckBox) row.findViewById(R.id.alarm_cb)).isChecked());
        }

        // Destroying the list triggers the upload, which finishes in the background.
        controller.pause().stop().destroy();
        Common common = new Common();
        common.setUsername(username);
        String alarms = null;
        // Polls the server up to 50 times, because the upload may not have arrived when the first
        // download returns.
        for (int i = 0; i < 50 && alarms == null; i++) {
            alarms = JSON.parseObject(await(NetWorkApi.downloadSetting(context, common)).get(0), CommitSetting.class).getAlarm();
        }
        // The uploaded form drops the leading index, so "0,0,00,01111101,202401010730" goes up as
        // "0,00,01111101,202401010730".
        assertTrue(alarms, alarms.startsWith("0,00,01111101,202401010730;0,00,11111110,202401012200;"));
    }

    /** Opens the editor the way the list does, lets choose set it, saves, and hands the result back. */
    private void edit(AlarmActivity list, Runnable open, Consumer<AlarmEditActivity> choose) {
        // Open must make the list start the editor for a result; that intent is then used to build
        // the editor, just as the platform would.
        open.run();
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, request).setup().get();
        choose.accept(editor);
        // Saving must finish the editor; its result code and intent are then delivered to the list
        // through the same request, as onActivityResult would receive them.
        editor.findViewById(R.id.save_alarm).performClick();
        ShadowActivity result = shadowOf(editor);
        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(request, result.getResultCode(), result.getResultIntent());
    }

    /** A finger turning a wheel up by the given rows. */
    private static void turn(View wheel, int rows) throws Exception {
        // Reads the wheel's private row height by reflection and drags up by that many rows plus
        // one pixel, so the wheel passes the row boundary. For example, with 2 rows of 40 px the
        // drag runs from y 300 to y 219.
        int itemHeight = SportTestSupport.field(wheel, "itemHeight");
        HomeTestSupport.drag(wheel, 300, 300 - rows * itemHeight - 1);
    }

    @Test
    public void alarmsAddedAndEditedAreStored() throws Exception {
        // the editor reads the time of day through android.text.format.Time, on Robolectric's clock
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AlarmActivity list = Robolectric.setupActivity(AlarmActivity.class);
        ListView listView = list.findViewById(R.id.alarm_listview);
        // The list starts with three stored entries, so the two adds below become entries 3 and 4.
        Runnable add = () -> list.findViewById(R.id.add_alarm).performClick();

        // An empty choice saves the editor's defaults: a one-shot alarm at 08:00.
        edit(list, add, editor -> { }); // once, the default
        edit(list, add, editor -> editor.findViewById(R.id.alram_ly_work_days).performClick());
        // Row 0 is switched to every day and its hour wheel is turned two rows, which moves 08 to
        // 10 and gives the 1000 in stored[0].
        edit(list, () -> listView.performItemClick(null, 0, 0), editor -> {
            editor.findViewById(R.id.alram_ly_everyday).performClick();
            try {
                turn(editor.findViewById(R.id.wheel_hour), 2);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Row 1 gets a custom week; Monday and Saturday give flags 01000011, with the on flag set.
        edit(list, () -> listView.performItemClick(null, 1, 1), editor -> {
            editor.findViewById(R.id.alram_ly_cus).performClick();
            Dialog week = ShadowDialog.getLatestDialog();
            week.findViewById(R.id.radio_mon).performClick();
            week.findViewById(R.id.radio_sat).performClick();
            week.findViewById(R.id.dialog_sure).performClick();
        });

        // The expected dates come from the same format the editor writes, taken at the current
        // time.
        String today = SystemContant.timeFormat6.format(new Date());
        String[] stored = DBUserApi.getAlarmString(context);
        assertEquals(5, stored.length);
        assertEquals("0,0,00,11111111," + today + "1000", stored[0]);
        assertEquals("1,0,00,01000011," + today + "0800", stored[1]);
        // Entry 2 was never edited, so it keeps its original time.
        assertEquals("2,0,00,00000000,201612140800", stored[2]);
        assertTrue(stored[3], stored[3].matches("3,0,00,00000001,\\d{8}0800"));
        // a one-shot alarm rings next at its time: today, or tomorrow once that has passed
        assertTrue(new SimpleDateFormat("yyyyMMddHHmm").parse(stored[3].split(",")[4]).after(new Date()));
        assertEquals("4,0,00,01111101," + today + "0800", stored[4]);

        // A fresh list reads the stored strings again, which shows the edits persisted and were
        // not just kept in memory.
        AlarmActivity again = Robolectric.setupActivity(AlarmActivity.class);
        String[] days = {"Every day", "Mon Sat", "Once", "Once", "Working days"};
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], text(row(again, i), R.id.alarm_time_day));
        }
    }

    @Test
    public void anOldBandFirmwareIsOfferedTheServersVersion() throws Exception {
        // Stores a band whose core version, 100, is below the 150 on the server, so opening the
        // alarm list raises the update dialog.
        DBDeviceApi.addDevice(context, "B521", "C0:11:22:33:44:55");
        BtDev band = DBDeviceApi.getMainDevice(context);
        band.setCoreVersion("100");
        DBDeviceApi.updateDevice(context, band);

        // declining the update closes the alarm screen
        AlarmActivity declined = Robolectric.setupActivity(AlarmActivity.class);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.mz_alarm_update), ((TextView) gate.findViewById(R.id.tip)).getText().toString());
        // The no-more button is the decline path.
        gate.findViewById(R.id.dlg_nomore).performClick();
        assertTrue(declined.isFinishing());

        // accepting fetches the version; preparing the band then stops at the hidden commands
        // (FBBleApi2 mirrors FBBleApi1's blank UUIDs), which fails the main thread's scheduled work
        Throwable[] stopped = new Throwable[1];
        // Looper tasks that throw reach this thread's uncaught-exception handler; it records the
        // error so the polling loop can stop. The original handler is put back in finally.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> stopped[0] = e);
        try {
            AlarmActivity accepted = Robolectric.setupActivity(AlarmActivity.class);
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_enter).performClick();
            // Polls for up to about ten seconds (500 rounds of 20 ms), running the main looper
            // each round, until the recorded error appears.
            for (int i = 0; i < 500 && stopped[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Preparing the band fails before any further screen is started.
            assertNull(shadowOf(accepted).getNextStartedActivity());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertTrue(String.valueOf(stopped[0]), stopped[0].getCause() instanceof LinkageError);
        // The version row with code 150 and a non-empty downloaded file shows that the fetch
        // finished before the failure.
        GainEvent version = new VersionServer(context).getVersion("016", "02");
        assertEquals("150", version.getCode());
        assertTrue(new File(version.getDatapath()).length() > 0);
    }

    @Test
    public void dfuActivityHandsTheFirmwareToNordicsService() {
        // These extras are what the activity reads as the device name, address and firmware path.
        Intent intent = new Intent(context, DfuActivity.class)
                .putExtra("device_name", "B521")
                .putExtra("device_mac", "C0:11:22:33:44:55")
                .putExtra("filepath", "/data/firmware/016_150.zip");
        // Clears the services the application started itself, so the next started service can only
        // come from DfuActivity.
        shadowOf((Application) context).clearStartedServices(); // the application's own
        DfuActivity dfu = Robolectric.buildActivity(DfuActivity.class, intent).setup().get();

        assertEquals("B521", ((TextView) dfu.findViewById(R.id.dfu_device)).getText().toString());
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals("C0:11:22:33:44:55", service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("/data/firmware/016_150.zip", service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The screen stays open while the service runs.
        assertFalse(dfu.isFinishing());
    }
}
