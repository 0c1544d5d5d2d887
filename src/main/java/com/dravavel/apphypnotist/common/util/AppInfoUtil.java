/*
 * Gives the install id, and the shipping channel read from the manifest meta-data.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {

    /**
     * This install's id, as the reports know it.
     */
    public static String getAppId() {
        return DeviceUtil.getGuid();
    }

    /**
     * The channel the app was shipped through: the meta-data CHANNEL_DENGTA, which the data
     * reporter also sends as the supply id.
     */
    public static String getUtmSource() {
        Context context = AppContext.getInstance().getContext();
        // Stays 0 when the package is not found or there is no meta-data, and getInt also returns
        // 0 for a missing key.
        int channel = 0;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getInt("CHANNEL_DENGTA");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned as text, e.g. channel 12 as "12".
        return String.valueOf(channel);
    }
}
