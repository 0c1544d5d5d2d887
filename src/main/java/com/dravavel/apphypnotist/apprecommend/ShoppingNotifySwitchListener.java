/*
 * Flips the stored shopping-notification flag in AdPrefs on each click, sets the switch view to
 * match, and shows a toast for the new state.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yirga.shutapp.R;

/**
 * Toggles the shopping notification preference. The switch's enabled state mirrors it, so an
 * enabled view means notifications are on.
 */
class ShoppingNotifySwitchListener implements View.OnClickListener {

	final ShoppingGuideActivity activity;

	/**
	 * The view whose enabled state shows the flag; it need not be the clicked view v.
	 */
	final ImageView switchView;

	ShoppingNotifySwitchListener(ShoppingGuideActivity activity,
			ImageView switchView) {
		this.activity = activity;
		this.switchView = switchView;
	}

	@Override
	public void onClick(View v) {
		// The stored preference, not the view state, decides which way to toggle.
		if (AdPrefs.isShoppingNotifyEnabled(activity)) {
			// The preference is written before the view changes, so the switch always ends up
			// matching the stored value.
			AdPrefs.setShoppingNotifyEnabled(activity, false);
			switchView.setEnabled(false);
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.sr_shopping_notification_disable_toast),
					Toast.LENGTH_SHORT).show();
		} else {
			AdPrefs.setShoppingNotifyEnabled(activity, true);
			switchView.setEnabled(true);
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.sr_shopping_notification_enable_toast),
					Toast.LENGTH_SHORT).show();
		}
	}
}
