/*
 * Restarts the app's background services once the device finishes booting. It reads each feature's
 * saved on/off state and starts the matching service, and each check is independent, so any
 * combination of the three can start.
 */
package com.dravavel.apphypnotist.common.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.magicshut.MagicShutService;
import com.dravavel.apphypnotist.mobiledata.MobileDataService;
import com.dravavel.apphypnotist.pocketshut.PocketShutService;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast with a different action falls through and starts nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LogHelper.d("BootCompletedReceiver", "boot complete");
            // The default of true means magic shut starts on boot when its setting has never been
            // saved.
            boolean isMagicShutEnable = AppSettings.getBoolean(context, "magicShut_isOpen",true);
            boolean isMobileShutEnable = AppSettings.getBoolean(context, "mobiledataShut_isOpen");

            if (isMagicShutEnable) {
                LogHelper.d("BootCompletedReceiver", "maigc shut is enabled, openFloatingWindowService");
                MagicShutService.start(context);
            }

            // Pocket shut's state comes from PocketShutManager rather than from a direct settings
            // read here.
            if (PocketShutManager.isPocketShutOpen(context)) {
                LogHelper.d("BootCompletedReceiver", "pocket shut is enabled, openPocketShutService");
                PocketShutService.start(context);
            }

            if (isMobileShutEnable) {
                LogHelper.d("BootCompletedReceiver", "MobileData is enabled, openPocketShutService");
                MobileDataService.start(context);
            }
        }
    }
}
