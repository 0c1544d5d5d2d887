/*
 * Animation listener that calls the host's finishWithResult when the hide animation ends, closing
 * the chain of steps; start and repeat are ignored.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

/**
 * When the counter has faded out, the session finishes or shows its result info.
 */
class ResultHideListener implements Animation.AnimationListener {
    final FloatWindowView host;

    ResultHideListener(FloatWindowView host) {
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
        // Runs only after the fade-out has fully finished.
        host.finishWithResult();
    }
}
