/*
 * Runs a sleep session from intent commands. A Start command begins sleeping through
 * AppSleepManager, then shows the float window and a foreground notification. A Stop command ends
 * sleeping and stops the service, whose onDestroy removes both the notification and the window.
 * The service cannot be bound.
 */
package com.dravavel.apphypnotist.main.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.yirga.shutapp.R;

public class MaskWindowService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate(){
		LogHelper.logInfo("MaskWindowService", "onCreate Enter");

	}

	@Override
	public void onStart(Intent intent, int startId){
		LogHelper.logInfo("MaskWindowService", "onStart Enter");

	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		LogHelper.logInfo("MaskWindowService", "onStartCommand Enter");
		String button_type = null;
		int shutStartType = 0;
		// These defaults apply when the intent or its extras are missing; a bundle without
		// ShutStartType gives 0, and one without ShutStopType makes getSerializable return null.
		AppSleepManager.StopType shutStopType = AppSleepManager.StopType.HOME_KEY_EXIT;
		if(null!= intent){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				button_type = bundle.getString("Type");
				shutStartType = bundle.getInt("ShutStartType");
				shutStopType = (AppSleepManager.StopType) bundle.getSerializable("ShutStopType");
			}
		}
		if(null!=button_type){
			if("Start".equals(button_type)){
				// When startSleepAll reports failure, the service stops for this start id without
				// showing any window.
				if(!AppSleepManager.getInstance().startSleepAll(shutStartType)){
					// stopSelf(startId) stops the service only if this is the latest start
					// request, so a newer pending command keeps it running.
					stopSelf(startId);
				}
				else {
					FloatWindowManager.showFloatWindow(getApplicationContext(), getApplication());
					showForegroundNotification();
				}
			} 
			else if("Stop".equals(button_type)){
				AppSleepManager.getInstance().stopSleepAll(shutStopType);
				stopSelf(startId);
			}
		}
		// NOT_STICKY means a killed service is not recreated, so no null-intent restart reaches
		// this method.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy(){
		LogHelper.logInfo("MaskWindowService", "onDestroy Enter");

		hideForegroundNotification();
		FloatWindowManager.destroyFloatWindow(getApplicationContext());
	}
	
	@SuppressWarnings("deprecation")
	private void showForegroundNotification()
	{
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, 
				intent, 0);  
		Notification.Builder builder = new Notification.Builder(this)
		.setSmallIcon(R.drawable.one_px)
		.setLargeIcon(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
		.setContentIntent(contentIntent).setOngoing(true);
		// Notification id 1 runs the service in the foreground with an ongoing notification;
		// tapping the notification opens MainActivity in a new task.
		startForeground(1, builder.build()); 
	}

	private void hideForegroundNotification()
	{
		stopForeground(true);
	}
}
