/*
 * Animation listener for the shut button's fade-in. It splits the change into two steps: the image
 * is swapped as the animation starts, and the fragment's shut state is set only at the end.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.animation.Animation;

import com.yirga.shutapp.R;

/**
 * Swaps the button image when the animation starts, but sets the shut state only when it ends.
 */
class ShutFadeInListener implements Animation.AnimationListener {
    final MainFragment fragment;

    ShutFadeInListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Swapped at the start so the fade-in shows the enabled image.
        this.fragment.shutButton.setImageResource(R.drawable.enable_shut_button);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Not called when the animation repeats, only once it has finished.
        this.fragment.setShutEnabled(true);
    }
}
