/*
 * Builds and posts the app's status-bar notifications: a trial-expired notice, a one-time prompt
 * when many apps are monitored and a feature switch is off, shopping notices de-duplicated by id,
 * and a one-time questionnaire notice. Each method builds its notice with NotificationCompat,
 * attaches a PendingIntent for taps, marks it auto-cancel and posts it through
 * NotificationManager. Which notices were already shown is recorded in AppSettings. The trial and
 * shopping notices share notificationId, so posting one replaces the other if it is still on
 * screen.
 */
package com.dravavel.apphypnotist.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dravavel.apphypnotist.apprecommend.AdPrefs;
import com.dravavel.apphypnotist.apprecommend.ShoppingGuideActivity;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.logic.NotificationBroadcastReceiver;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.magicshut.MagicShutSwitch;
import com.dravavel.apphypnotist.main.ActionBarFragment;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.drawer.PocketShutActivity;
import com.yirga.shutapp.R;

public class NotificationUtil {

	/**
	 * Id for the trial and shopping notices; the shut-needed notice uses 100 and the questionnaire
	 * uses 3, so those never replace these.
	 */
	private static int notificationId = 1;
	/**
	 * The shut-needed notice fires only when strictly more than this many packages are monitored,
	 * e.g. 21 fires and 20 does not.
	 */
	private static int minRunningApps = 20;
	public static void showTrialExpiredNotification(
			Context context) {
		Resources res = context.getResources();

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(res.getString(R.string.notification_trial_expired_title))
				.setContentText(res.getString(R.string.notification_trail_expired_text));
		// Request code 0 with flags 0 reuses any existing PendingIntent for the same activity
		// intent as it is.
		PendingIntent pintent = PendingIntent.getActivity(context, 0, new Intent(context,
				PocketShutActivity.class), 0);
		notificationBuilder.setContentIntent(pintent);
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 Notification notification = notificationBuilder.build();
		 // Assigning flags replaces whatever flags the builder set, leaving only auto-cancel so
		 // that a tap removes the notice.
		 notification.flags = Notification.FLAG_AUTO_CANCEL;
		 mgr.notify(notificationId, notification);
	}
	
