/*
 * Confirms the picker: saves selectedInterval as the new interval in minutes, reports it, and
 * closes the activity with RESULT_OK and the scale-out animation.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.app.Activity;
import android.view.View;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.yirga.shutapp.R;

class PickerOkListener implements View.OnClickListener {
    final PickerActivity activity;

    PickerOkListener(PickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The new value reaches MobileDataService only when its onStartCommand next runs.
        this.activity.saveInterval(activity.selectedInterval);
        ReportUtil.reportCount("mobiledataInterval", (activity.selectedInterval));

        this.activity.setResult(Activity.RESULT_OK);
        activity.finish();
        activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
}
