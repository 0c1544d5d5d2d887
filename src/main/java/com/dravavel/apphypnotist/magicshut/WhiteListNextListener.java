/*
 * Handles the Next button on the whitelist screen: reports the click, saves the whitelist, then
 * opens the notification access screen.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Intent;
import android.view.View;

import com.dravavel.apphypnotist.common.report.ReportUtil;

class WhiteListNextListener implements View.OnClickListener
{
	final NotificationWhiteListActivity1 activity;
	
	 WhiteListNextListener(NotificationWhiteListActivity1 activity)
	 {
		this.activity = activity;
	 }
	 
	 @Override
	public void onClick(View v)
	{
		 ReportUtil.reportKey("nf_key_click_next");
		 // The whitelist is saved before the access screen starts.
		 WhiteListManager.getInstance().saveWhiteList(activity.getApplication());
		 Intent intent = new Intent(activity.getApplicationContext(),NotificationAccessActivity.class);
		 // NO_HISTORY drops the access screen from the back stack once the user leaves it.
		 intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 activity.startActivity(intent);
	}

}
