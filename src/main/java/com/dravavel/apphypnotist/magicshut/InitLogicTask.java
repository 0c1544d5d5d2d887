/*
 * Runnable that initializes the shared app data manager with the guide activity's application
 * context, not the activity itself.
 */
package com.dravavel.apphypnotist.magicshut;

import com.dravavel.apphypnotist.common.logic.AppDataManager;

class InitLogicTask implements Runnable
{
	final NotificationGuideActivity activity;
	
	InitLogicTask(NotificationGuideActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		AppDataManager.getInstance().init(activity.getApplicationContext());
	}

}
