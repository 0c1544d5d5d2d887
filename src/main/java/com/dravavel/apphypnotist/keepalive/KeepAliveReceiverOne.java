/*
 * Any broadcast delivered here starts KeepAliveStarterService, whatever its action, because the
 * intent is never read. If the service is already running, it only receives another
 * onStartCommand.
 */
package com.dravavel.apphypnotist.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daemon's receiver in the persistent process: a wake-up starts the persistent service.
 */
public class KeepAliveReceiverOne extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, KeepAliveStarterService.class));
    }
}
