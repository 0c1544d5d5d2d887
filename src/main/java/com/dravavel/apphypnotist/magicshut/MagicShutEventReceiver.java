/*
 * MagicShutService.onCreate registers this receiver with a filter for the running-apps-changed
 * action. The action is still checked here, and showNumBall then adds a number ball built from the
 * current count.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A new running-app count refreshes MagicShutService's ball.
 */
class MagicShutEventReceiver extends BroadcastReceiver {
    final MagicShutService service;

    MagicShutEventReceiver(MagicShutService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dravavel.apphypnotist.ACTION_RUNNING_APPS_CHANGED".equals(intent.getAction())) {
            service.showNumBall();
        }
    }
}
