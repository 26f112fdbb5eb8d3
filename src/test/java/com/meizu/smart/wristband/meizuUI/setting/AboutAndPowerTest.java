package com.meizu.smart.wristband.meizuUI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.AboutActivity;
import com.meizu.smart.wristband.meizuUI.setting.about_l1.PowerActivity;
import com.meizu.smart.wristband.meizuUI.sport.widget.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J26 About and J27 battery. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndPowerTest {

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Wristband 1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals(about.getString(R.string.app_version_tip),
                ((TextView) about.findViewById(R.id.updateInfo)).getText().toString());
    }

    @Test
    public void batteryCountsDownToItsLevel() {
        PowerActivity power = Robolectric.setupActivity(PowerActivity.class);
        RoundProgressBar bar = power.findViewById(R.id.power_progress);
        TextView percent = power.findViewById(R.id.tv_power);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(bar.getProgress() < 100 && bar.getProgress() > 33);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(33, bar.getProgress());
        assertEquals("33%", percent.getText().toString());
    }
}
