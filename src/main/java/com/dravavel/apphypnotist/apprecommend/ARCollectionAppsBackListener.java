/*
 * Click handler that finishes the collection-apps screen and replaces its closing transition with
 * a scale-out animation, passing 0 so no enter animation plays.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;

import com.yirga.shutapp.R;

class ARCollectionAppsBackListener implements View.OnClickListener {

	final ARCollectionAppsActivity activity;

	ARCollectionAppsBackListener(ARCollectionAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
}
