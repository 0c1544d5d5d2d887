/*
 * Listens for two broadcasts on behalf of DataMonitorService. An app exit refreshes the service's
 * data and announces that the running apps changed. An end of shut records the end time and a
 * random delay, both on the service and in AppSettings under the keys
 * AppDataManager.loadInstalledApps reads.
 */
package com.dravavel.apphypnotist.common.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravavel.apphypnotist.common.util.AppSettings;

class ShutEventReceiver extends BroadcastReceiver {
	
	final DataMonitorService service;
	
	ShutEventReceiver(DataMonitorService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.dravavel.apphypnotist.APP_EXIT".equals(action)) {
	    	service.updateData();
	    	service.sendBroadcast(new Intent(
	    			"com.dravavel.apphypnotist.ACTION_RUNNING_APPS_CHANGED"));
	    	
		} else if ("com.dravavel.apphypnotist.ACTION_END_SHUT".equals(action)) {
		    // Storing the values in AppSettings lets them outlive the service, so a later reload
		    // still finds the same monitoring window.
		    service.shutEndTime = System.currentTimeMillis();
		    service.dontReportFaceBookTime = service.randomDelayMillis();
		    AppSettings.putLong(service.getApplicationContext(), "lastShutEndTime", service.shutEndTime);
            AppSettings.putLong(service.getApplicationContext(), "notReportFaceBookTime", service.dontReportFaceBookTime);
            Log.d("DataMonitorService", "shutend mShutEndTime: " + service.shutEndTime + " mDontReportFaceBookTime: " + service.dontReportFaceBookTime);
		}
	}
}
