/*
 * Static helpers over AppSettings keys that gate ad display, switch shopping notifications and
 * remember a one-time dialog. canShowAd combines the active network type with the last successful
 * view time, which callers record through setLastViewSuccessTime.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;

public class AdPrefs {
    // True when on wifi or mobile data and the last successful view is more than an hour old
    public static boolean canShowAd(Context context) {
        // getActiveNetworkInfo gives null when there is no connection, and any type other than
        // wifi or mobile, such as ethernet, counts as unavailable.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isNetWorkAvailable;
        boolean isPub = false;
        if (networkInfo == null || !(networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            isNetWorkAvailable = false;
        } else {
            isNetWorkAvailable = true;
        }
        // With the stored default of 0 the gap always exceeds the hour until a view is recorded,
        // while a stored time in the future keeps this false.
        if (System.currentTimeMillis() - getLastViewSuccessTime(context) > 3600000L) {
            isPub = true;
        }
        if (isNetWorkAvailable && isPub) {
            return true;
        }
        return false;
    }

    public static void setLastViewSuccessTime(Context context, long time) {
        AppSettings.putLong(context, "ARLastViewSucTime", time);
    }

    public static long getLastViewSuccessTime(Context context) {
        return AppSettings.getLong(context, "ARLastViewSucTime", 0L);
    }

    public static void setShoppingNotifyEnabled(Context context, boolean status) {
        AppSettings.putBoolean(context, "sr_enable_sales_notify", status);
        // Each change is reported as "1" or "0".
        ReportUtil.reportValue("ac_key_shopping_notify_enable", Integer.toString(status ? 1 : 0));
    }

    public static boolean isShoppingNotifyEnabled(Context context) {
        return AppSettings.getBoolean(context, "sr_enable_sales_notify", false);
    }

    public static void setDialogShown(Context context) {
        // Only true is ever written here; nothing in this class clears the flag.
        AppSettings.putBoolean(context, "sr_once_showed_dialog", true);
    }

    public static boolean isDialogShown(Context context) {
        return AppSettings.getBoolean(context, "sr_once_showed_dialog", false);
    }
}
