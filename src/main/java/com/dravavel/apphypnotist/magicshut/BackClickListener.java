/*
 * Closes the owning NotificationWhiteListActivity2 when the view is clicked, then swaps the
 * default exit animation for a scale-out with no enter animation.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.View;

import com.yirga.shutapp.R;

class BackClickListener implements View.OnClickListener {
    final NotificationWhiteListActivity2 activity;
    BackClickListener(NotificationWhiteListActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);

    }
}
