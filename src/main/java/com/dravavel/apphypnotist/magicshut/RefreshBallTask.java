/*
 * A Runnable that makes the MagicShutManager singleton re-check the notification count and update
 * the ball.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Context;

class RefreshBallTask implements Runnable {
    final Context context;

    RefreshBallTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MagicShutManager.getInstance(context).refreshBall();
    }
}
