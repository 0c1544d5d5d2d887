/*
 * Runnable that asks the guide activity to show its buttons again when run.
 */
package com.dravavel.apphypnotist.magicshut;

class RefreshGuideTask implements Runnable
{
	final NotificationGuideActivity activity;
	
	RefreshGuideTask(NotificationGuideActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.showButtons();
	}

}
