/*
 * Answers whether SleepAccessibilityService can work. Its id, built as package/class, is looked up
 * among the ids in the colon-separated secure setting of enabled services. Its process name is
 * searched for in the list of running processes. The installed services are returned as a set of
 * ids from AccessibilityManager.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Whether the app's accessibility service is enabled and its process runs, and which services the
 * device has.
 */
public class AccessibilityUtils {

    /**
     * Compared with the full name of each running process, so it must match the process the
     * service runs in exactly.
     */
    static final String SERVICE_PROCESS = "com.yirga.shutapp.Accessibility";

    /**
     * Id of SleepAccessibilityService as the settings list it, "package/class".
     */
    static String getServiceId(Context context) {
        return context.getPackageName() + "/" + SleepAccessibilityService.class.getName();
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Whole-string comparison against each enabled id.
        return getEnabledAccessibilityServiceIds(context).contains(getServiceId(context));
    }

    public static boolean isServiceProcessRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null; that counts as not running.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (SERVICE_PROCESS.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Set<String> getInstalledAccessibilityServiceIds(Context context) {
        Set<String> ids = new HashSet<String>();
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> services = am.getInstalledAccessibilityServiceList();
        // A null list gives an empty set rather than null.
        if (services != null) {
            for (AccessibilityServiceInfo info : services) {
                ids.add(info.getId());
            }
        }
        return ids;
    }

    public static Set<String> getEnabledAccessibilityServiceIds(Context context) {
        Set<String> ids = new HashSet<String>();
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null or empty setting means nothing is enabled, and an empty set is returned.
        if (!TextUtils.isEmpty(enabled)) {
            // Splits e.g. "a/A:b/B" into "a/A" and "b/B"; duplicate ids collapse in the set.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(enabled);
            for (String id : splitter) {
                ids.add(id);
            }
        }
        return ids;
    }
}
