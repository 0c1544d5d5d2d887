/*
 * Runnable that asks AppSleepManager to put the next app to sleep each time it runs, so it can be
 * posted repeatedly.
 */
package com.dravavel.apphypnotist.main.view;

import com.dravavel.apphypnotist.main.manager.AppSleepManager;

class SleepNextAppRunnable implements Runnable {

    final FloatWindowView host;

    SleepNextAppRunnable(FloatWindowView host) {
        this.host = host;
    }

    /**
     * Each run asks the sleep manager to move on to the next app.
     */
    public void run() {
        // Reads the shared singleton on every run rather than keeping a reference to it.
        AppSleepManager.getInstance().sleepNextApp();
    }
}
