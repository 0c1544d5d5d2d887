/*
 * Lazily created singleton whose init starts the crash-report SDK with the application context.
 */
package com.dravavel.apphypnotist.common.report;

import android.content.Context;

import com.dravavel.apphypnotist.common.util.LogHelper;

/**
 * Starts the crash-report SDK in this process.
 */
public class CrashReporter {
    private static CrashReporter instance = null;

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(Context context) {
        LogHelper.logInfo("CrashReporter", "init");
        // The application context is passed, so the SDK never holds an activity or service.
        com.tencent.feedback.eup.CrashReport.initCrashReport(context.getApplicationContext());
    }
}
