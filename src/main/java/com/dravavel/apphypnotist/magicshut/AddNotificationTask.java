/*
 * Runs on the monitor's handler thread to insert or refresh one notification in the shared map and
 * its ordered key list, then tells the callback whether the notification was new or an update.
 */
package com.dravavel.apphypnotist.magicshut;

class AddNotificationTask implements Runnable
{

	final NotificationMonitor	       owner;
	final NotificationMonitor.NotificationInfo	info;

	AddNotificationTask(NotificationMonitor owner, NotificationMonitor.NotificationInfo info)
	{
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void run()
	{
		// Checked before the put, because afterwards the key is always present.
		boolean containsKey = owner.notifications.containsKey(info.uniqueKey);
		owner.notifications.put(info.uniqueKey, info);

		// Removing first makes an updated notification move to the end instead of appearing twice.
		owner.notificationKeys.remove(info.uniqueKey);
		String lastNotify = null;
		// getLast throws on an empty list; the catch leaves lastNotify null.
		try{
			lastNotify  = (String)owner.notificationKeys.getLast();
		}catch (Exception e){

		}
		// Keeps an entry from the app's own package at the tail: keys [a, own] plus b become [a,
		// b, own].
		if (lastNotify!= null && lastNotify.contains("com.yirga.shutapp")){
			owner.notificationKeys.remove(lastNotify);
			owner.notificationKeys.add(info.uniqueKey);
			owner.notificationKeys.add(lastNotify);
		} else {
			owner.notificationKeys.add(info.uniqueKey);
		}

		if (owner.callback != null)
		{
			if (containsKey)
			{
				owner.callback.onNotificationUpdated(info.uniqueKey);
			}
			else
			{
				owner.callback.onNotificationAdded(info.uniqueKey);
			}
		}
	}

}
