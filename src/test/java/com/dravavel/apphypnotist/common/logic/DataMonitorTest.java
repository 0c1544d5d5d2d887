/*
 * Starts DataMonitorService through its static start method, then builds the service from the
 * recorded intent and sends it two broadcasts. An app-exit broadcast should be followed by a
 * running-apps-changed broadcast. An end-shut broadcast should record the end time, plus a
 * no-report window shorter than thirty minutes, in AppSettings.
 */
package com.dravavel.apphypnotist.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravavel.apphypnotist.common.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataMonitorTest {

    @Test
    public void appExitRefreshesTheListAndShutEndStartsTheFacebookWindow() {
        Application app = RuntimeEnvironment.getApplication();
        DataMonitorService.start(app);
        // create() runs the service's onCreate on the intent that start queued, before any
        // broadcast is sent.
        Robolectric.buildService(DataMonitorService.class, shadowOf(app).getNextStartedService()).create();

        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.APP_EXIT"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, because the list also holds the APP_EXIT broadcast
        // sent by the test itself.
        assertEquals("com.dravavel.apphypnotist.ACTION_RUNNING_APPS_CHANGED", sent.get(sent.size() - 1).getAction());

        // Taken before the broadcast, so a stored end time at or after it proves the value was
        // written during this step.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent("com.dravavel.apphypnotist.ACTION_END_SHUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.getLong(app, "lastShutEndTime", 0) >= before);
        long window = AppSettings.getLong(app, "notReportFaceBookTime", -1);
        // The default of -1 makes a missing value fail; 30 * 60 * 1000 = 1,800,000 ms, which is
        // thirty minutes.
        assertTrue(window >= 0 && window < 30 * 60 * 1000L);
    }
}
