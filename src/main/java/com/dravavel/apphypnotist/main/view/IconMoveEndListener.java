/*
 * Animation listener that lets the host play its next queued progress step when an icon's move-in
 * animation ends. Start and repeat callbacks are ignored.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

/**
 * When an icon has moved in, the next queued progress index is played.
 */
class IconMoveEndListener implements Animation.AnimationListener {
    final FloatWindowView host;

    IconMoveEndListener(FloatWindowView host) {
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
        // Chains the queue so that each step starts only after the previous icon has finished
        // moving.
        host.playNextPending();
    }
}
