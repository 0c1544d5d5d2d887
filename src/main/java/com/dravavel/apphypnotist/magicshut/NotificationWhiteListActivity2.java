/*
 * Reuses the parent's list and action bar, then hides the Next row. The action-bar back button and
 * the system Back key both go to the same BackClickListener.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.View;

/**
 * The notification whitelist once notification access is granted: the same list, with no Next
 * step, and leaving saves at once (every toggle is already saved).
 */
public class NotificationWhiteListActivity2 extends NotificationWhiteListActivity1 {

	@Override
	void setupActionBar() {
		super.setupActionBar();
		nextLayout.setVisibility(View.GONE);
		getActionBar().getCustomView().findViewById(com.yirga.shutapp.R.id.ll_back)
				.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onBackPressed() {
		new BackClickListener(this).onClick(null);
	}
}
