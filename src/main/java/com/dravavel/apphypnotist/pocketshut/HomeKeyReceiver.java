/*
 * Reacts to a broadcast whose "reason" extra is "homekey" by dropping any pending unlock or shut
 * in the shared service and sending the service back to watching for user presence. The receiver
 * keeps no state of its own. It reads and writes the service's state field directly, and
 * unregisters itself through the service after each press it handles.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.common.util.LogHelper;

class HomeKeyReceiver extends BroadcastReceiver {

    private final PocketShutService service;

    HomeKeyReceiver(PocketShutService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String reason = intent.getStringExtra("reason");
        LogHelper.logVerbose("PocketShutService", "Home Receiver onReceive " + action + " reason : " + reason);
        // Broadcasts with any other reason are ignored, and a missing extra is not treated as a
        // home press.
        if (reason == null || !reason.equals("homekey")) {
            return;
        }

        // cancel unlock and unlock timeout
        switch (service.state) {
        case WAITING_UNLOCK:
            service.cancelUnlock();
            break;
        case SHUTTING:
            service.interruptShut();
            break;
        default:
            break;
        }
        service.unregisterHomeReceiver();
        LogHelper.logVerbose("PocketShutService", "state from " + service.state + " to "
                + PocketShutService.ShutState.DETECT_USER_PRESENT);
        service.state = PocketShutService.ShutState.DETECT_USER_PRESENT;
    }

}
