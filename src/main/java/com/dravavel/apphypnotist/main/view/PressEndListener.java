/*
 * Animation listener that starts the host's fly animation once the press animation ends, chaining
 * press to fly; start and repeat do nothing.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

/**
 * When the two halves have closed on the icon, they fly apart.
 */
class PressEndListener implements Animation.AnimationListener {
    final FloatWindowView host;

    PressEndListener(FloatWindowView host) {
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
        // The fly step starts only after the press step has fully finished.
        host.startFlyAnim();
    }
}
