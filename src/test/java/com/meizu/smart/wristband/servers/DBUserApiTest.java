/*
 * Tests the settings that DBUserApi keeps for the signed-in user. Defaults come back before
 * anything is saved, and SetServer and OtherServer see them too. Saved values are read back, and
 * malformed ones count as unset. Values are separate for each account, and UnitUtil loads its unit
 * flags from them. The unit flags are static, so tearDown restores metric after each test.
 */
package com.meizu.smart.wristband.servers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.servers.OtherServer;
import com.meizu.smart.wristband.models.database.servers.SetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Band settings, aims and units of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DBUserApiTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.login(context, "13800000002");
    }

    @After
    public void tearDown() {
        // Restored because the unit test leaves the static flags imperial, which would affect
        // later tests.
        UnitUtil.unit_length_Metric = true;
        UnitUtil.unit_weight_Metric = true;
    }

    @Test
    public void defaultsAreReturnedAndStored() throws Exception {
        assertEquals("060,0900,1800,0", DBUserApi.getLongSitString(context));
        assertEquals("4,0800,2200", DBUserApi.getHandupString(context));
        assertEquals("1", DBUserApi.getHeartRateMonitingString(context));
        assertEquals("0", DBUserApi.getDateDisplayString(context));
        assertEquals("3", DBUserApi.getVibrationIntensity(context));
        assertEquals("01", DBUserApi.getGoalRemindString(context));
        assertEquals("10000", DBUserApi.getSportAim(context));
        assertEquals("480", DBUserApi.getSleepAim(context));
        // With no alarms saved, the getter returns one empty string rather than an empty array.
        assertArrayEquals(new String[]{""}, DBUserApi.getAlarmString(context));

        SetServer setServer = new SetServer(context);
        // The default is also what SetServer reads, so it is stored as well as returned.
        assertEquals("060,0900,1800,0", setServer.getSedentarySet());
        assertEquals("01", setServer.getGoalRemind());
    }

    @Test
    public void savedSettingsAreReadBack() {
        DBUserApi.saveLongSitString(context, "030,0800,2000,1", true);
        DBUserApi.saveVibrateString(context, "5", true);
        assertEquals("030,0800,2000,1", DBUserApi.getLongSitString(context));
        assertEquals("5", DBUserApi.getVibrationIntensity(context));

        // a raise-to-wake value shorter than 11 characters counts as unset
        DBUserApi.saveHandupString(context, "1,0800", true);
        // The short value counts as unset, so the default comes back.
        assertEquals("4,0800,2200", DBUserApi.getHandupString(context));

        // Two alarms separated by a semicolon read back as two entries.
        assertTrue(DBUserApi.saveAlarmString(context, "0,1,0700,1111100,1;1,0,0800,0000011,2", true));
        assertEquals(2, DBUserApi.getAlarmString(context).length);
        DBUserApi.saveAlarmString(context, "0,1,0700", true);
        // A malformed alarm string reads back as the no-alarm result.
        assertArrayEquals(new String[]{""}, DBUserApi.getAlarmString(context));
    }

    @Test
    public void phoneEventsReadWhatTheSettingsStore() throws Exception {
        assertEquals("00", DBUserApi.getAlertSmsString(context));
        // OtherServer holds the same SMS default that the DBUserApi getter returns.
        assertEquals("00", new OtherServer(context).getOther(null, Other.Type.sms).getValue());
        assertEquals("0-0-0-0-0-0-0-0-0-0", DBUserApi.getSmartString(context));
        DBUserApi.setOtherInfo(context, Other.Type.smart, "1-1-0-0-0-0-0-0-0-0");
        assertEquals("1-1-0-0-0-0-0-0-0-0", DBUserApi.getSmartString(context));
        DBUserApi.setOtherInfo(context, Other.Type.sportAim, "8000");

        // another account has its own values
        DataTestSupport.login(context, "13800000003");
        assertEquals("0-0-0-0-0-0-0-0-0-0", DBUserApi.getSmartString(context));
        assertEquals("10000", DBUserApi.getSportAim(context));
    }

    @Test
    public void unitsFollowTheStoredSetting() {
        DBUserApi.setOtherInfo(context, Other.Type.unit_length, "1");
        // getUnit copies the stored unit setting into the static flags; only length was set, so
        // weight stays metric.
        UnitUtil.getUnit(context);
        assertFalse(UnitUtil.unit_length_Metric);
        assertTrue(UnitUtil.unit_weight_Metric);
        // 170 cm is about 66.93 inches, rounded to 67.
        assertEquals(67, UnitUtil.cmToInch(170));
        // 60 kg is about 132.28 lb, rounded to 132, which converts back to about 59.87 kg and
        // rounds to 60.
        assertEquals(60, Math.round(UnitUtil.poundToKg(Math.round(UnitUtil.kgToPound(60)))));
    }
}
