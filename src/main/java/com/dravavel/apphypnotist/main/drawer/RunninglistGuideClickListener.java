/*
 * Click listener for the running list's guide overlay; it keeps the RunninglistActivity so a tap
 * can call back into it.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.view.View.OnClickListener;

class RunninglistGuideClickListener implements OnClickListener {
    final RunninglistActivity activity;

    RunninglistGuideClickListener(RunninglistActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the guide overlay hides it.
        activity.hideGuide();
    }
}
