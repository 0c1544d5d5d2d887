/*
 * Keeps the guide service as the context for FloatWindowManager.showGuideWindow. That method adds
 * the guide overlay only when none is shown, so running this again does not stack windows.
 */
package com.dravavel.apphypnotist.main.guide;

import com.dravavel.apphypnotist.main.manager.FloatWindowManager;

/**
 * Posted by FloatWindowServiceGuide to show the guide window after its delay.
 */
class DelayedShowTask implements Runnable {

    final FloatWindowServiceGuide service;

    DelayedShowTask(FloatWindowServiceGuide service) {
        this.service = service;
    }

    @Override
    public void run() {
        FloatWindowManager.showGuideWindow(service);
    }
}
