/*
 * Runs in the background while the feature is on and cycles mobile data off and on while the
 * screen is off. A ScreenReceiver registered in onCreate starts the cycle on screen-off and ends
 * it on screen-on. The AlarmReceiver registered for that cycle handles the disable and enable
 * alarms set through AlarmManager. The disableAlarmSet and enableAlarmSet flags stop a second
 * alarm of the same kind from being scheduled, so a fired alarm must be cancelled through its
 * cancel method before it can be scheduled again.
 */
package com.dravavel.apphypnotist.mobiledata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;

public class MobileDataService extends Service {

    private static final String TAG = "MobileDataService";

    enum ScreenState {
        ON,
        OFF
    }
    
    ScreenState screenState;
    /**
     * Pause between disabling and re-enabling, in milliseconds; 0 means no re-enable alarm is set.
     */
    long switchIntervalMs = 0;
    /**
     * True while a screen-off cycle runs; ScreenReceiver uses it to undo the cycle on screen-on.
     */
    boolean mobileDataScheduled = false;
    /**
     * Time of the last alive report; 0 makes the first screen-on send one immediately.
     */
    private long lastAliveReportTime = 0;

    /**
     * Unlike the other flags this one is static, so its value is shared by every instance of the
     * service in the process.
     */
    private static boolean screenReceiverRegistered = false;
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    private BroadcastReceiver alarmReceiver = new AlarmReceiver(this);

    /**
     * Each flag is true from scheduling until the matching cancel method clears it.
     */
    private boolean disableAlarmSet = false;
    private boolean enableAlarmSet = false;
    private boolean alarmReceiverRegistered = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogHelper.logVerbose(TAG, "onCreate");

        registerScreenReceiver();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.logDebug(TAG, "onStart()");

        // interval is stored in minutes
        switchIntervalMs = AppSettings.getInt2(getApplicationContext(), "mobileDataSwitchInterval", 1);
        // Minutes to milliseconds: the default 1 becomes 60000.
        switchIntervalMs = switchIntervalMs * 60 * 1000;

        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // registers the screen receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogHelper.logVerbose(TAG, "onDestroy");

        unregisterScreenReceiver();

        super.onDestroy();
    }

    void scheduleDisable(long timeout) {
        if (!disableAlarmSet) {
            setAlarm(timeout, new Intent("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA"));
            disableAlarmSet = true;
        }
    }

    final void cancelDisable() {
        if (disableAlarmSet) {
            cancelAlarm(new Intent("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA"));
            disableAlarmSet = false;
        }
    }
    
    void scheduleEnable(long timeout) {
        if (!enableAlarmSet) {
            setAlarm(timeout, new Intent("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_ENABLE_MOBILEDATA"));
            enableAlarmSet = true;
        }
    }

    final void cancelEnable() {
        if (enableAlarmSet) {
            cancelAlarm(new Intent("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_ENABLE_MOBILEDATA"));
            enableAlarmSet = false;
        }
    }
    
    private void setAlarm(long timeout, Intent intent) {
        LogHelper.logDebug(TAG, "setUpAlaram " + intent.getAction() + " timeout: " + timeout);
        // RTC_WAKEUP takes an absolute wall-clock time, so the delay is added to now.
        timeout = timeout + System.currentTimeMillis();

        // The same action and request code 0 yield a matching PendingIntent, which is why
        // cancelAlarm can rebuild it from a fresh Intent.
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device, so the switch happens even while it sleeps with the screen
        // off.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, timeout, operation);
    }
    
    private void cancelAlarm(Intent intent) {
        LogHelper.logDebug(TAG, "cancel alarm " + intent);        
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(operation);
    }

    /**
     * Registered only when a screen-off cycle starts, so alarm broadcasts are acted on only during
     * a cycle.
     */
    final void registerAlarmReceiver() {
        if (!alarmReceiverRegistered) {
            IntentFilter filter = new IntentFilter("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_DISABLE_MOBILEDATA");
            filter.addAction("com.dravavel.apphypnotist.mobiledata.ACTION_TIME_TO_ENABLE_MOBILEDATA");
            registerReceiver(alarmReceiver, filter);
            alarmReceiverRegistered = true;
        }
    };

    final void unregisterAlarmReceiver() {
        if (alarmReceiverRegistered) {
            unregisterReceiver(alarmReceiver);
            alarmReceiverRegistered = false;
        }
    }

    private void registerScreenReceiver() {
        if (!screenReceiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
            screenReceiverRegistered = true;
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiverRegistered) {
            unregisterReceiver(screenReceiver);
            screenReceiverRegistered = false;
        }
    }

    public static void start(Context context) {
        LogHelper.logVerbose(TAG, "start enter");

        Intent intent = new Intent(context, MobileDataService.class);
        // Repeated calls on a running service reach onStartCommand again and reread the interval.
        context.startService(intent);
    }

    public void reportAlive() {
        long now = System.currentTimeMillis();
        // 12 hours in milliseconds is 43,200,000, so each instance reports at most once per 12
        // hours.
        if (now - lastAliveReportTime > 12 * (1000 * 60 * 60)) {
            ReportUtil.reportKey("mobiledataAlive");
            lastAliveReportTime = now;
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, MobileDataService.class);
        context.stopService(intent);
    }
}
