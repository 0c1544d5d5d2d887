/*
 * Animation listener that calls the host's showShiningCircle when the result fade-in ends; start
 * and repeat callbacks are ignored.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

/**
 * When the result circle has faded in, it starts shining.
 */
class ResultShowListener implements Animation.AnimationListener {
    final FloatWindowView host;

    ResultShowListener(FloatWindowView host) {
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
        // The shine starts only once the circle is fully shown.
        host.showShiningCircle();
    }
}
