/*
 * Robolectric tests for the keep-alive parts: the periodic job scheduled by KAJobService, and the
 * daemon receivers and services that start one another. Each test calls a component's entry point
 * directly (onStartJob, onReceive, startCommand) and then checks the start intents that
 * Robolectric recorded on the application shadow. getNextStartedService hands these intents back
 * one at a time in the order they were started, so the checks must follow the order in which the
 * components fire.
 */
package com.dravavel.apphypnotist.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.apprecommend.AppRecomService;
import com.dravavel.apphypnotist.common.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonKeepAliveTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
    }

    /** The keep-alive job is scheduled and, when it runs, starts AppRecomService marked from=keepalive. */
    @Test
    public void keepAliveJobBringsTheServicesBack() {
        KAJobService.start(app);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The lookup uses KAJobService.JOB_ID, so start must schedule under that id; otherwise job
        // is null and the next line fails.
        JobInfo job = scheduler.getPendingJob(KAJobService.JOB_ID);
        assertEquals(KAJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // onStartJob gets null parameters here, so the test expects it to start AppRecomService
        // without reading them.
        Robolectric.setupService(KAJobService.class).onStartJob(null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppRecomService.class.getName(), started.getComponent().getClassName());
        assertEquals("keepalive", started.getStringExtra("from"));
    }

    /** The daemon's receivers wake their process's service; the persistent one pulls the services up. */
    @Test
    public void daemonComponentsWakeEachOther() {
        // Each getNextStartedService takes the oldest recorded start, so each receiver's check
        // follows right after it fires.
        new KeepAliveReceiverOne().onReceive(app, new Intent());
        assertEquals(KeepAliveStarterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        new KeepAliveReceiverTwo().onReceive(app, new Intent());
        assertEquals(KeepAliveIdleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A start command on KeepAliveStarterService is what makes it start the next service,
        // tagged from=keepalive.
        Robolectric.buildService(KeepAliveStarterService.class).create().startCommand(0, 1);
        assertEquals("keepalive", shadowOf(app).getNextStartedService().getStringExtra("from"));
    }
}
