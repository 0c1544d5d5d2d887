/*
 * Closes the picker without saving, returning RESULT_CANCELED and playing the same scale-out exit
 * animation as the back key.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.app.Activity;
import android.view.View;

import com.yirga.shutapp.R;

class PickerCancelListener implements View.OnClickListener {
    final PickerActivity ac;

    PickerCancelListener(PickerActivity ac) {
        this.ac = ac;
    }

    @Override
    public void onClick(View v) {
        ac.setResult(Activity.RESULT_CANCELED);
        ac.finish();
        ac.overridePendingTransition(0, R.anim.scale_out_center_ani);
    }
}
