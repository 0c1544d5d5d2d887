/*
 * Stand-in for MarsDaemon's DaemonClient (com.marswin89.marsdaemon.a_2, obfuscated), an outside
 * library with native watcher daemons (API < 21) that can't be had. Without native daemons it does
 * the plain part: when a process of the pair attaches, it starts the other process's service, so
 * each of the two brings the other back up.
 */
package com.marswin89.marsdaemon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class a_2 {
    private final b configurations;

    public a_2(b configurations) {
        this.configurations = configurations;
    }

    /** onAttachBaseContext: called from Application.attachBaseContext in every process. */
    public void a(Context context) {
        String process = processName(context);
        b.a_2 other = null;
        if (configurations.persistent.processName.equals(process)) {
            other = configurations.assistant;
        } else if (configurations.assistant.processName.equals(process)) {
            other = configurations.persistent;
        }
        if (other != null) {
            try {
                context.startService(new Intent().setClassName(context.getPackageName(), other.serviceName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) return info.processName;
            }
        }
        return "";
    }
}
