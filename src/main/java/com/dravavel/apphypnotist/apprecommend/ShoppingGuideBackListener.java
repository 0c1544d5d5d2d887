/*
 * The back click on the shopping-guide screen shows an exit dialog instead of closing the screen
 * directly.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;

class ShoppingGuideBackListener implements View.OnClickListener {

	final ShoppingGuideActivity activity;

	ShoppingGuideBackListener(ShoppingGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
