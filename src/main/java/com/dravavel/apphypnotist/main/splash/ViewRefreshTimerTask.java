/*
 * TimerTask that lets a java.util.Timer drive periodic view refreshes by posting a fixed message
 * to the splash fragment's handler on each tick.
 */
package com.dravavel.apphypnotist.main.splash;

import java.util.TimerTask;

class ViewRefreshTimerTask extends TimerTask {
    /**
     * Receives one empty message per timer tick, and it is the handler's thread that redraws.
     */
    final SplashActivity.SplashFragment.ViewRefreshHandler handler;

    ViewRefreshTimerTask(SwipeTouchListener swipeTouchListener,
                 SplashActivity.SplashFragment.ViewRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so it only posts a message and the view is touched on the
        // handler's thread.
        handler.sendEmptyMessage(123);
    }
}
