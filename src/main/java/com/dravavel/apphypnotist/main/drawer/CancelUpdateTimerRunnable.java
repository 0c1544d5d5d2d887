package com.dravavel.apphypnotist.main.drawer;

class CancelUpdateTimerRunnable implements Runnable {
    final PocketShutActivity activity;

    CancelUpdateTimerRunnable(PocketShutActivity activity) {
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
