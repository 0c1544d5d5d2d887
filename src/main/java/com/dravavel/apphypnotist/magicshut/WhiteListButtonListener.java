/*
 * Shows a confirm dialog when the whitelist button is clicked; the dialog's callback closes the
 * whitelist screen on OK and only dismisses the dialog on cancel.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.View;

import com.dravavel.apphypnotist.main.view.CommonDialog;
import com.yirga.shutapp.R;

class WhiteListButtonListener implements View.OnClickListener
{

	final NotificationWhiteListActivity1 activity;
	
	WhiteListButtonListener(NotificationWhiteListActivity1 activity)
	{
		this.activity = activity;
	}
	 @Override
     public void onClick(View arg0)
	 {
	        // A new dialog is built on each click, and all of its text comes from string
	        // resources.
	        CommonDialog dialog = new CommonDialog(activity);
	        dialog.setTitle(activity.getResources().getString(R.string.nf_whitelist_QuietDialog_tittle));
	        dialog.setTips(activity.getResources().getString(R.string.nf_whitelist_QuietDialog_content));
	        dialog.setOkText(activity.getResources().getString(R.string.nf_whitelist_QuietDialog_ok));
	        dialog.setCancelText(activity.getResources().getString(R.string.nf_whitelist_QuietDialog_cancel));
	        // The callback gets this listener, through which it reaches the activity, and the
	        // dialog, so it can dismiss it.
	        dialog.setListener(new WhiteListDialogCallback(this,dialog));
	        dialog.show();
	        
	 }
}
