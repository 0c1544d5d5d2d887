/*
 * Posted from CardStackView.onAnimationEnd, so removeTop runs after the animation callback has
 * returned.
 */
package com.dravavel.apphypnotist.cardstackview;

class RemoveTopRunnable implements Runnable {
    final CardStackView stack;

    RemoveTopRunnable(CardStackView cardStackView) {
        stack = cardStackView;
    }

    @Override
    public void run() {
        stack.removeTop();
    }
}
