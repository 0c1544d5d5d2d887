/*
 * Reads the saved switch position for the mobile data feature, defaulting to off when nothing has
 * been stored.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.content.Context;

import com.dravavel.apphypnotist.common.util.AppSettings;

public class MobileDataState {
    public static boolean isOpen(Context context) {
        return AppSettings.getBoolean(context, "mobiledataShut_isOpen", false);
    }
}
