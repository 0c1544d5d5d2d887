/*
 * Posted by ShutOkWindow's constructor to start the shrink-to-ball animation after its delay; the
 * animation's end then closes the window.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

final class CloseWindowRunnable implements Runnable {
    final ShutOkWindow owner;

    CloseWindowRunnable(ShutOkWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.animateToBall();
    }
}
