/*
 * Writes info-level messages for the accessibility library straight to Android's log, under the
 * tag the caller passes.
 */
package com.yiraga.libaccessibility.util;

import android.util.Log;

/**
 * Log of the accessibility library.
 */
public class AccessibilityLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
