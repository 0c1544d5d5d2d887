/*
 * Handles clicks on the access button: logs the click, reports a usage key, and sends the user to
 * the system notification-listener settings through the shared monitor.
 */
package com.dravavel.apphypnotist.magicshut;

import android.view.View;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;

class AccessButtonListener implements View.OnClickListener
{
	final NotificationAccessActivity activity;
	AccessButtonListener(NotificationAccessActivity activity)
	{
		this.activity = activity;
	}
	@Override
    public void onClick(View v) {
		LogHelper.logInfo("NotificationAccessActivity", "btAccess onClick");
		ReportUtil.reportKey("nf_key_click_access");
		// On API levels below 18 the monitor does nothing here.
		NotificationMonitor.getInstance().openNotificationSettings(activity);
    }
}
