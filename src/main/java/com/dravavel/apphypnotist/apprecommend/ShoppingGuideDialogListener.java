/*
 * Handles both buttons of the shopping-guide exit dialog. OK turns shopping notifications on and
 * Cancel turns them off, both through AdPrefs, and each then finishes the screen with the
 * scale-out exit animation.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.main.view.CommonDialog;
import com.yirga.shutapp.R;

class ShoppingGuideDialogListener implements CommonDialog.CommonDialogListener {

	final ShoppingGuideActivity activity;

	ShoppingGuideDialogListener(ShoppingGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk() {
		AdPrefs.setShoppingNotifyEnabled(activity, true);
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}

	@Override
	public void onCancel() {
		AdPrefs.setShoppingNotifyEnabled(activity, false);
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}

}
