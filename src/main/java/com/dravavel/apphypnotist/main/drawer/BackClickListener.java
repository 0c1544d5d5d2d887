/*
 * Closes the whitelist screen when the action-bar back area is tapped, using the same scale-out
 * exit as the back key.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;

import com.yirga.shutapp.R;

class BackClickListener implements View.OnClickListener{

	final WhitelistActivity activity;
	BackClickListener(WhitelistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(0,R.anim.scale_out_center_ani);	
	}

}
