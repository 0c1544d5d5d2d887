/*
 * Reads and writes one boolean setting; isEnabled is simply isOpen. enable and disable write the
 * setting first and only then start or stop MagicShutService, so the service's onCreate reads the
 * value that was just stored.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.common.util.AppSettings;

/**
 * On/off state of magic shut, kept under "magicShut_isOpen" and open when never written.
 * Turning it on or off also starts or stops MagicShutService.
 */
public class MagicShutSwitch {

    public static boolean isOpen(Context context) {
        return AppSettings.getBoolean(context, "magicShut_isOpen", true);
    }

    public static boolean isEnabled(Context context) {
        return isOpen(context);
    }

    public static void enable(Context context) {
        AppSettings.putBoolean(context, "magicShut_isOpen", true);
        MagicShutService.start(context);
    }

    public static void disable(Context context) {
        AppSettings.putBoolean(context, "magicShut_isOpen", false);
        context.stopService(new Intent(context, MagicShutService.class));
    }
}
