/*
 * Wraps method tracing behind a fixed switch; with enabled false, both calls do nothing. When
 * enabled, a trace file named by the current millisecond time is written under AppContext's cache
 * path.
 */
package com.dravavel.apphypnotist.common.util;

import android.os.Debug;

import java.io.File;

public class TaskUtil {
    private static boolean enabled = false;
    public static void startTrace(){
        if(enabled){
            Debug.startMethodTracing(AppContext.getInstance().getCachePath() + File.separator + System.currentTimeMillis());
        }
    }

    public static void stopTrace(){
        if(enabled){
            Debug.stopMethodTracing();
        }
    }
}
