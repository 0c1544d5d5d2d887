/*
 * Closes the app picker without setting a result, so the caller receives Android's default
 * cancelled code, and slides the picker out downward.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;

import com.yirga.shutapp.R;

class CancelClickListener implements View.OnClickListener{

	final BaseInstalledListActivity activity;
	CancelClickListener(BaseInstalledListActivity activity) {
		this.activity = activity;
	}

    @Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.slide_out_bottom_ani);
	}

    
}
