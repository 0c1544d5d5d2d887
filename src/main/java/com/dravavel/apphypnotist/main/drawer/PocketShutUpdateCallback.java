package com.dravavel.apphypnotist.main.drawer;

import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;

/**
 * Both outcomes call stopRotationDelayed, so the spinner ends the same way whether or not the
 * fetch succeeded.
 */
class PocketShutUpdateCallback implements PocketShutManager2.StatusCallback {
    final PocketShutUpdateClickListener parent;

    PocketShutUpdateCallback(PocketShutUpdateClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        parent.activity.stopRotationDelayed();
    }

    @Override
    public void onFailure() {
        parent.activity.stopRotationDelayed();
    }
}
