/*
 * Posted by CardTouchListener after a short or cancelled drag. It reads swipeOffset when it runs,
 * not when it is posted, and slides the top card back.
 */
package com.dravavel.apphypnotist.cardstackview;

class RestoreRunnable implements Runnable {
    final CardTouchListener listener;

    RestoreRunnable(CardTouchListener cardTouchListener) {
        listener = cardTouchListener;
    }

    @Override
    public void run() {
        listener.stack.restoreTop(listener.stack.swipeOffset);
    }
}
