/*
 * Empties the monitor's notification map and key list together on the handler thread, without
 * notifying the callback.
 */
package com.dravavel.apphypnotist.magicshut;

class ClearNotificationsTask implements Runnable
{
	final NotificationMonitor owner;
	ClearNotificationsTask(NotificationMonitor owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		owner.notifications.clear();
		owner.notificationKeys.clear();
	}

}
