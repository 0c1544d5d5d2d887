/*
 * Process-wide singleton that caches posted notifications for the UI and forwards cancel requests
 * to the listener service. bindRemoteService connects to that service. In the add-on process, the
 * returned local binder registers this object as its callback, so onNotificationPosted and
 * onNotificationRemoved feed the cache. In any other process, only a remote binder for reload() is
 * kept. Each cache change is posted as a task to the Handler that setCallback creates, so the map,
 * the key list and the callback are touched on that handler's thread, and nothing is cached until
 * setCallback has run.
 */
package com.dravavel.apphypnotist.magicshut;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.LogHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NotificationMonitor implements NLService.NotificationCallback
{
	final String	        tag	         = getClass().getSimpleName();

	public interface NotificationCallback
	{
		public void onNotificationAdded(String unique);

		public void onNotificationRemoved(String unique);

		public void onNotificationUpdated(String unique);
	}

	/**
	 * One cached notification; uniqueKey is built from packageName, id, tag and userHandle by
	 * buildKey.
	 */
	public class NotificationInfo
	{
		public String	    packageName;
		public int	        id;
		public String	    tag;
		public String	    userHandle;
		public String	    uniqueKey;
		public String	    title;
		public String	    content;
		public PendingIntent	pendingIntent;
	}

	/**
	 * Service binder interface.
	 */
	private NLServiceBinder	  remoteService;
	/**
	 * Set only in the add-on process by onServiceConnected; while it is null, cancel requests
	 * reach no service.
	 */
	private NLService.LocalBinder notificationBinder;
	
	/**
	 * Created on the first posted notification and null until then; keyed by uniqueKey and changed
	 * only by tasks posted to handler.
	 */
	HashMap<String, NotificationInfo> notifications;

	private static NotificationMonitor instance	      = new NotificationMonitor();
	private NLServiceConnection	   serviceConnection;

	/**
	 * Invoked from the handler's tasks; when it is null, cache changes still happen silently.
	 */
	NotificationCallback	          callback;

	private NotificationMonitor()
	{
	}

	public static NotificationMonitor getInstance()
	{
		return instance;
	}

	/**
	 * Check if notification listener access permission is granted for this
	 * application.
	 * 
	 * @return notification access enabled flag or not.
	 */
	public static boolean isNotificationListenerEnabled(Context context)
	{
		if (Build.VERSION.SDK_INT >= 18)
		{
			// The setting holds flattened component names separated by colons; only the package
			// part is compared, so any listener component of this app counts.
			final String notificationListenerString = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
			final String packageName = context.getPackageName();

			if (!TextUtils.isEmpty(notificationListenerString))
			{
				final String[] components = notificationListenerString.split(":");
				for (int i = 0; i < components.length; i++)
				{
					final ComponentName componentName = ComponentName.unflattenFromString(components[i]);
					if (null != componentName)
					{
						if (TextUtils.equals(packageName, componentName.getPackageName()))
						{
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static boolean isVersionSupported()
	{

		return Build.VERSION.SDK_INT >= 18;
	}

	/**
	 * Open the notification access settings.
	 */
	public void openNotificationSettings(Context context)
	{
		if (Build.VERSION.SDK_INT >= 18)
		{
			final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
			// NO_HISTORY keeps the settings screen out of this app's back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		}
	}

	/**
	 * Bind the notification service, locally when running as the add-on,
	 * otherwise remotely.
	 */
	public void bindRemoteService(Context context)
	{
		if (Build.VERSION.SDK_INT < 18)
		{
			return;
		}
		final Intent intent = new Intent(context, NLService.class);
		// The add-on process asks for the local binder and any other process for the remote
		// interface; onServiceConnected casts the binder using the same process check.
		if ("com.yirga.shutapp.Addons".equalsIgnoreCase(AppContext.getInstance().getProcessName()))
		{
			LogHelper.logInfo(tag, "bind local service m_oNLServiceConnection="+serviceConnection);
			intent.setAction("com.yirga.shutapp.Addons.action.BIND_LOCAL_ACTION");
			// One connection object is reused, so unbindRemoteService releases whichever binding
			// was made.
			if (serviceConnection == null)
			{
				serviceConnection = new NLServiceConnection();
			}
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		else
		{
			LogHelper.logInfo(tag, "bind remote service m_oNLServiceConnection="+serviceConnection);
			intent.setAction("com.yirga.shutapp.Addons.action.BIND_REMOTE_ACTION");
			if (serviceConnection == null)
			{
				serviceConnection = new NLServiceConnection();
			}
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);			
		}
	}

	public void unbindRemoteService(Context context)
	{
		// Does nothing if bindRemoteService never created a connection.
		if (serviceConnection != null)
		{
			context.unbindService(serviceConnection);
		}
	}

	/**
	 * Set notification callbacks which will receive notification changed
	 * events.
	 * 
	 * @param cb
	 */
	public void setCallback(NotificationCallback cb)
	{
		callback = cb;
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one; all cache tasks then run there, and a second call replaces the handler.
		handler = new Handler();
	}

	public void clearCallback()
	{
		// Leaves the handler in place, so the cache keeps being updated after the callback is
		// cleared.
		callback = null;
	}

	/**
	 * Get the cached notification data.
	 * 
	 * @return a map contain all the cached notifications, the key of map is
	 *         the unique key of the notification.
	 */
	public final Map<String, NotificationInfo> getNotifications()
	{
		// Returns the live map, or null before the first notification; it is changed on the
		// handler thread.
		return notifications;
	}

	public final List<String> getNotificationKeys()
	{
		return notificationKeys;
	}

	public int getNotificationCount()
	{
		// Zero when nothing has been posted yet.
		return notifications == null ? 0 : notifications.size();
	}

	/**
	 * Cancel notification.
	 * 
	 * @param key
	 *            String, key can be retrieved from {@link #getNotifications()}.
	 * @return true if the notification was handed to the local binder,
	 *         otherwise false.
	 */
	public boolean cancelNotification(String key)
	{
		LogHelper.logInfo(tag, "cancleNotification Enter tid="+Thread.currentThread().getId());
		boolean result = false;
		// The key must already be cached; otherwise nothing is sent and false is returned.
		if (notifications != null && notifications.containsKey(key))
		{
			if (notificationBinder != null)
			{
				try
				{
					NotificationInfo nf = notifications.get(key);
					// Own-package notifications are never sent to the binder, but they are still
					// dropped from the cache and counted as handled.
					if (!nf.packageName.equals("com.yirga.shutapp")){
						notificationBinder.cancelNotification(nf.packageName, nf.id, nf.tag, nf.userHandle);
					}
					result = true;
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
					// A failed remote call still counts as handled, and the entry is still removed
					// from the cache.
					result = true;
				}
			}
			if (handler != null)
			{
				// Removal is posted, so the map still holds the key until the handler runs the
				// task, and no callback fires for it.
				handler.post(new CancelNotificationTask(this, key));
			}
		}
		LogHelper.logInfo(tag, "cancleNotification leave tid=");
		return result;
	}

	public void cancelAllNotifications()
	{
		LogHelper.logInfo(tag, "cancelAllNotifications Enter tid="+Thread.currentThread().getId());
		if (notifications != null && notifications.size() != 0)
		{
			// Walks the key list, which the tasks keep in step with the map; the clear is posted
			// after the loop, so the list does not change during the walk.
			for (int i = 0; i < notificationKeys.size(); i++)
			{
				NotificationInfo nf = notifications.get(notificationKeys.get(i));
				try
				{
					
					if (notificationBinder != null && !nf.packageName.equals("com.yirga.shutapp"))
					{
						notificationBinder.cancelNotification(nf.packageName, nf.id, nf.tag, nf.userHandle);
					}
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
			if (handler != null)
			{
				handler.post(new ClearNotificationsTask(this));
			}
		}
	}

	LinkedList<String>	notificationKeys;
	private Handler	  handler	= null;

	@Override
	public void onNotificationPosted(String packageName, int id, String tag, String userHandle, String title, String content, PendingIntent pendingIntent)
	{
		LogHelper.logInfo(this.tag, "onNotificationPosted Enter tid="+Thread.currentThread().getId());
		// Both collections are created here the first time, before any task that uses them is
		// posted.
		if (notifications == null)
		{
			notifications = new HashMap<String, NotificationMonitor.NotificationInfo>();
		}
		if (notificationKeys == null)
		{
			notificationKeys = new LinkedList<String>();
		}
		NotificationInfo newNf = new NotificationInfo();
		newNf.packageName = packageName;
		newNf.id = id;
		newNf.tag = tag;
		newNf.userHandle = userHandle;
		newNf.title = title;
		newNf.content = content;
		newNf.pendingIntent = pendingIntent;

		newNf.uniqueKey = buildUniqueKey(newNf);

		LogHelper.logInfo(this.tag, "notification.unique: " + newNf.uniqueKey);
		
		LogHelper.logInfo(this.tag, "notification.content: " + content);
		
		List<String> whiteList = WhiteListManager.getInstance().getWhiteList(AppContext.getInstance().getContext());
		// Own-package posts with an empty title are dropped, and all others are kept only if their
		// package is whitelisted or is the app's own; an own-package post with a null title
		// passes.
		if ((!packageName.equalsIgnoreCase("com.yirga.shutapp") || title == null || !title.equals(""))&&(whiteList != null 
				&& whiteList.contains(newNf.packageName) || packageName.equalsIgnoreCase("com.yirga.shutapp"))){
			ReportUtil.reportKey("nf_receive_notification");
			// Without a handler, which means setCallback was never called, the notification is not
			// cached.
			if (handler != null)
			{
				handler.post(new AddNotificationTask(this, newNf));
			}
			
			// The size logged is from before the posted add task runs.
			LogHelper.logInfo(this.tag, "onNotificationPosted\n unique=" + newNf.uniqueKey + "\n tittle=" + newNf.title + "\n content=" + newNf.content +"\n map size="+notifications.size());
		}
	}

	@Override
	public void onNotificationRemoved(String packageName, int id, String tag, String userHandle)
	{
		LogHelper.logInfo(this.tag, "onNotificationRemoved Enter tid="+Thread.currentThread().getId());
		// Built with the same scheme as buildUniqueKey, so it matches the cached key.
		String key = buildKey(packageName, id, tag, userHandle);
		if (notifications != null && handler != null)
		{
			handler.post(new RemoveNotificationTask(this, key));
		}
	}

	public void refreshRemoteService()
	{
		// Only set outside the add-on process, so this does nothing inside it.
		if (remoteService != null)
		{
			try
			{
				remoteService.reload();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	private String buildUniqueKey(NotificationInfo nf)
	{
		return nf == null ? null : buildKey(nf.packageName, nf.id, nf.tag, nf.userHandle);
	}

	private String buildKey(String packageName, int id, String tag, String userHandle)
	{
		// Plain concatenation with no separator: package "p", id 12, tag null and user "0" give
		// "p12null0".
		return packageName + id + tag + userHandle;
	}

	public class NLServiceConnection implements ServiceConnection
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			LogHelper.logInfo(tag, "onServiceConnected");
			if ("com.yirga.shutapp.Addons".equalsIgnoreCase(AppContext.getInstance().getProcessName()))
			{
				// Registering this monitor here is what makes the service deliver posted and
				// removed notifications to it.
				notificationBinder = (NLService.LocalBinder)service;
				notificationBinder.setCallback(NotificationMonitor.this);
			}
			else
			{
				remoteService = NLServiceBinder.ServiceBinderStub.asInterface(service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			LogHelper.logInfo(tag, "onServiceDisconnected");
			// Both binders are cleared, so cancel and refresh reach no service until it
			// reconnects.
			notificationBinder = null;
			remoteService = null;
		}

	}

}
