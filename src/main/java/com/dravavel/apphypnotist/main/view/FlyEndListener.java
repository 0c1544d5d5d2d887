/*
 * Animation listener that starts the host's dismiss animation when the fly animation ends,
 * chaining the two steps; start and repeat do nothing.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

/**
 * When the halves have flown apart, the line dismiss animation runs.
 */
class FlyEndListener implements Animation.AnimationListener {
    final FloatWindowView host;

    FlyEndListener(FloatWindowView host) {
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
        // The dismiss step begins only after the fly step has fully finished, never while it is
        // still running.
        host.startDismissAnim();
    }
}
