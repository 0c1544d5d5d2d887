/*
 * Runnable that adds a WindowSmallBallNewCollection floating window with the given service's
 * application context.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallNewCollection;

class ShowSmallBallTask implements Runnable {
    final AppRecomService service;

    ShowSmallBallTask(AppRecomService service) {
        this.service = service;
    }

    @Override
    public void run() {
        FloatWindowManager.addWindow(this.service.getApplicationContext(), new WindowSmallBallNewCollection());
    }
}
