/*
 * Robolectric tests of cloud sync for one registered, signed-in account. One round trip stores
 * local data, uploads it, empties the data tables and downloads everything again. It then compares
 * every row as text before and after. Other tests drop a table, point NetWorkApi at a dead port,
 * or point it at a plain HTTP server. Those failures must show up as a false result or an error,
 * and rows stay unsynced when an upload fails. A last test uploads settings and checks that
 * downloading them fills the DBUserApi getters.
 */
package com.meizu.smart.wristband.servers;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static com.meizu.smart.wristband.CloudServerRule.awaitError;
import static com.meizu.smart.wristband.servers.DataTestSupport.block;
import static com.meizu.smart.wristband.servers.DataTestSupport.local;
import static com.meizu.smart.wristband.servers.DataTestSupport.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j256.ormlite.table.TableUtils;
import com.meizu.smart.wristband.CloudServerRule;
import com.meizu.smart.wristband.Screens;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.constant.SystemContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.SleepState;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.request.CommitSetting;
import com.meizu.smart.wristband.models.newwork.response.BaseSleepListdata;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.utils.TimeZoneUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Cloud sync (J32 and the downloads after a login) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private static final String PHONE = "13800000002";

    @Rule
    public CloudServerRule cloud = new CloudServerRule();

    private Context context;
    private User user;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // await blocks until registration completes, so the account exists on the server before
        // the login and any upload.
        await(ModelUserManager.register(context, PHONE, "123456"));
        user = DataTestSupport.login(context, PHONE);
    }

    @Test
    public void uploadedDataDownloadsIntoAFreshDatabase() throws Exception {
        storeUnsyncedData();
        // Rows are captured before the upload so the later download has to reproduce exactly what
        // was stored locally.
        List<String> before = rows();
        // A successful upload yields a one-element list holding true.
        assertEquals(Arrays.asList(true), await(ModelDataManager.uploadLocalData(context, user)));
        // After the upload, no sport row is left unsynced.
        assertEquals(0, new com.meizu.smart.wristband.models.database.servers.SportServer(context).getUnSyncSport(user).size());

        // Only the data tables are emptied; the signed-in user is kept, so downloaded rows attach
        // to the same account.
        for (Class<?> table : new Class<?>[]{Sport.class, SportReal.class, Location1.class, HeartRate.class, Sleep.class, SleepState.class}) {
            TableUtils.clearTable(DatabaseHelper.getDataBaseHelper(context).getConnectionSource(), table);
        }
        // The range from 1 Jan 2023 to now covers every row stored for March 2023; progress is
        // reported as a list of values, and the last is 100.
        List<Integer> progress = await(ModelDataManager.downloadAllHistory(context, user, local(2023, 1, 1, 0, 0), new Date()));
        assertEquals(100, progress.get(progress.size() - 1).intValue());
        // Both lists are sorted and carry no row ids, so only the field values must match.
        assertEquals(before, rows());
    }

    @Test
    public void aDownloadThatCannotBeStoredOrFetchedEndsItsProgressWithTheError() throws Exception {
        new com.meizu.smart.wristband.models.database.servers.SportServer(context)
                .createSport(user, local(2023, 3, 6, 8, 0), local(2023, 3, 6, 8, 5), 600, 2, false);
        await(ModelDataManager.uploadLocalData(context, user));
        // With the Sport table gone the downloaded sports cannot be stored, and the download must
        // end in an error rather than a result.
        TableUtils.dropTable(DatabaseHelper.getDataBaseHelper(context).getConnectionSource(), Sport.class, false);
        awaitError(ModelDataManager.downloadAllHistory(context, user, local(2023, 1, 1, 0, 0), new Date()));

        // Nothing listens on loopback port 1, so every request in the second download fails to
        // connect.
        System.setProperty(NetWorkApi.SERVER_PROPERTY, "http://127.0.0.1:1");
        awaitError(ModelDataManager.downloadAllHistory(context, user, local(2023, 1, 1, 0, 0), new Date()));
    }

    @Test
    public void anUnreadableHeartRateTableFailsTheUpload() throws Exception {
        // Without the heart rate table the upload cannot read its rows; this shows up as a false
        // result, not an error.
        TableUtils.dropTable(DatabaseHelper.getDataBaseHelper(context).getConnectionSource(), HeartRate.class, false);
        assertEquals(Arrays.asList(false), await(ModelDataManager.uploadLocalData(context, user)));
    }

    @Test
    public void aReplyThatIsNotTheEnvelopeFailsTheUploadAndKeepsTheRowsUnsynced() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the server address.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", exchange -> {
            // The status is 200, so only the reading of the body can fail.
            byte[] body = "<html>not Base64</html>".getBytes();
            // Headers go out with the exact body length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        System.setProperty(NetWorkApi.SERVER_PROPERTY, "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            new com.meizu.smart.wristband.models.database.servers.SportServer(context)
                    .createSport(user, local(2023, 3, 6, 8, 0), local(2023, 3, 6, 8, 5), 600, 2, false);
            // An unreadable reply ends the upload with an error, unlike the false result of the
            // dropped-table test.
            awaitError(ModelDataManager.uploadLocalData(context, user));
        } finally {
            // Stopped in finally so the port is freed even when awaitError throws.
            plain.stop(0);
        }
        // The sport row written before the failed upload is still counted as unsynced.
        assertEquals(1, new com.meizu.smart.wristband.models.database.servers.SportServer(context).getUnSyncSport(user).size());
    }

    @Test
    public void downloadSettingStoresTheUploadedSettings() throws Exception {
        CommitSetting setting = new CommitSetting();
        setting.setUsername(PHONE);
        setting.setAlarm("1,0730,1111100,1;0,2200,0000011,0");
        setting.setSedentary("045,1000,1700,1");
        setting.setWearHabit("1,0900,2100");
        setting.setHeartRateMonitor("0");
        setting.setMotor("1");
        setting.setDateDisplay("1");
        setting.setCaller("01");
        setting.setSms("01");
        setting.setAim("00");
        await(NetWorkApi.commitSetting(context, setting));

        // The download reports a one-element list holding true.
        assertEquals(Arrays.asList(true), await(ModelDataManager.downloadSetting(context, user)));
        // The test polls until the SMS and date-display values appear, and takes that as the sign
        // that the settings have been stored.
        Screens.until("settings", () -> "01".equals(DBUserApi.getAlertSmsString(context))
                && "1".equals(DBUserApi.getDateDisplayString(context)));
        // Each alarm read back starts with its position in the uploaded list, so "1,0730,…"
        // becomes "0,1,0730,…".
        assertArrayEquals(new String[]{"0,1,0730,1111100,1", "1,0,2200,0000011,0"}, DBUserApi.getAlarmString(context));
        assertEquals("045,1000,1700,1", DBUserApi.getLongSitString(context));
        assertEquals("1,0900,2100", DBUserApi.getHandupString(context));
        assertEquals("0", DBUserApi.getHeartRateMonitingString(context));
        assertEquals("1", DBUserApi.getVibrationIntensity(context));
        assertEquals("1", DBUserApi.getDateDisplayString(context));
        assertEquals("01", DBUserApi.getAlertCallString(context));
        assertEquals("00", DBUserApi.getGoalRemindString(context));
    }

    /** Band sync (steps, all-day heart rate), one run with its track and heart rates, one night's sleep. */
    private void storeUnsyncedData() throws Exception {
        BleTools.MonitorData sport = block(OtherContant.datatype_sport, 0);
        record(sport, local(2023, 3, 6, 8, 2), 2, 400);
        record(sport, local(2023, 3, 6, 8, 9), 3, 900);
        BleTools.MonitorData heart = block(OtherContant.datatype_sleep_heartrete, 0);
        record(heart, local(2023, 3, 6, 2, 0), 1, 58);
        record(heart, local(2023, 3, 6, 2, 10), 1, 61);
        // Two sport records and two all-day heart rates from the band are saved as one sync batch.
        await(ModelDataManager.saveSyncData(context, user, Arrays.asList(sport, heart)));

        SportReal run = new SportReal();
        run.setStartTime(local(2023, 3, 7, 18, 0));
        run.setEndTime(local(2023, 3, 7, 18, 30));
        run.setStepCount(4200);
        run.setDistance(5000);
        run.setCalorie(310.5f);
        run.setSpeed(10);
        run.setPace(360);
        run.setType(1);
        ArrayList<HeartRate> runHeart = new ArrayList<>();
        // Two run heart rates at 18:05 and 18:15, valued 145 and 155.
        for (int minute : new int[]{5, 15}) {
            HeartRate rate = new HeartRate();
            rate.setUser(user);
            rate.setTime(local(2023, 3, 7, 18, minute));
            rate.setType(HeartRate.TPYE_RUNTIME);
            rate.setValue(140 + minute);
            runHeart.add(rate);
        }
        List<Location1> track = new ArrayList<>();
        // Two track points at 18:01 and 18:02, with x 117.25 and 118.25 and y 40.5 and 41.5.
        for (int minute : new int[]{1, 2}) {
            Location1 point = new Location1();
            point.setUser(user);
            point.setTime(local(2023, 3, 7, 18, minute));
            point.setX(116.25f + minute);
            point.setY(39.5f + minute);
            point.setDirect(90f);
            point.setSpeed(3);
            track.add(point);
        }
        assertEquals(Arrays.asList(true), await(ModelDataManager.saveRunSport(context, user, run, runHeart, track)));

        SleepListdata night = new SleepListdata();
        // Sleep times are given as UTC strings, as a server reply would carry them.
        night.setSleepTime(utc7(local(2023, 3, 7, 23, 0)));
        night.setWakeupTime(utc7(local(2023, 3, 8, 6, 30)));
        night.setQuantity(1.0f);
        List<com.meizu.smart.wristband.models.newwork.response.SleepState> states = new ArrayList<>();
        // Four edges bound three states: shallow 23:00–01:00, deep 01:00–04:00, shallow
        // 04:00–06:30.
        Date[] edges = {local(2023, 3, 7, 23, 0), local(2023, 3, 8, 1, 0), local(2023, 3, 8, 4, 0), local(2023, 3, 8, 6, 30)};
        SleepState.State[] kinds = {SleepState.State.shallow, SleepState.State.deep, SleepState.State.shallow};
        for (int i = 0; i < kinds.length; i++) {
            com.meizu.smart.wristband.models.newwork.response.SleepState state = new com.meizu.smart.wristband.models.newwork.response.SleepState();
            state.setStartTime(utc7(edges[i]));
            state.setEndTime(utc7(edges[i + 1]));
            state.setStateCode(SleepState.State.state2Code(kinds[i]));
            states.add(state);
        }
        night.setSleepState(states);
        BaseSleepListdata analysed = new BaseSleepListdata();
        analysed.setSleep(Collections.singletonList(night));
        // Saved as an analysed sleep reply, so the night and its states are stored locally before
        // the upload.
        new SleepServer(context).saveAutoSleepResponse(context, user, analysed);
    }

    private static String utc7(Date date) {
        return TimeZoneUtil.getUtcString(SystemContant.timeFormat7, date);
    }

    /** Every synced row of the tables the sync moves, as text, in a fixed order. */
    private List<String> rows() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getDataBaseHelper(context);
        List<String> rows = new ArrayList<>();
        for (Sport s : helper.getSportDao().queryForAll()) {
            // Each row is written without its id, so rows recreated by the download compare equal
            // to the originals.
            rows.add("sport " + s.getStartTime().getTime() + " " + s.getEndTime().getTime() + " " + s.getStepCount() + " " + s.getTypeCode());
        }
        for (SportReal r : helper.getRSportDao().queryForAll()) {
            rows.add("run " + r.getStartTime().getTime() + " " + r.getEndTime().getTime() + " " + r.getStepCount() + " " + r.getDistance()
                    + " " + r.getCalorie() + " " + r.getSpeed() + " " + r.getPace() + " " + r.getType());
        }
        for (Location1 l : helper.getLocationsDao().queryForAll()) {
            rows.add("location " + l.getTime().getTime() + " " + l.getX() + " " + l.getY() + " " + l.getDirect() + " " + l.getSpeed());
        }
        for (HeartRate h : helper.getHeartRateDao().queryForAll()) {
            rows.add("heart " + h.getTime().getTime() + " " + h.getValue());
        }
        for (Sleep s : helper.getSleepDao().queryForAll()) {
            rows.add("sleep " + s.getStartTime().getTime() + " " + s.getEndTime().getTime() + " " + s.getTotalDuration()
                    + " " + s.getDeepDuration() + " " + s.getShallowDuration() + " " + s.getWakeDuration());
        }
        for (SleepState s : helper.getSleepStateDao().queryForAll()) {
            rows.add("state " + s.getStartTime().getTime() + " " + s.getEndTime().getTime() + " " + s.getState());
        }
        // Sorting makes the comparison independent of the order each query returns.
        Collections.sort(rows);
        // More than ten rows proves the fixture really stored data, so an empty database before
        // and after cannot pass.
        assertTrue(rows.toString(), rows.size() > 10);
        return rows;
    }
}
