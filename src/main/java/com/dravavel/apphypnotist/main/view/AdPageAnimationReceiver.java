/*
 * Broadcast receiver tied to one FloatWindowView that reacts to any intent, whatever its action or
 * extras. On each broadcast it runs the host's OK-ball animation and then asks the host to
 * unregister the receiver.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdPageAnimationReceiver extends BroadcastReceiver {
    final FloatWindowView host;

    AdPageAnimationReceiver(FloatWindowView host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast animates the OK ball, then calls the host's unregisterAdReceiver.
        host.animateOkBall();
        host.unregisterAdReceiver();
    }
}
