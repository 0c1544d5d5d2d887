/*
 * Any broadcast delivered here, whatever its action, starts KeepAliveIdleService. A service that
 * is already running only receives another onStartCommand.
 */
package com.dravavel.apphypnotist.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daemon's receiver in the assistant process: a wake-up starts the assistant service.
 */
public class KeepAliveReceiverTwo extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, KeepAliveIdleService.class));
    }
}
