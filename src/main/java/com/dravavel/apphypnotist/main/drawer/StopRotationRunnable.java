/*
 * Runnable that ends the PocketShutActivity's rotation. It reads the activity's field when it
 * runs, not when it is built, so it acts on whatever animation exists at that moment.
 */
package com.dravavel.apphypnotist.main.drawer;

class StopRotationRunnable implements Runnable {
    final PocketShutActivity activity;

    StopRotationRunnable(PocketShutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing when no rotation animation has been created.
        if(activity.rotateAnimation != null)
            activity.rotateAnimation.cancel();
    }
}
