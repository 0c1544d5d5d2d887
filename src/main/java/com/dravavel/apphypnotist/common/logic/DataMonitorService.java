/*
 * Runs a broadcast receiver for the app-exit and end-of-shut actions for as long as the service
 * lives. ShutEventReceiver is given this service, and can reach its package-level time fields,
 * updateData and randomDelayMillis.
 */
package com.dravavel.apphypnotist.common.logic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Random;

/**
 * Keeps the running-app data fresh: an app's exit reloads it, and the end of a shut starts a
 * random window in which AppDataManager leaves the Facebook apps off the monitored list.
 */
public class DataMonitorService extends Service {

	long shutEndTime;
	long dontReportFaceBookTime;
	private final Random random = new Random();
	private ShutEventReceiver shutEventReceiver;

	public static void start(Context context) {
		context.startService(new Intent(context, DataMonitorService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		shutEventReceiver = new ShutEventReceiver(this);
		IntentFilter filter = new IntentFilter("com.dravavel.apphypnotist.APP_EXIT");
		filter.addAction("com.dravavel.apphypnotist.ACTION_END_SHUT");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the service.
		registerReceiver(shutEventReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(shutEventReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void updateData() {
		// The application context is passed rather than the service, so it stays valid after the
		// service stops.
		AppDataManager.getInstance().reInit(getApplicationContext());
	}

	/** Up to 30 minutes. */
	long randomDelayMillis() {
		// nextInt's bound is exclusive, so the result runs from 0 to 1,799,999 ms.
		return random.nextInt(30 * 60 * 1000);
	}
}