	public static void showShutNeededNotification(Context context)
	{
		LogHelper.d("NotificationUtil","showShutNofiticationIfNeeded Enter");
		// The flag is set only after a notice is actually posted, so when the conditions fail this
		// check runs again on the next call.
		if(AppSettings.getBoolean(context,
				"once_shut_needed_notification_push", false))
			return ;
		boolean isMagicShutEnabled = MagicShutSwitch.isOpen(context);
		int iRunningApps = AppDataManager.getInstance()
				.getMonitoredPackages().size();
		
		if (!isMagicShutEnabled && iRunningApps > minRunningApps) {
			LogHelper.d("NotificationUtil","showShutNofiticationIfNeeded show");
			Resources res = context.getResources();
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(res.getString(R.string.notification_Shut_Needed_title))
					.setContentText(res.getString(R.string.notification_Shut_Needed_text));
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("show_shut_notification", true);
			PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 0);
			notificationBuilder.setContentIntent(pintent);
			
			NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			 Notification notification = notificationBuilder.build();
			 notification.flags = Notification.FLAG_AUTO_CANCEL;
			 mgr.notify(100, notification);
			 ReportUtil.reportKey("nf_show_shut_notification");
			 AppSettings.putBoolean(context,
						"once_shut_needed_notification_push", true);
		}else{
			LogHelper.d("NotificationUtil","showShutNofiticationIfNeeded isMagicShutEnabled="+isMagicShutEnabled+" iRunningApps="+iRunningApps);
		}
	}
    public static boolean  showShoppingNotification(Context context, long id, String title, String text )
    {
    	LogHelper.d("NotificationUtil","showShoppingNotifacation Enter id="+id);
    	// Outside the China time zone this returns before the id is recorded, so the same id can
    	// still be shown on a later call that passes this check.
    	if(!ActionBarFragment.isChinaTimeZone())
    	{
    		return false;
    		
    	}
    	// Shown ids are kept in one string with ';' on both sides of each id, e.g. ";5;7;";
    	// searching for ";7;" avoids matching the 7 inside 17.
    	String showed_id = AppSettings.getString(context,
                "showed_shopping_notification_id", null);
    	if(showed_id == null)//frist time
    	{
    		// The id is recorded before the enable check below, so an id skipped because shopping
    		// notices are disabled is not offered again.
    		showed_id =  ";"+Long.toString(id)+";";
    		AppSettings.putString(context,  "showed_shopping_notification_id", showed_id);
    		
    	}else{
    		if( showed_id.contains(";"+Long.toString(id)+";"))
    		{
    		//already showed
    			return false;
    		}else{
    			// The stored string already ends with ';', so appending "id;" keeps the pattern,
    			// e.g. ";5;" becomes ";5;7;".
    			showed_id = showed_id + Long.toString(id)+";";
    			AppSettings.putString(context,  "showed_shopping_notification_id", showed_id);
    		}
    	}
    	
    	boolean res = false;
    	
    	// Ids 0 and -1 are posted regardless of the AdPrefs setting.
    	if(id==0||id==-1||AdPrefs.isShoppingNotifyEnabled(context))//default shopping ad show or other show
		{
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text);
			NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = null;
			// Real ids open ShoppingGuideActivity with the id as a string extra; 0 and -1 instead
			// send a broadcast to NotificationBroadcastReceiver and use custom small and big
			// layouts.
			if(id!=0&&id!=-1)
			{
				Intent intent = new Intent(context, ShoppingGuideActivity.class);
				 intent.putExtra("from", "notification");
				 intent.putExtra("id", Long.toString(id));
				 // FLAG_CANCEL_CURRENT with the fixed request code 0 replaces any earlier pending
				 // intent, so a tap carries the newest id extra rather than an older one.
				 PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				 notificationBuilder.setContentIntent(pintent);
				 notification = notificationBuilder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			}else{
				Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
				 intent.putExtra("from", "notification");
				 intent.putExtra("id", Long.toString(id));
				 PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				notificationBuilder.setContentIntent(pintent);
				 notification = notificationBuilder.build();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// Setting contentView and bigContentView after build replaces the title and text
				// views the builder made with these layouts.
				notification.contentView = new RemoteViews(context.getPackageName(),R.layout.worth_notification_small);
				notification.bigContentView = new RemoteViews(context.getPackageName(),R.layout.worth_notification_big);
			}
			mgr.notify(notificationId, notification);
			 ReportUtil.reportKey("ac_key_shopping_notify_showed");
			 ReportUtil.reportValue("ac_key_shopping_notify_showed", Long.toString(id));
			 res = true;
			 LogHelper.d("NotificationUtil","showShoppingNotification Leave");
		}
    	return res;
    }
    public static boolean showIndiaQuestionnaireNotification(Context context){
    	boolean res = false;
    	
    	
    	if(ActionBarFragment.isChinaTimeZone()&&!AppSettings.getBoolean(context, "once_india_questionnaire_show", false)
    			)//default  show 
		{
    		// The flag is stored before the notice is built, so this notice is posted at most
    		// once.
    		AppSettings.putBoolean(context, "once_india_questionnaire_show", true);
			Resources res2 = context.getResources();
		
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(res2.getString(R.string.notification_india_questionnaire_title)).setContentText(res2.getString(R.string.notification_india_questionnaire_text));
			Uri uri = Uri.parse("https://goo.gl/forms/eBg3Ghn16JO3XSYM2");
			 Intent showAdIntent = new Intent(Intent.ACTION_VIEW, uri);
			 PendingIntent pintent = PendingIntent.getActivity(context, 0, showAdIntent,PendingIntent.FLAG_CANCEL_CURRENT);
			 notificationBuilder.setContentIntent(pintent);
			NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			 Notification notification = notificationBuilder.build();
			 notification.flags = Notification.FLAG_AUTO_CANCEL;
			 // The fixed id 3 keeps this notice apart from the others posted here.
			 mgr.notify(3, notification);
			 ReportUtil.reportKey("india_questionnaire_notification_show");
			 res = true;
		}
    	return res;
    }
}
