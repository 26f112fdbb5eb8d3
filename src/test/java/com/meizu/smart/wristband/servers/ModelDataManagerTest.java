/*
 * Feeds hand-built band blocks and a finished run to ModelDataManager under Robolectric, then
 * checks what the DB*Api queries read back. setUp fixes the default zone to Shanghai before
 * signing a user in, because DataTestSupport.local and the band offset both depend on it; tearDown
 * puts back the zone captured when the test instance was made. The tests wait on the results of
 * saveSyncData and saveRunSport through CloudServerRule.await and awaitError. The expected outcome
 * is a last progress value of 100, an error, or a single true.
 */
package com.meizu.smart.wristband.servers;

import static com.meizu.smart.wristband.CloudServerRule.await;
import static com.meizu.smart.wristband.CloudServerRule.awaitError;
import static com.meizu.smart.wristband.servers.DataTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j256.ormlite.table.TableUtils;
import com.meizu.smart.wristband.constant.OtherContant;
import com.meizu.smart.wristband.models.bluetooth.BleTools;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.SleepState;
import com.meizu.smart.wristband.models.database.entity.Sport;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.HeartRateServer;
import com.meizu.smart.wristband.models.database.servers.SportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** What a band sync and a finished run leave in the database. */
@RunWith(RobolectricTestRunner.class)
public class ModelDataManagerTest {

