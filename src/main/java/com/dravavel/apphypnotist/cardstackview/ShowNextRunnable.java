/*
 * Posted by CardTouchListener when a drag passes the swipe threshold, so showNext runs after the
 * touch event finishes.
 */
package com.dravavel.apphypnotist.cardstackview;

class ShowNextRunnable implements Runnable {
    final CardTouchListener listener;

    ShowNextRunnable(CardTouchListener cardTouchListener) {
        listener = cardTouchListener;
    }

    @Override
    public void run() {
        listener.stack.showNext();
    }
}
