/*
 * Runnable that adds a WindowSmallBallCry floating window through FloatWindowManager, using the
 * application context of the service bound to a CryMagicBallTask. Any exception from adding the
 * window is logged and swallowed, so it never reaches the thread that runs the task.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallCry;

class CryWindowTask implements Runnable {
    final AppRecomService.CryMagicBallTask cryTask;

    CryWindowTask(AppRecomService.CryMagicBallTask cryTask) {
        this.cryTask = cryTask;
    }

    @Override
    public void run() {
        try {
            FloatWindowManager.addWindow(this.cryTask.service.getApplicationContext(), new WindowSmallBallCry());
        } catch (Exception e) {
            LogHelper.logException(AppRecomService.TAG, "createWindowSmallBallCry Exception:", e);
        }
    }
}
