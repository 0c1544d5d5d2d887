/*
 * Animation listener that makes the host's number layout visible as the attached animation starts;
 * the repeat and end callbacks do nothing.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the counter as its fade-in starts.
 */
class ProgressShowListener implements Animation.AnimationListener {
    final FloatWindowView host;

    ProgressShowListener(FloatWindowView host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible at the start rather than the end, so the fade-in itself can be seen.
        host.numberLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
