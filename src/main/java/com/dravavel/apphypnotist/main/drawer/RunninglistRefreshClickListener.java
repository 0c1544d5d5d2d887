package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.view.View.OnClickListener;

class RunninglistRefreshClickListener implements OnClickListener {
    final RunninglistActivity activity;

    RunninglistRefreshClickListener(RunninglistActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The refresh button's only action here is hiding the guide.
        activity.hideGuide();
    }
}
