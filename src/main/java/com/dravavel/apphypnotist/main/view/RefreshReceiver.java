package com.dravavel.apphypnotist.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final FloatWindowView host;

    RefreshReceiver(FloatWindowView host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast animates the OK ball, then calls the host's unregisterAdReceiver.
        host.animateOkBall();
        host.unregisterAdReceiver();
    }
}
