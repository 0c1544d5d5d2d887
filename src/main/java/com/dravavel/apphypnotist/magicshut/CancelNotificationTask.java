/*
 * Drops one key from the monitor's map and key list on the handler thread; unlike the remove task,
 * it fires no callback.
 */
package com.dravavel.apphypnotist.magicshut;

class CancelNotificationTask implements Runnable
{
	final NotificationMonitor owner;
	final String key;
	
	CancelNotificationTask(NotificationMonitor owner,String key)
	{
		this.owner = owner;
		this.key = key;
	}
	@Override
	public void run()
	{
		owner.notifications.remove(key);
		owner.notificationKeys.remove(key);
	}

}
