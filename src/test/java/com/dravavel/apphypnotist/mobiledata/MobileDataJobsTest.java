package com.dravavel.apphypnotist.mobiledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.Looper;

import com.dravavel.apphypnotist.common.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileDataJobsTest {

    /** The device's radio, behind the connectivity service calls the switcher makes. */
    public static class Radio extends IConnectivityManager.Default {
        public boolean on = true;

        public void setMobileDataEnabled(boolean enabled) {
            on = enabled;
        }

        public boolean getMobileDataEnabled() {
            return on;
        }
    }

    Application app;
    Radio radio = new Radio();
    ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Field service = ConnectivityManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(cm, radio);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm(String action, long delayMs) {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("delay " + delay, delay > delayMs - 5000 && delay <= delayMs);
        return alarm;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffCyclesMobileDataUntilScreenOn() {
        AppSettings.putInt(app, "mobileDataSwitchInterval", 5);
        MobileDataService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MobileDataService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MobileDataService.class, started).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        fire(onlyAlarm("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA", 60 * 1000L));
        assertFalse(radio.on);

        fire(onlyAlarm("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_ENABLE_MOBILEDATA", 5 * 60 * 1000L));
        assertTrue(radio.on);
        fire(onlyAlarm("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA", 30 * 1000L));
        assertFalse(radio.on);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.on);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
