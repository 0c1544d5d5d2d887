/*
 * Click handler that finishes the recommendation screen and overrides its closing transition with
 * a scale-out animation and no enter animation.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;

import com.yirga.shutapp.R;

class AppRecomBackListener implements View.OnClickListener {

	final AppRecomActivity activity;

	AppRecomBackListener(AppRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
}
