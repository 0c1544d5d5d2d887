/*
 * Animation listener that calls the host's onDismissEnd once a dismiss animation ends, and ignores
 * the start and repeat callbacks.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

/**
 * When the dismiss animation ends, the next icon comes in or the result is shown.
 */
class DismissEndListener implements Animation.AnimationListener {
    final FloatWindowView host;

    DismissEndListener(FloatWindowView host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs on each end of the animation it is attached to; one shared instance reacts to every
        // such animation.
        host.onDismissEnd();
    }
}
