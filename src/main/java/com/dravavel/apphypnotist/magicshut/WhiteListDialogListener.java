/*
 * Handles OK and cancel the same way as the button listener's dialog callback, but holds the
 * whitelist activity directly: OK finishes it with a scale-out exit, and cancel dismisses the
 * dialog.
 */
package com.dravavel.apphypnotist.magicshut;

import com.dravavel.apphypnotist.main.view.CommonDialog;
import com.yirga.shutapp.R;

class WhiteListDialogListener implements CommonDialog.CommonDialogListener
{

	final CommonDialog dialog;
	final NotificationWhiteListActivity1 activity;
	 WhiteListDialogListener(NotificationWhiteListActivity1 activity,  CommonDialog dialog){
		 this.activity = activity;
		 this.dialog = dialog;
	 }
	 
	@Override
	public void onOk()
	{
		activity.finish();
		activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
	@Override
	public void onCancel()
	{
		dialog.dismiss();
	}
}
