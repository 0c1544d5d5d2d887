/*
 * Runnable that builds a frame animation through GameAdHelper at the width and height fixed at
 * construction, then stores it in the host's buttonAnimDrawable.
 */
package com.dravavel.apphypnotist.main.view;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;

class FrameAnimationLoadRunnable implements Runnable {
    final int width;
    final int height;
    final FloatWindowView host;

    /**
     * The dimensions are fixed here, so every run builds an animation of the same size.
     */
    FrameAnimationLoadRunnable(FloatWindowView host, int width, int height) {
        this.host = host;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The built animation replaces whatever buttonAnimDrawable the host held before.
        host.buttonAnimDrawable = GameAdHelper.getInstance(host.context).buildFrameAnimation(width, height);
    }
}
