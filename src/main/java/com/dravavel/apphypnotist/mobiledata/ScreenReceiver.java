/*
 * Starts and ends the service's mobile data cycle from screen broadcasts. On screen-off with data
 * on, it registers the alarm receiver and schedules a disable one minute later. On screen-on it
 * tears that cycle down, cancels both alarms, turns data back on, and sends the periodic alive
 * report.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.MobileDataSwitcher;

class ScreenReceiver extends BroadcastReceiver {
    final MobileDataService service;

    ScreenReceiver(MobileDataService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogHelper.logVerbose("MobileDataService", action);

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.screenState = MobileDataService.ScreenState.OFF;
            // If data is already off at screen-off, no cycle starts and data is left alone.
            if (MobileDataSwitcher.isEnabled(service.getApplicationContext())) {
                LogHelper.logVerbose("MobileDataService", "start Mobiledata sch");
                service.mobileDataScheduled = true;
                service.registerAlarmReceiver();
                service.scheduleDisable(60 * 1000);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.screenState = MobileDataService.ScreenState.ON;

            // Undoes only a cycle this receiver started, so data that was already off before
            // screen-off stays off.
            if (service.mobileDataScheduled) {
                LogHelper.logVerbose("MobileDataService", "stop Mobiledata sch");
                service.unregisterAlarmReceiver();
                service.cancelDisable();
                service.cancelEnable();
                // Turns data on whichever phase the cycle had reached.
                MobileDataSwitcher.setEnabled(service.getApplicationContext(), true);
                service.mobileDataScheduled = false;
            }

            // Sent on every screen-on, but reportAlive limits it to one report per 12 hours.
            service.reportAlive();
        }
    }

}
