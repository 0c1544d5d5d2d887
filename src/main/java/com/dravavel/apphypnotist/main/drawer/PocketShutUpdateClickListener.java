/*
 * Starts the update spinner on PocketShutActivity, then asks PocketShutManager2 to fetch the
 * status. PocketShutUpdateCallback stops the spinner on both success and failure.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;

class PocketShutUpdateClickListener implements OnClickListener {
    final PocketShutActivity activity;

    PocketShutUpdateClickListener(PocketShutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogHelper.logInfo("PocketShutActivity", "Update Click");
        activity.startRotation();
        // Rotation starts before the fetch, so the callback always finds a running spinner to
        // stop.
        PocketShutManager2.fetchStatus(activity, null, new PocketShutUpdateCallback(this));
    }
}
