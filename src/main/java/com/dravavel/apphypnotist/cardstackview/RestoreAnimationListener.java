/*
 * Animation listener that resets the stack's drag state when the snap-back ends.
 */
package com.dravavel.apphypnotist.cardstackview;

import android.view.animation.Animation;

/**
 * Ends the slide back of a top card that was not dragged far enough: the card is laid out in its
 * centred slot again.
 */
class RestoreAnimationListener implements Animation.AnimationListener {
    final CardStackView stack;

    RestoreAnimationListener(CardStackView stack) {
        this.stack = stack;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        stack.swipeOffset = 0;
        // Child 0 is the card that slid back. Its offset and animation are cleared before
        // requestLayout, so the next layout places it with no drag shift.
        stack.getChildAt(0).clearAnimation();
        stack.isAnimating = false;
        stack.requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
