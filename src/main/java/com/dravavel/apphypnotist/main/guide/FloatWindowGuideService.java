/*
 * Keeps the floating guide window on screen while the user is in the settings. start sends an
 * intent tagged FLOAT_WINDOW_VIEW_1, and onStartCommand then posts a ShowFloatWindowTask on the
 * main thread 200 ms later. stop ends the service, and its onDestroy hides the window. The service
 * cannot be bound.
 */
package com.dravavel.apphypnotist.main.guide;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.FloatWindowManager;

public class FloatWindowGuideService extends Service {

	public static String LOG_TAG = "FloatWindowGuideService";
	public static String OPEN_FLOATWINDOW_KEY = "open_floatwindow";
	public static String FLOAT_WINDOW_VIEW_1 = "FloatWindowView_1";
	public static String FLOAT_WINDOW_VIEW_2 = "FloatWindowView_2";

	public static void start(Context context) {
		Intent intent = new Intent(context, FloatWindowGuideService.class);
		intent.putExtra(OPEN_FLOATWINDOW_KEY, FLOAT_WINDOW_VIEW_1);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, FloatWindowGuideService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogHelper.logInfo(LOG_TAG, "onStartCommand Enter intent=" + intent);
		String openType = null;
		if (intent != null) {
			openType = intent.getStringExtra(OPEN_FLOATWINDOW_KEY);
		}
		// Only FLOAT_WINDOW_VIEW_1 shows a window; a null intent from a sticky restart, or any
		// other value, leaves the window hidden.
		if (openType != null) {
			if (openType.equals(FLOAT_WINDOW_VIEW_1)) {
				new Handler().postDelayed(new ShowFloatWindowTask(this), 200);
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand with a null intent when no start is pending.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogHelper.logInfo(LOG_TAG, "onDestroy Enter");
		FloatWindowManager.hideGuideWindow(this);
		super.onDestroy();
	}
}
