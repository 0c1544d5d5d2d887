/*
 * Stand-in for the Tencent crash-report SDK's entry point com.tencent.feedback.eup.CrashReport, an
 * outside service that can't be had. initCrashReport installs a handler that records uncaught
 * crashes before passing them on; handleCatchException records a caught exception. Records are
 * kept in memory and written to the log; nothing is uploaded.
 */
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final List<String> records = new ArrayList<String>();
    private static boolean initialized = false;

    public static synchronized void initCrashReport(Context context) {
        if (initialized) return;
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                record("crash", t, e, null);
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    /** Records an exception the app caught, with an optional message and extra data. */
    public static boolean handleCatchException(Thread thread, Throwable e, String message, byte[] extra) {
        record("caught", thread, e, message);
        return true;
    }

    private static synchronized void record(String kind, Thread thread, Throwable e, String message) {
        String r = kind + " [" + (thread == null ? "" : thread.getName()) + "] " + e + (message == null ? "" : " : " + message);
        records.add(r);
        Log.e(TAG, r, e);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }
}
