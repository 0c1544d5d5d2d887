/*
 * Stand-in for MarsDaemon's DaemonClient (com.marswin89.marsdaemon.DaemonClient), an outside
 * library with native watcher daemons (API < 21) that can't be had. Without native daemons it does
 * the plain part: when a process of the pair attaches, it starts the other process's service, so
 * each of the two brings the other back up.
 */
package com.marswin89.marsdaemon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class DaemonClient {
    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    /** Called from Application.attachBaseContext in every process. */
    public void onAttachBaseContext(Context context) {
        String process = processName(context);
        DaemonConfigurations.DaemonConfiguration other = null;
        if (configurations.PERSISTENT_CONFIG.PROCESS_NAME.equals(process)) {
            other = configurations.DAEMON_ASSISTANT_CONFIG;
        } else if (configurations.DAEMON_ASSISTANT_CONFIG.PROCESS_NAME.equals(process)) {
            other = configurations.PERSISTENT_CONFIG;
        }
        if (other != null) {
            try {
                context.startService(new Intent().setClassName(context.getPackageName(), other.SERVICE_NAME));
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
