/*
 * Receives the service's alarm broadcasts and alternates mobile data. A disable alarm turns data
 * off and, if an interval is set, schedules re-enabling after that interval. An enable alarm turns
 * data on and schedules the next disable 30 seconds later.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.MobileDataSwitcher;

class AlarmReceiver extends BroadcastReceiver {

    final MobileDataService service;

    AlarmReceiver(MobileDataService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA".equals(action)) {
            LogHelper.logVerbose("MobileDataService", "   set mobile state false");
            MobileDataSwitcher.setEnabled(service.getApplicationContext(), false);

            // Clearing the flag first lets the next scheduleDisable set a new alarm, since
            // scheduling is skipped while the flag is still true.
            service.cancelDisable();
            // With an interval of 0, no enable alarm is set and data stays off until the screen
            // turns on.
            if (service.switchIntervalMs > 0) {
                service.scheduleEnable(service.switchIntervalMs);
            }
        } else if ("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_ENABLE_MOBILEDATA".equals(action)) {
            LogHelper.logVerbose("MobileDataService", "   set mobile state true");
            MobileDataSwitcher.setEnabled(service.getApplicationContext(), true);

            service.cancelEnable();
            service.scheduleDisable(30 * 1000);
        }
    }
}
