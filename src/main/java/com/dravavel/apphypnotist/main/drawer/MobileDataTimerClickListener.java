/*
 * Opens PickerActivity from MobileDataActivity with a scale-in animation and waits for its result.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.view.View;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.mobiledata.PickerActivity;
import com.yirga.shutapp.R;

class MobileDataTimerClickListener implements View.OnClickListener {
    final MobileDataActivity activity;

    MobileDataTimerClickListener(MobileDataActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogHelper.logVerbose("MobileDataActivity", "timer click");
        Intent intent = new Intent(activity, PickerActivity.class);
        // Request code 0 is the code MobileDataActivity's onActivityResult receives when the
        // picker returns.
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.scale_in_center_ani, 0);
    }
}
