package com.dravavel.apphypnotist.main.splash;

import java.util.TimerTask;

class DotTimerTask extends TimerTask {
    final SplashActivity.SplashFragment.ViewRefreshHandler handler;

    DotTimerTask(SwipeTouchListener swipeTouchListener,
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
