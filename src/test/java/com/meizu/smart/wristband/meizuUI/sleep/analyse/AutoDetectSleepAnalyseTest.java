/*
 * Checks that AutoDetectSleepAnalyse.analyse turns runs of 10-minute activity codes into sleep
 * records and rest ("sit") records. Each input is an OriginalState built by state(), with a start
 * time in UTC and one code per cycle. analyse takes a time zone, the inputs and two empty lists,
 * and fills those lists. The test then checks each record's times, duration and merged stage
 * codes, which codes() lists in order.
 */
package com.meizu.smart.wristband.meizuUI.sleep.analyse;

import static org.junit.Assert.assertEquals;


import com.meizu.smart.wristband.models.newwork.response.SleepListdata;
import com.meizu.smart.wristband.models.newwork.response.SleepState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that turn 10-minute activity codes into sleeps and rests. */
@RunWith(RobolectricTestRunner.class)
public class AutoDetectSleepAnalyseTest {

    @Test
    public void nightSplitsAtLongWakeAndDaytimeRestIsSit() throws Exception {
        // 22:00 to 01:00 Beijing time (UTC+8): 40 min asleep, 30 min awake, 60 min asleep, awake
        OriginalState night = state("202303061400", 1, 0, 0, 1, 3, 3, 3, 0, 0, 0, 1, 2, 1, 5, 5, 5, 5, 5);
        // 14:00 to 15:00: one still hour in the afternoon
        OriginalState afternoon = state("202303070600", 0, 0, 1, 1, 0, 0);
        List<SleepListdata> sleeps = new ArrayList<>();
        List<SleepState> sits = new ArrayList<>();

        // The night starts at 14:00 UTC, which is 22:00 in the given zone, and the afternoon block
        // starts at 06:00 UTC, which is 14:00.
        AutoDetectSleepAnalyse.analyse("Asia/Shanghai", Arrays.asList(night, afternoon), sleeps, sits);

        // The three 3s (14:40 to 15:10) split the night into two sleeps. The first covers codes 1
        // 0 0 1 from 14:00, four cycles, so it lasts 40 minutes and ends at 14:40.
        assertEquals(2, sleeps.size());
        SleepListdata first = sleeps.get(0);
        assertEquals("202303061400", first.getSleepTime());
        assertEquals("202303061440", first.getWakeupTime());
        assertEquals(40, first.getGtime().intValue());
        // 1 shallow, 0 0 deep, 1 shallow
        assertEquals(Arrays.asList(2, 1, 2), codes(first));
        // The second sleep covers 0 0 0 1 2 1 from 15:10, six cycles ending at 16:10. Equal output
        // codes merge, so 0 0 0 becomes one 1 and 1 2 1 becomes one 2.
        SleepListdata second = sleeps.get(1);
        assertEquals("202303061510", second.getSleepTime());
        assertEquals("202303061610", second.getWakeupTime());
        assertEquals(Arrays.asList(1, 2), codes(second));

        // The six afternoon cycles span 06:00 to 07:00 UTC and come out as a single rest, not as a
        // sleep.
        assertEquals(1, sits.size());
        assertEquals("202303070600", sits.get(0).getStartTime());
        assertEquals("202303070700", sits.get(0).getEndTime());
    }

    private static OriginalState state(String start, Integer... codes) {
        OriginalState state = new OriginalState();
        state.setStartTime(start);
        // The cycle is 10 minutes, so four codes give the 40 minutes checked above. The count
        // always equals the number of codes given.
        state.setStateCyc(10);
        state.setStateNum(codes.length);
        state.setStateCode(new ArrayList<>(Arrays.asList(codes)));
        return state;
    }

    /**
     * Reads back the output code of each stage in the order analyse stored them.
     */
    private static List<Integer> codes(SleepListdata sleep) {
        List<Integer> codes = new ArrayList<>();
        for (SleepState state : sleep.getSleepState()) {
            codes.add(state.getStateCode());
        }
        return codes;
    }
}
