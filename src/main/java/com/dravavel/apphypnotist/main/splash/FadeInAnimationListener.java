/*
 * Animation listener that sets the splash fragment's canAdvance flag to true when a fade-in
 * finishes. The start and repeat callbacks do nothing, so the flag changes only at the end of the
 * animation.
 */
package com.dravavel.apphypnotist.main.splash;

import android.view.animation.Animation;

/**
 * Lets the tour advance once a page's fade-in has finished.
 */
class FadeInAnimationListener implements Animation.AnimationListener {
    /**
     * Kept for as long as the animation holds this listener, so the fragment stays reachable until
     * then.
     */
    final SplashActivity.SplashFragment fragment;

    FadeInAnimationListener(SplashActivity.SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.canAdvance = true;
    }
}