    private static final long MINUTE = 60000L;
    /**
     * Captured when the instance is constructed, before setUp changes the default, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private User user;

    @Before
    public void setUp() throws Exception {
        // Must run before login and before any local() call, since both use the default zone.
        TimeZone.setDefault(DataTestSupport.CHINA);
        context = RuntimeEnvironment.getApplication();
        user = DataTestSupport.login(context, "13800000006");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void bandSyncStoresSportHeartRateAndMainSleep() throws Exception {
        // Eight hours in seconds, Shanghai's offset from UTC, which record adds to each timestamp.
        long timeDev = 8 * 3600;
        // the sync's moment, fixed: a morning, so the night below ends on the day it is looked up
        long now = DataTestSupport.local(2023, 5, 2, 9, 0).getTime();
        // three 5-minute walking segments ending 35 s after a 5-minute mark
        long mark = (now - 20 * MINUTE) / (5 * MINUTE) * (5 * MINUTE) + 35000;
        // The asserts expect three sports from these four records: 500 + 600 + 700 = 1800 steps,
        // each 300 s long. The first record, with value 0, yields no sport of its own.
        BleTools.MonitorData sport = DataTestSupport.block(OtherContant.datatype_sport, timeDev);
        // With now at 09:00 local, mark is 08:40:35. The records therefore fall at 08:35:35,
        // 08:40:35, 08:45:35 and 08:50:35, all before now.
        record(sport, new Date(mark - 5 * MINUTE), 2, 0);
        record(sport, new Date(mark), 2, 500);
        record(sport, new Date(mark + 5 * MINUTE), 2, 600);
        record(sport, new Date(mark + 10 * MINUTE), 2, 700);

        // four hours of 10-minute sleep codes ending two minutes before, in two blocks
        long start = (now - 242 * MINUTE) / MINUTE * MINUTE;
        // With now at 09:00, start is 04:58, and the loop writes records from 05:08 through 08:58.
        // The asserts expect these 24 codes to become 90 deep, 130 shallow and 20 wake minutes,
        // 240 in all, in nine stretches.
        int[] codes = {1, 2, 0, 0, 0, 1, 4, 5, 1, 0, 0, 1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1, 2, 1};
        BleTools.MonitorData sleep1 = DataTestSupport.block(OtherContant.datatype_sleep_autosleep, timeDev);
        BleTools.MonitorData sleep2 = DataTestSupport.block(OtherContant.datatype_sleep_autosleep, timeDev);
        // Records 0 to 11 go into sleep1 and records 12 to 23 into sleep2. The single main sleep
        // expected below spans both blocks.
        for (int i = 0; i < codes.length; i++) {
            record(i < 12 ? sleep1 : sleep2, new Date(start + (i + 1) * 10 * MINUTE), 1, codes[i]);
        }
        // A flag-3 record with value 0 at the same instant as the last code record, 08:58, which
        // is where the main sleep is expected to end.
        record(sleep2, new Date(start + 240 * MINUTE), 3, 0);

        // Flag-1 records (58 and 62) are expected to be stored and the flag-0 record (99) is not,
        // which gives two rates averaging (58 + 62) / 2 = 60.
        BleTools.MonitorData heart = DataTestSupport.block(OtherContant.datatype_sleep_heartrete, timeDev);
        record(heart, new Date(start + 60 * MINUTE), 1, 58);
        record(heart, new Date(start + 70 * MINUTE), 0, 99);
        record(heart, new Date(start + 80 * MINUTE), 1, 62);

        // The blocks are passed sport, heart, then sleep; the progress values must end at 100.
        List<Integer> progress = await(ModelDataManager.saveSyncData(context, user, Arrays.asList(sport, heart, sleep1, sleep2)));
        assertEquals(100, progress.get(progress.size() - 1).intValue());

        // The window opens an hour before mark, at 07:40:35, so all three sports fall inside it.
        List<Sport> sports = DBSportApi.getSportList(context, new Date(mark - 60 * MINUTE), new Date(now));
        assertEquals(3, sports.size());
        assertEquals(1800, DBSportApi.statStep(sports).intValue());
        for (Sport s : sports) {
            assertEquals(300, s.getTime().intValue());
            assertTrue(s.getAerobics());
        }

        List<HeartRate> rates = DBHeartRateApi.getHeartRate(context, new Date(start), new Date(now));
        assertEquals(2, rates.size());
        assertEquals(60, DBHeartRateApi.getAvgHeartRate(rates));
        // Both stored rates are also still pending upload for this user.
        assertEquals(2, new HeartRateServer(context).getUnSyncHeartRate(user).size());

        // Looked up by the sync's own moment, so the main sleep found is the one that ended at
        // 08:58 that same morning.
        Sleep main = DBSleepApi.getMainSleep(context, new Date(now));
        assertEquals(new Date(start), main.getStartTime());
        assertEquals(new Date(start + 240 * MINUTE), main.getEndTime());
        assertEquals(90, main.getDeepDuration().intValue());
        assertEquals(130, main.getShallowDuration().intValue());
        assertEquals(20, main.getWakeDuration().intValue());
        // The total is deep plus shallow, 90 + 130 = 220; the 20 wake minutes are left out.
        assertEquals(220, main.getTotalDuration().intValue());
        List<SleepState.State> states = new ArrayList<>();
        // The states are read back by id so that their order is checked, not only their sums.
        for (SleepState state : DBSleepApi.getSleepByID(context, main.getId()).getSleepStates()) {
            states.add(state.getState());
        }
        assertEquals(Arrays.asList(SleepState.State.shallow, SleepState.State.deep, SleepState.State.shallow,
                SleepState.State.wake, SleepState.State.shallow, SleepState.State.deep, SleepState.State.shallow,
                SleepState.State.deep, SleepState.State.shallow), states);
    }

    @Test
    public void aBandSyncThatCannotBeStoredEndsItsProgressWithTheError() throws Exception {
        // Dropping the Sport table leaves saving the sport record nowhere to write. awaitError is
        // expected to receive an error from the returned stream instead of a last progress value.
        TableUtils.dropTable(DatabaseHelper.getDataBaseHelper(context).getConnectionSource(), Sport.class, false);
        BleTools.MonitorData sport = DataTestSupport.block(OtherContant.datatype_sport, 0);
        // time_dev is 0 here, so band seconds equal UTC seconds.
        record(sport, DataTestSupport.local(2023, 5, 2, 8, 0), 2, 500);
        awaitError(ModelDataManager.saveSyncData(context, user, Arrays.asList(sport)));
    }

    @Test
    public void runIsSavedWithHeartRatesAndTrack() throws Exception {
        Date start = DataTestSupport.local(2023, 5, 1, 7, 0);
        Date end = DataTestSupport.local(2023, 5, 1, 7, 30);
        SportReal run = new SportReal();
        run.setStartTime(start);
        run.setEndTime(end);
        run.setDistance(5000);
        run.setCalorie(300000f);
        run.setType(1);
        ArrayList<HeartRate> rates = new ArrayList<>();
        List<Location1> track = new ArrayList<>();
        // Three samples one minute apart, 07:01 to 07:03, with values 141 to 143 and x stepping by
        // 0.001. All of them lie inside the 07:00 to 07:30 window the queries below use.
        for (int i = 1; i <= 3; i++) {
            HeartRate rate = new HeartRate();
            rate.setUser(user);
            rate.setTime(new Date(start.getTime() + i * MINUTE));
            rate.setType(HeartRate.TPYE_RUNTIME);
            rate.setValue(140 + i);
            rates.add(rate);
            Location1 point = new Location1();
            point.setUser(user);
            point.setTime(new Date(start.getTime() + i * MINUTE));
            point.setX(116.3f + i / 1000f);
            point.setY(39.9f);
            track.add(point);
        }

        // On success the save emits exactly one value, true.
        assertEquals(Arrays.asList(true), await(ModelDataManager.saveRunSport(context, user, run, rates, track)));

        List<SportReal> runs = DBSportApi.getAllRunSport(context);
        assertEquals(1, runs.size());
        assertEquals(5000, DBSportApi.getRunSport(context, runs.get(0).getId()).getDistance().intValue());
        // Rates and track points are read by the run's start and end, so all three of each must
        // have been stored with their own times.
        assertEquals(3, DBHeartRateApi.getRunHeartRate(context, start, end).size());
        assertEquals(3, DBLocationApi.getLocations(context, start, end).size());
        // a new run waits for upload
        assertEquals(1, new SportServer(context).getUnSyncRealSport().size());
    }
}
