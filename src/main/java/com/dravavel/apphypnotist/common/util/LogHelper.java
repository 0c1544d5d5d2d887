/*
 * Static wrappers that pass the tag and message straight to android.util.Log at the matching
 * priority. Nothing is buffered, filtered or written to a file, so callers can mix the logXxx
 * names and the short names freely. The single instance exists only for code that asks getInstance
 * for the log file.
 */
package com.dravavel.apphypnotist.common.util;

import android.util.Log;

import java.io.File;

/**
 * The app's log: thin wrappers over android.util.Log. info, d and debug are aliases.
 */
public class LogHelper {
    private static final LogHelper instance = new LogHelper();

    public static LogHelper getInstance() {
        return instance;
    }

    /** The log goes to logcat only, so there is no file to attach. */
    public File getLogFile() {
        return null;
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable is passed to Log.e as well, so its stack trace is printed after the message.
     */
    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
