/*
 * Tests day, week and month statistics for steps, sleep and heart rate, over rows written directly
 * through SportServer and SleepServer. The default time zone is set to DataTestSupport.CHINA
 * before each test and restored after, so the local times land on the same days on any machine.
 * The stat calls get null bounds, and the tests expect each list to end with one empty period.
 */
package com.meizu.smart.wristband.servers;

import static com.meizu.smart.wristband.servers.DataTestSupport.local;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.meizu.smart.wristband.models.database.entity.HeartRate;
import com.meizu.smart.wristband.models.database.entity.Sleep;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.SleepServer;
import com.meizu.smart.wristband.models.database.servers.SportServer;
import com.meizu.smart.wristband.models.database.statobjects.SportStat;
import com.meizu.smart.wristband.models.newwork.response.HeartEntity;
import com.meizu.smart.wristband.models.newwork.response.SleepListdata;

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

/** Day, week and month statistics of steps, sleep and heart rate over stored rows. */
@RunWith(RobolectricTestRunner.class)
public class DataStatisticsTest {

    /**
     * Captured when the instance is created, before setUp changes it, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private User user;

    @Before
    public void setUp() throws Exception {
        // Set before the login and before any local(...) call, so every date below is built in
        // this zone.
        TimeZone.setDefault(DataTestSupport.CHINA);
        context = RuntimeEnvironment.getApplication();
        user = DataTestSupport.login(context, "13800000001");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void stepsByHourDayWeekAndMonth() throws Exception {
        SportServer server = new SportServer(context);
        // Four sports: 1000 and 500 steps on 6 March, 2000 on 7 March and 3000 on 3 April.
        server.createSport(user, local(2023, 3, 6, 8, 0), local(2023, 3, 6, 8, 5), 1000, 2, false);
        server.createSport(user, local(2023, 3, 6, 12, 0), local(2023, 3, 6, 12, 5), 500, 3, false);
        server.createSport(user, local(2023, 3, 7, 9, 0), local(2023, 3, 7, 9, 5), 2000, 2, false);
        server.createSport(user, local(2023, 4, 3, 10, 0), local(2023, 4, 3, 10, 5), 3000, 3, false);

        List<SportStat> hours = DBSportApi.statSportByHour(context, local(2023, 3, 6, 23, 59));
        // 6 March has sports only at 08:00 and 12:00. The first entry's time of 300 is the five
        // minutes from 08:00 to 08:05, in seconds.
        assertEquals(2, hours.size());
        assertEquals(1000, hours.get(0).allstep);
        assertEquals(300, hours.get(0).time);

        List<SportStat> days = DBSportApi.statSportByDay(context, null, null);
        // One total per day with data, in date order: 1000 + 500 = 1500 on 6 March, then 2000 and
        // 3000, then a trailing 0.
        assertEquals(Arrays.asList(1500, 2000, 3000, 0), steps(days));
        // Distance comes from the steps and the 170 cm height, and calories from the 60 kg weight
        // and that distance.
        assertEquals(DBSportApi.getDistanceByStep(1500, 170), days.get(0).distance, 0.01f);
        assertEquals(DBSportApi.getCalorie(60, days.get(0).distance), days.get(0).calorie, 0.01f);
        // 6 and 7 March 2023 are a Monday and Tuesday of one week (1500 + 2000 = 3500), and 3
        // April is a Monday (3000).
        assertEquals(Arrays.asList(3500, 3000, 0), steps(DBSportApi.statSportByWeek(context, null, null)));
        assertEquals(Arrays.asList(3500, 3000, 0), steps(DBSportApi.statSportByMonth(context, null, null)));

        // a day of one segment gets its distance and calories as a day of several does
        List<DBSportApi.SportItem> items = DBSportApi.sliptSport(context,
                DBSportApi.getSportList(context, local(2023, 3, 7, 0, 0), local(2023, 3, 7, 23, 59)));
        // A day with a single sport segment must get the same distance and calories as the daily
        // statistics compute.
        assertEquals(DBSportApi.getDistanceByStep(2000, 170), items.get(0).distance, 0.01f);
        assertEquals(DBSportApi.getCalorie(60, items.get(0).distance), items.get(0).calorie, 0.01f);
    }

    private static List<Integer> steps(List<SportStat> stats) {
        List<Integer> steps = new ArrayList<>();
        for (SportStat stat : stats) {
            steps.add(stat.allstep);
        }
        return steps;
    }

    @Test
    public void downloadedSleepsByDayWeekAndMonth() throws Exception {
        SleepServer server = new SleepServer(context);
        // Nights of 120 + 300 = 420, 60 + 300 = 360 and 100 + 380 = 480 minutes.
        server.saveFromNetworkResponse(user, sleep(local(2023, 3, 5, 23, 0), 120, 300));
        server.saveFromNetworkResponse(user, sleep(local(2023, 3, 6, 23, 0), 60, 300));
        server.saveFromNetworkResponse(user, sleep(local(2023, 4, 2, 22, 0), 100, 380));
        // the same night again replaces its row and states
        server.saveFromNetworkResponse(user, sleep(local(2023, 3, 5, 23, 0), 120, 300));

        List<Sleep> days = DBSleepApi.getStatSleepByDay(context, null, null);
        // Three nights plus one trailing empty day give four entries.
        assertEquals(4, days.size());
        assertEquals(420, days.get(0).getTotalDuration().intValue());
        assertEquals(120, days.get(0).getDeepDuration().intValue());
        assertEquals(60, days.get(1).getDeepDuration().intValue());
        assertEquals(100, days.get(2).getDeepDuration().intValue());
        assertNull(days.get(3));

        List<Sleep> weeks = DBSleepApi.getStatSleepByWeek(context, null, null);
        assertEquals(3, weeks.size());
        // 390 is the mean of 420 and 360, and 90 the mean of 120 and 60, so a week's figures
        // average its nights rather than sum them.
        assertEquals(390, weeks.get(0).getTotalDuration().intValue());
        assertEquals(90, weeks.get(0).getDeepDuration().intValue());
        // The second week holds only the April night of 480 minutes.
        assertEquals(480, weeks.get(1).getTotalDuration().intValue());
        assertEquals(3, DBSleepApi.getStatSleepByMonth(context, null, null).size());

        // the night's heart rates are all-day rates of that night
        List<HeartRate> rates = DBHeartRateApi.getHeartRateByDay(context, local(2023, 3, 6, 12, 0));
        // The rates of the first night fall at 00:00 and 00:01 on 6 March, valued 56 and 64:
        // average 60, max 64, min 56. The second night's rates fall on 7 March.
        assertEquals(2, rates.size());
        assertEquals(60, DBHeartRateApi.getAvgHeartRate(rates));
        assertEquals(64, DBHeartRateApi.getMaxHeartRate(rates));
        assertEquals(56, DBHeartRateApi.getMinHeartRate(rates));
        assertEquals(2, DBHeartRateApi.getCountHeartRate(context, 2).size());

        // a night with no total on the day of the second one: the main sleep is the one with a total
        SleepListdata untimed = DataTestSupport.night(local(2023, 3, 7, 5, 0), 10, 20);
        untimed.setGtime(null);
        server.saveFromNetworkResponse(user, untimed);
        // The untimed night lies on 7 March alongside the 6 March night, yet the main sleep is
        // still the 360-minute night.
        assertEquals(360, DBSleepApi.getMainSleep(context, local(2023, 3, 7, 12, 0)).getTotalDuration().intValue());
    }

    /** A downloaded night: deep minutes first, then shallow, two heart rates an hour in. */
    private static SleepListdata sleep(Date start, int deep, int shallow) {
        SleepListdata data = DataTestSupport.night(start, deep, shallow);
        // The night's heart rates are 56 at one hour after the start and 64 one minute later.
        data.setHeartRates(Arrays.asList(heart(start, 60, 56), heart(start, 61, 64)));
        return data;
    }

    private static HeartEntity heart(Date start, int minutes, int value) {
        HeartEntity entity = new HeartEntity();
        // The time is sent as a UTC string, as a server reply would carry it. Multiplying by
        // 60000L keeps the arithmetic in long.
        entity.setGt(DataTestSupport.utc(new Date(start.getTime() + minutes * 60000L)));
        entity.setGv(value);
        return entity;
    }
}
