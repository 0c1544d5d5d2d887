/*
 * Animation listener that does its work only at the end, when it calls the stack's
 * cardEventListener.onStackChanged.
 */
package com.dravavel.apphypnotist.cardstackview;

import android.view.animation.Animation;

/**
 * Set on the top card's fly-out when the whole stack is cleared; its end tells the listener that
 * the stack changed.
 */
class ClearAllAnimationListener implements Animation.AnimationListener {
    final CardStackView stack;

    ClearAllAnimationListener(CardStackView stack) {
        this.stack = stack;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The stack may have no listener; the end of the animation then does nothing.
        if (null != stack.cardEventListener) {
            stack.cardEventListener.onStackChanged();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
