/*
 * Listens for posted and removed status-bar notifications and forwards each one to a single
 * NotificationCallback. Each event carries package, id, tag and key, and posts also carry title,
 * text and content intent. onBind picks the binder a client gets from the bind intent's action: a
 * LocalBinder for in-process callers, which sets the callback and cancels notifications; a
 * RemoteBinder, which cancels notifications, edits filteredPackages and reloads the white list; or
 * otherwise the system's listener binder. The callback field is shared state: until a LocalBinder
 * client calls setCallback it stays null, and events are only logged.
 */
package com.dravavel.apphypnotist.magicshut;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dravavel.apphypnotist.common.util.LogHelper;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NLService extends NotificationListenerService {
	
	private String tag = getClass().getSimpleName();
	/**
	 * Package list changed only by RemoteBinder's setWhiteList and removeFromWhiteList; it is
	 * created lazily in onBind.
	 */
	private ArrayList<String> filteredPackages;
	private NotificationCallback callback;
	
	@Override
	public void onListenerConnected() {
		LogHelper.logInfo(tag, "onListenerConnected");
		super.onListenerConnected();
	}
	
	@Override
	public IBinder onBind(Intent intent) {	
		LogHelper.logInfo(tag, "onBind Enter:intent=" + intent);
		
		// Creating the list here means filteredPackages is non-null before a RemoteBinder can
		// exist, because RemoteBinder is only returned further down this method.
		if(filteredPackages == null)
			filteredPackages = new ArrayList<String>();
			
		if(intent != null){
			if("com.yirga.shutapp.Addons.action.BIND_LOCAL_ACTION".equals(intent.getAction())){
				LogHelper.logInfo(tag, "onBind Leave:return local");	
				return new LocalBinder();
			}
			else if("com.yirga.shutapp.Addons.action.BIND_REMOTE_ACTION".equals(intent.getAction())){
				LogHelper.logInfo(tag, "onBind Leave:return remote");	
				return new RemoteBinder();
			}			
		}
		LogHelper.logInfo(tag, "onBind Leave:return listen");	
		// Intents with neither action, including the system's own bind, get the superclass
		// listener binder, which is what lets notification callbacks reach this service.
		return super.onBind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		LogHelper.logInfo(tag, "onRebind intent=" + intent);
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogHelper.logInfo(tag, "onUnbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		LogHelper.logInfo(tag, "onNotificationPosted Enter tid=" + Thread.currentThread().getId());
	
		String pkg = sbn.getPackageName();
		// Title and text come from the notification extras; Bundle.getString yields null when the
		// key is absent or holds a non-String value such as a styled CharSequence.
		String tittle = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
		String text = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT);
		PendingIntent intent = sbn.getNotification().contentIntent;
		int id = sbn.getId();
		// This local tag shadows the log-tag field, which is why the closing log call uses
		// this.tag.
		String tag = sbn.getTag();
		String key = null;
		// StatusBarNotification.getKey exists only from KITKAT_WATCH on; on older releases key
		// stays null and the callback receives null.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
			key = sbn.getKey();

		if(callback != null)
			callback.onNotificationPosted(pkg, id, tag, key, tittle, text, intent);
		
		LogHelper.logInfo(this.tag, "onNotificationPosted \n" + " StatusBarNotification :"
				+ sbn.toString() + "\n" + " Notification :"
				+ sbn.getNotification().toString() + "\n" + " Pkg :" + pkg
				+ "\n" + " ID :" + id + "\n" + " TAG :" + tag + "\n" + " Key:"
				+ key + "\n" + " tickerText:"
				+ sbn.getNotification().tickerText + "\n" + " tittle:"
				+ tittle + "\n" + " text:" + text + "\n\n");
	
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		LogHelper.logInfo(tag, "onNotificationRemoved Enter tid=" + Thread.currentThread().getId());
		
		String pkg = sbn.getPackageName();
		int id = sbn.getId();
		// As in onNotificationPosted, this tag is the notification's own tag and shadows the
		// log-tag field.
		String tag = sbn.getTag();
		String key = null;
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) 
			key = sbn.getKey();

		if(callback != null)
			callback.onNotificationRemoved(pkg, id, tag, key);
		
		LogHelper.logInfo(this.tag, "onNotificationRemoved \n" + " StatusBarNotification :"
				+ sbn.toString() + "\n" + " Notification :"
				+ sbn.getNotification().toString() + "\n" + " Pkg :" + pkg
				+ "\n" + " ID :" + id + "\n" + " TAG :" + tag + "\n" + " Key:"
				+ key + "\n\n");
	}	
	

	//////////////////////////////////////////////////////////////////////////////////////
	
	public class LocalBinder extends Binder{
		/**
		 * Cancels by key on LOLLIPOP and later and by package, tag and id before that, matching
		 * the two cancelNotification overloads; any exception is passed to the crash-report
		 * handler instead of reaching the caller.
		 */
		public void cancelNotification(String pkg, int id, String tag, String key) throws RemoteException {
			LogHelper.logInfo(NLService.this.tag, "NLServiceLocalBinder::cancelNotification");
			try {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					NLService.this.cancelNotification(key);
				else
					NLService.this.cancelNotification(pkg, tag,id);
				} catch (Exception e) {
					// bug report
					com.tencent.feedback.eup.CrashReport.handleCatchException(Thread.currentThread(), e, "Local cancelNotification error",
							null);
				}
		}
		/**
		 * Replaces any earlier callback; passing null stops forwarding, while events keep being
		 * logged.
		 */
		public void setCallback(NotificationCallback callback){
			NLService.this.callback = callback;
		}
	}
	
	public class RemoteBinder extends NLServiceBinder.ServiceBinderStub{
		
		@Override
		public void postNotification(String pkg, int id, String tag, String key ){
			LogHelper.logInfo(NLService.this.tag, "NLServiceRemoteBinder::cancelNotification");
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				NLService.this.cancelNotification(key);
			else
				NLService.this.cancelNotification(pkg, tag, id);
		}
		
		@Override
		public void addToWhiteList(String[] keys){
			LogHelper.logInfo(NLService.this.tag, "NLServiceRemoteBinder::cancelNotifications");
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) 
				NLService.this.cancelNotifications(keys);						
		}
		
		@Override
		public void setWhiteList(final String[] pkgs) {
			if(filteredPackages != null)
			for (String pkg : pkgs){
				filteredPackages.remove(pkg);
			}
		}

		
		@Override
		public void removeFromWhiteList(final String[] pkgs) {
			if(filteredPackages != null)
				for(String pkg : pkgs){
					if(!filteredPackages.contains(pkg))
						filteredPackages.add(pkg);
				}
		}
		
		@Override
		public void reload(){
			LogHelper.logInfo(NLService.this.tag, "NLServiceRemoteBinder::onFilterChanged");	
			WhiteListManager.getInstance().reloadWhiteList(NLService.this);
		}
		

	}
	
	/**
	 * Implemented by the in-process client; key is null before KITKAT_WATCH, and title, content
	 * and intent may be null when the notification lacks them.
	 */
	public interface NotificationCallback{

		void onNotificationPosted(String pkg, int id, String tag, String key, String tittle,
				String content, PendingIntent intent);
		void onNotificationRemoved(String pkg, int id, String tag, String key);
	}
}
