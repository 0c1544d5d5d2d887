/*
 * Background thread that paces MainFragment's app-list count-up by posting messages to the
 * fragment's handler, which does the UI work on its own thread. The number of steps comes from
 * AppDataManager, and the delay between steps shrinks for long counts so that the total stays
 * bounded.
 */
package com.dravavel.apphypnotist.main.view;

import com.dravavel.apphypnotist.common.logic.AppDataManager;

/**
 * Sends SHUT_NOW, then one UPDATE_APP_LIST per count step, then ALL_APP_LOADED, even if
 * interrupted.
 */
class CountUpThread extends Thread {
    final MainFragment fragment;

    CountUpThread(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long sleepTime;
        // Counts up to the larger of the two percents, and at least the number of monitored
        // packages.
        long timerCount = AppDataManager.getInstance().getPercent(1) > AppDataManager.getInstance().getPercent(2) ? AppDataManager.getInstance().getPercent(1) : AppDataManager.getInstance().getPercent(2);
        if (timerCount <= AppDataManager.getInstance().getMonitoredPackages().size()) {
            timerCount = AppDataManager.getInstance().getMonitoredPackages().size();
        }
        // Posted before any sleep, so the fragment hears SHUT_NOW at once.
        this.fragment.handler.obtainMessage(MainFragment.SHUT_NOW).sendToTarget();
        // Keep the whole count-up within about 1.5 seconds
        if (timerCount * 60 > 1500) {
            // Example: 50 steps give 30 ms each, 1500 ms in total; 20 steps keep 60 ms, 1200 ms.
            // Integer division gives 0 ms above 1500 steps. A count of 0 takes the 60 ms branch,
            // so there is no division by zero.
            sleepTime = 1500 / timerCount;
        } else {
            sleepTime = 60;
        }
        try {
            // Fixed half-second pause after message 0 before the first step.
            sleep(500);
            // Each pass posts one UPDATE_APP_LIST, so the number of messages equals the final
            // timerCount, and zero steps post none.
            while (timerCount > 0) {
                sleep(sleepTime);
                this.fragment.handler.obtainMessage(MainFragment.UPDATE_APP_LIST).sendToTarget();
                timerCount--;
            }
        } catch (InterruptedException e) {
            // When interrupted, the remaining steps are dropped and control falls through to the
            // final message.
            e.printStackTrace();
        }
        // Always the last message, whether the loop ran zero, some or all of its steps.
        this.fragment.handler.obtainMessage(MainFragment.ALL_APP_LOADED).sendToTarget();
    }
}
