/*
 * Dismisses the whitelist guide overlay when it is tapped, through WhitelistActivity.hideGuide.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;

class GuideClickListener implements View.OnClickListener{

	final WhitelistActivity activity;
	GuideClickListener(WhitelistActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.hideGuide();

	}

}
