/*
 * Runs the application's start-up under Robolectric as different processes and checks what each
 * one starts. startAs gives the current pid a chosen process name, empties the started-service
 * queue, and calls onCreate again. startedServices then drains that queue in the order the
 * services were started. The main-process test checks the start Robolectric performs itself before
 * each test. Settings written by one start-up stay for the rest of the test, and the whitelist
 * test relies on this when the second start skips the request.
 */
package com.dravavel.apphypnotist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.os.Process;

import com.dravavel.apphypnotist.apprecommend.AppRecomService;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.magicshut.MagicShutService;
import com.dravavel.apphypnotist.mobiledata.MobileDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonStartupTest {
    private SleepApplication app;

    @Before
    public void setUp() {
        // The application Robolectric created for this test, whose onCreate has already run once
        // as the default process.
        app = (SleepApplication) RuntimeEnvironment.getApplication();
    }

    /** Names this process the way AppContext reads it, then runs the application's start-up again. */
    private void startAs(String processName) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single entry whose pid is this process's own, so a lookup of the current process by
        // pid finds exactly the given name.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), new String[] {app.getPackageName()})));
        // Discards services queued by earlier start-ups, including Robolectric's own, so later
        // checks see only what this onCreate starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        app.onCreate();
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<String>();
        // getNextStartedService removes each intent as it returns it, so calling this a second
        // time yields an empty list.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }

    /** Main process (run by Robolectric's own start): install state and time kept, reporter and crash SDK up. */
    @Test
    public void mainProcessStartUp() {
        assertTrue(app.getInstallTime() > 0);
        // The install time must also be stored under installTime; the default 0 cannot pass
        // because the previous line proved the time is positive.
        assertEquals(app.getInstallTime(), AppSettings.getInt2(app, "installTime", 0));
        assertTrue(AppSettings.getBoolean(app, "newinstalled"));
        assertTrue(com.tencent.feedback.eup.CrashReport.isInitialized());
        // A reported key must land in the report file in the files directory, which shows the
        // reporter was set up at start-up.
        com.dravavel.apphypnotist.common.report.ReportUtil.reportKey("ClickShut");
        assertTrue(new File(app.getFilesDir(), "dr_reports.txt").exists());
    }

    /** Main process: the whitelist is asked for once, where the system has the screen for it. */
    @Test
    public void mainProcessAsksForTheWhitelistOnce() {
        assertFalse(AppSettings.getBoolean(app, "key_whitelist_shutapp_successed"));
        // Registers a settings activity for the battery-optimization request aimed at this
        // package, so start-up finds a screen to send the request to.
        Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + app.getPackageName()));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "RequestIgnoreBatteryOptimizations";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(request, ri);

        startAs("com.yirga.shutapp");
        // The first start sends the request and records success; the second start sees that flag
        // and starts no activity.
        assertEquals(request.getAction(), shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(AppSettings.getBoolean(app, "key_whitelist_shutapp_successed"));
        startAs("com.yirga.shutapp");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Addons process, as the manifest names it for AppRecomService: the app lists are loaded. */
    @Test
    public void addonsProcessLoadsTheAppLists() throws Exception {
        // Empties the cache so any app info found below can only come from this start-up's
        // loading.
        AppDataManager.getInstance().clearCaches();
        // Reads the process name from AppRecomService's manifest entry, so the test follows
        // whatever name the manifest gives.
        startAs(app.getPackageManager().getServiceInfo(new ComponentName(app, AppRecomService.class), 0).processName);
        assertNotNull(AppDataManager.getInstance().getAppInfo("com.yirga.shutapp"));
        assertTrue(new File(app.getFilesDir(), "whitelist.xml").exists());
    }

    /** Accessibility process: keep-alive job and the switched-on services start, AppRecomService always. */
    @Test
    public void accessibilityProcessStartsTheServices() {
        // The expected list below is in start order, so changing the order in which start-up
        // launches services fails this test.
        AppSettings.putBoolean(app, "mobiledataShut_isOpen", true);   // magic shut on by default, pocket shut off
        startAs("com.yirga.shutapp.Accessibility");
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The keep-alive job is looked up by id 1001, the same id otherProcessStartsNothing
        // expects to be absent.
        assertNotNull(scheduler.getPendingJob(1001));
        assertEquals(Arrays.asList(MagicShutService.class.getName(), MobileDataService.class.getName(),
                AppRecomService.class.getName()), startedServices());
    }

    /** Any other process (the daemon's): nothing starts. */
    @Test
    public void otherProcessStartsNothing() {
        startAs("com.yirga.shutapp.Daemon");
        assertTrue(startedServices().isEmpty());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNull(scheduler.getPendingJob(1001));
    }
}
