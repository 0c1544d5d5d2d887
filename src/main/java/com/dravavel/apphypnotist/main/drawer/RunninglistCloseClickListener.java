/*
 * Closes RunninglistActivity with a scale-out exit animation, called right after finish so the
 * animation applies to this exit.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.view.View.OnClickListener;

import com.yirga.shutapp.R;

class RunninglistCloseClickListener implements OnClickListener {
    final RunninglistActivity activity;

    RunninglistCloseClickListener(RunninglistActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
}
