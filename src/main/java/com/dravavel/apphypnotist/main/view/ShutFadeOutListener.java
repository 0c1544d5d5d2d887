/*
 * Animation listener that calls the fragment's resetShutState when the shut button's fade-out
 * ends; start and repeat do nothing.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

/**
 * When the shut button has faded out, the sleep starts.
 */
class ShutFadeOutListener implements Animation.AnimationListener {
    /**
     * Held for the listener's lifetime, so the fragment stays reachable while the animation keeps
     * this listener.
     */
    final MainFragment fragment;

    ShutFadeOutListener(MainFragment fragment) {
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
        // Runs only after the fade-out has completed.
        fragment.resetShutState();
    }
}
