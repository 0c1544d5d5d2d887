/*
 * Schedules itself with JobScheduler under a fixed job id. On each run it restarts the app's
 * services through KeepAliveHelper.pullUp and then finishes at once. Scheduling again with the
 * same id replaces the earlier job instead of adding a second one.
 */
package com.dravavel.apphypnotist.keepalive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dravavel.apphypnotist.common.util.LogHelper;

/**
 * Keep-alive on Android 5.0 and later: a periodic job that brings the app's services back.
 */
public class KAJobService extends JobService {
    static final int JOB_ID = 1001;
    /**
     * 15 * 60 * 1000 = 900000 ms, fifteen minutes, which is also the shortest period JobScheduler
     * accepts on recent Android versions.
     */
    static final long PERIOD_MS = 15 * 60 * 1000;

    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, KAJobService.class))
                .setPeriodic(PERIOD_MS)
                .setPersisted(true)
                .build();
        int result = scheduler.schedule(job);
        LogHelper.logInfo("KAJobService", "schedule keepalive job: " + result);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogHelper.logInfo("KAJobService", "onStartJob");
        KeepAliveHelper.pullUp(this);
        // Returns false because the work is done synchronously, so no jobFinished call is needed
        // later.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
