/*
 * Opens the whitelist screen from the guide when the button is clicked, and reports the click.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dravavel.apphypnotist.common.report.ReportUtil;

class GuideButtonListener implements View.OnClickListener
{
	final NotificationGuideActivity activity;
	
	GuideButtonListener(NotificationGuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Log.d("NotificationGuideActivity", "btn click()");
		// Set on the guide activity before the next screen starts.
		activity.returnToMagicShut = true;
		Intent listIntent = new Intent(activity, NotificationWhiteListActivity1.class);
		// NO_HISTORY keeps the whitelist screen out of the back stack once the user leaves it.
		listIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(listIntent);
		ReportUtil.reportKey("nf_clickGetNotificationBtn");
	}

}
