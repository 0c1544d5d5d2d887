/*
 * Handles a removal reported by the listener service: on the handler thread it drops the key from
 * the map and the key list, then notifies the callback.
 */
package com.dravavel.apphypnotist.magicshut;

import com.dravavel.apphypnotist.common.util.LogHelper;

class RemoveNotificationTask implements Runnable
{
	final NotificationMonitor owner;
	final String key;

	RemoveNotificationTask(NotificationMonitor owner, String key)
	{

		this.owner = owner;
		this.key = key;
	}

	@Override
	public void run()
	{
		// A key that was never cached, or was already dropped by a cancel or clear task, is only
		// logged and fires no callback.
		if (owner.notifications.containsKey(key))
		{

			owner.notifications.remove(key);
			owner.notificationKeys.remove(key);
			if (owner.callback != null)
			{
				owner.callback.onNotificationRemoved(key);
			}
			LogHelper.logInfo(owner.tag, "onNotificationRemoved\n unique=" + key+"\n map size="+owner.notifications.size());
		}
		else
		{
			LogHelper.logInfo(owner.tag, "onNotificationRemoved not in map");
		}
	}

}
