package com.dravavel.apphypnotist.main.view;

import com.dravavel.apphypnotist.main.manager.AppSleepManager;

class AppManagerRunnable implements Runnable {

    final FloatWindowView host;

    AppManagerRunnable(FloatWindowView host) {
        this.host = host;
    }

    /**
     * Each run asks the sleep manager to move on to the next app.
     */
    public void run() {
        AppSleepManager.getInstance().sleepNextApp();
    }
}
