/*
 * Answers the whitelist confirm dialog: OK finishes the whitelist activity, reached through the
 * owning button listener, with a scale-out exit; cancel only dismisses the dialog.
 */
package com.dravavel.apphypnotist.magicshut;

import com.dravavel.apphypnotist.main.view.CommonDialog;
import com.yirga.shutapp.R;

class WhiteListDialogCallback implements CommonDialog.CommonDialogListener
{

	final WhiteListButtonListener owner;
	final CommonDialog dialog;
	 WhiteListDialogCallback(WhiteListButtonListener owner, CommonDialog dialog){
		 this.owner = owner;
		 this.dialog = dialog;
	 }
	@Override
	public void onOk()
	{
		owner.activity.finish();
		owner.activity.overridePendingTransition(0, R.anim.scale_out_center_ani);
	}
	
	@Override
	public void onCancel()
	{
		dialog.dismiss();
	}

}
