/*
 * Click handler that closes the feedback screen by finishing it and then playing a scale-out exit
 * animation instead of the default transition.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;

import com.yirga.shutapp.R;

class ARFeedBackBackListener implements View.OnClickListener {

	final ARFeedBackActivity activity;

	ARFeedBackBackListener(ARFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
}
