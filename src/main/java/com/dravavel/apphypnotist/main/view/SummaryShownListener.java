/*
 * Animation listener that, when the attached animation ends, calls TaskUtil.stopTrace, sets the
 * host's adsShown flag and writes a debug log. The start and repeat callbacks do nothing.
 */
package com.dravavel.apphypnotist.main.view;

import android.util.Log;
import android.view.animation.Animation;

import com.dravavel.apphypnotist.common.util.TaskUtil;

class SummaryShownListener implements Animation.AnimationListener {

    final FloatWindowView host;

    SummaryShownListener(FloatWindowView host) {
        this.host = host;
    }

    /**
     * When the animation ends, the task is stopped and adsShown is set. Repeat and start events
     * are ignored.
     */
    public void onAnimationEnd(Animation animation) {
        TaskUtil.stopTrace();
        // Set after stopTrace, so anything that reads adsShown sees it only once the end callback
        // has run.
        host.adsShown = true;
        // The thread id in the log shows which thread delivered the end callback.
        Log.d("test", "msg_ani2 end, threadId: " + Thread.currentThread().getId());
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
