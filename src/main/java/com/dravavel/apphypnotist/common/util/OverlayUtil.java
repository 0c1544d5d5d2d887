/*
 * Decides whether and how floating windows can be shown. The permission check is only real on M
 * and later. getOverlayType picks a window type by release. onFloatWindowAttached reports a key
 * whenever a window appears without the permission.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.report.ReportUtil;

public class OverlayUtil {

    public static boolean canDrawOverlays(Context context) {
        // 6.0+ Settings.canDrawOverlays
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            // Below M there is no runtime check, so this reports true.
            return true;
        }
    }

    public static int getOverlayType(Context context) {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        // Only releases from M up to, but not including, N_MR1 use TYPE_TOAST. Every other release
        // gets TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        return type;

    }

    public static void onFloatWindowAttached(Context context){
        boolean b = canDrawOverlays(context);
        if(!b){
            ReportUtil.reportKey("show_when_no_alert_window_permission");
        }
    }
}
