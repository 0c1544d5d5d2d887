/*
 * Acts only on the end of the guide's first animation: it then hands ShowListTask to the
 * activity's UI thread, and start and repeat are ignored.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.animation.Animation;

/**
 * When the big ball of the guide has shrunk away, the small ball layout appears.
 */
class StepOneAnimationListener implements Animation.AnimationListener {
    final NotificationGuideActivity activity;

    StepOneAnimationListener(NotificationGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // runOnUiThread runs the task at once when already on the UI thread, and posts it
        // otherwise.
        activity.runOnUiThread(new ShowListTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
