/*
 * Background service that decides when the phone is in a pocket and then asks AppSleepManager to
 * start sleeping apps, coordinating sensors, alarms, the keyguard and wake locks. onCreate
 * registers one receiver for screen events and the app's own alarm actions, plus a call-state
 * listener; onDestroy undoes both. The package-visible state field is the shared state machine:
 * listeners, receivers and tasks that hold this service read and change it and call the step
 * methods here. Alarms are PendingIntent broadcasts identified by action alone, so each action has
 * at most one pending alarm.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.dravavel.apphypnotist.accessibilityservice.SleepAccessibilityService;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.NotificationUtil;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.yirga.shutapp.R;

import java.util.List;

public class PocketShutService extends Service {

	
	/**
	 * Non-null only between showUnlockTestDialog and closeUnlockTestDialog.
	 */
	private AlertDialog testDialog;
	/**
	 * Both wake locks are created lazily through their getters so that acquire and release always
	 * act on the same object.
	 */
	private PowerManager.WakeLock sensorWakeLock;
	private PowerManager.WakeLock shutWakeLock;
	private SensorManager sensorManager;
	private KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * Changed directly by PocketShutPhoneListener and other holders of this service; starts as
	 * USER_PRESENT in onCreate.
	 */
	ShutState state;
	private AppDataManager appManager;
	/**
	 * These flags keep each sensor listener from being registered twice or unregistered when it is
	 * not registered.
	 */
	private boolean nearDetecting = false;
	private boolean lightDetecting = false;

	enum ShutState {
		USER_PRESENT, SENSOR_DETECTING, WAITING_UNLOCK, SHUTTING, SHUT_END, SHUT_FAIL, DETECT_USER_PRESENT
	}
	
	enum DistanceState {
		NEAR, FAR
	}
	
	/**
	 * Written by ProximityListener and reset to FAR when near detection starts.
	 */
	DistanceState distance;
	/**
	 * Written by LightListener and never reset, so before the first event it is 0, which already
	 * counts as dark.
	 */
	float light;

	@Override
	public void onCreate() {
		LogHelper.logVerbose("PocketShutService", "onCreate");
		super.onCreate();
		registerScreenReceiver();
		listenPhoneState();

		// 设置默认状态USER_PRESENT
		LogHelper.logVerbose("PocketShutService", "set state to " + ShutState.USER_PRESENT);
		state = ShutState.USER_PRESENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterScreenReceiver();
		unregisterHomeReceiver();
		endSensorDetection();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		LogHelper.logVerbose("PocketShutService", "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogHelper.logVerbose("PocketShutService", "onBind");
		// Used only as a started service; returning null means clients cannot bind.
		return null;
	}

	public static void start(Context context) {
		context.startService(new Intent(context, PocketShutService.class));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, PocketShutService.class));
	}

	

	/**
	 * 立即休眠APP
	 */
	final void shutPhone() {
		LogHelper.logInfo("PocketShutService", "going to shut");
		ReportUtil.reportKey("pocketShut");
		// Reports the event before handing off to AppSleepManager.
		AppSleepManager.getInstance().startSleep(3);
	}

	/**
	 * 计算休眠延迟时间，最长15分钟
	 * 
	 * @return
	 */
	final long getShutDelay() {
		// Allows 12 seconds per counted app, capped at 15 minutes. Example: usage.count 10 gives
		// 120,000 ms (2 minutes); 100 gives 1,200,000 ms, over the 900,000 ms cap, so the delay
		// stays 15 minutes. When usage is null the delay is 15 minutes, and a count of 0 gives 0.
		long delay = 15 * 60 * 1000L; // default 15 minutes

		// usage is only the field; getUsageStats returns a new object without storing it, so a
		// caller must assign this field for the count to apply.
		if (usage != null) {
			long consumeMills = usage.count * 12000L;
			if (consumeMills <= 15 * 60 * 1000L) {
				delay = consumeMills;
			}
		}
		return delay;
	}

	/**
	 * 中断休眠：1秒后结束ShutApp进程并恢复锁屏
	 */
	final void interruptShut() {
		LogHelper.logVerbose("PocketShutService", "interruptShut");
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the main thread.
		new Handler().postDelayed(new ShutTimeoutTask(this), 1000);
	}

	void setAlarm(long delay, Intent intent) {
		LogHelper.logVerbose("PocketShutService", "setUpAlaram " + intent.getAction() + " after: " + delay);
		long triggerAt = System.currentTimeMillis() + delay;
		// Request code 0 and flags 0 mean alarms differ only by intent action; setting the same
		// action again replaces the earlier alarm.
		PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device, so the broadcast fires even while
		// the screen is off.
		alarm.set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
	}

	void cancelAlarm(Intent intent) {
		LogHelper.logVerbose("PocketShutService", "cancel alarm " + intent);
		// Rebuilds an equal PendingIntent so AlarmManager can match and cancel the alarm set for
		// the same action.
		PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(operation);
	}

	/**
	 * 取消解锁等待并恢复锁屏
	 */
	final void cancelUnlock() {
		// Stops the timeout alarm first so it cannot fire after waiting has been abandoned, then
		// stops unlock listening, closes the dialog and restores the lock screen.
		cancelUnlockTimeout();
		stopListenUnlock();
		closeUnlockTestDialog();
		getKeyguardLock().reenableKeyguard();
	}

	KeyguardManager.KeyguardLock getKeyguardLock() {
		// Cached because reenableKeyguard only undoes a disable made through the same KeyguardLock
		// instance.
		if (keyguardLock == null) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("unLock");
		}
		return keyguardLock;
	}

	PowerManager.WakeLock getShutWakeLock() {
		if (shutWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; ShutTimeoutTask
			// releases it if held.
			shutWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "shut");
		}
		return shutWakeLock;
	}

	PowerManager.WakeLock getSensorWakeLock() {
		if (sensorWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			sensorWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "sensor");
		}
		return sensorWakeLock;
	}

	final void startSensorDetection() {
		// The 60-second END_SENSOR_DETECTION alarm is delivered to the screen receiver and bounds
		// how long the sensors run.
		setAlarm(60 * 1000L, new Intent("com.dravavel.apphypnotist.ACTION_END_SENSOR_DETECTION"));
		startNearDetection();
		startLightDetection();
	}

	final void endSensorDetection() {
		// The alarm exists only during SENSOR_DETECTING. Sensors are stopped in any state, so this
		// is also the general sensor teardown used by onDestroy.
		if (state == ShutState.SENSOR_DETECTING) {
			cancelAlarm(new Intent("com.dravavel.apphypnotist.ACTION_END_SENSOR_DETECTION"));
		}
		stopLightDetection();
		stopNearDetection();
	}

	private void startNearDetection() {
		LogHelper.logVerbose("PocketShutService", "startNearByDetection");
		if (!nearDetecting) {
			registerProximityListener();
			nearDetecting = true;
			// Starting at FAR keeps isInPocket false until a proximity event reports NEAR.
			distance = DistanceState.FAR; // set a default value in case there
											// is no event;
		}
	}

	private void stopNearDetection() {
		LogHelper.logVerbose("PocketShutService", "stopNearByDetection");
		if (nearDetecting) {
			getSensorManager().unregisterListener(proximityListener);
			nearDetecting = false;
		}

	}

	private SensorEventListener proximityListener = new ProximityListener(this);
	
	private void registerProximityListener() {
		LogHelper.logVerbose("PocketShutService", "regSensorListener");
		Sensor proximity = getSensorManager().getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		getSensorManager().registerListener(proximityListener, proximity, SensorManager.SENSOR_DELAY_GAME);
	}

	private void startLightDetection() {
		if (!lightDetecting) {
			// The 15-minute timeout releases the bright wake lock automatically even if
			// stopLightDetection is never called.
			getSensorWakeLock().acquire(15 * 60 * 1000L);
			registerLightListener();
			lightDetecting = true;
		}
	}

	private void stopLightDetection() {
		LogHelper.logVerbose("PocketShutService", "stopLightDetection");
		if (lightDetecting) {
			getSensorManager().unregisterListener(lightListener);
			lightDetecting = false;
		}
		// Checked independently of lightDetecting, so a lock still held is released even when the
		// listener is already gone.
		if (getSensorWakeLock().isHeld()) {
			getSensorWakeLock().release();
		}
	}

	private SensorEventListener lightListener = new LightListener(this);
	
	private void registerLightListener() {
		LogHelper.logVerbose("PocketShutService", "regLightListener");
		Sensor light = getSensorManager().getDefaultSensor(Sensor.TYPE_LIGHT);
		getSensorManager().registerListener(lightListener, light, SensorManager.SENSOR_DELAY_FASTEST);
	}

	private SensorManager getSensorManager() {
		if (sensorManager == null) {
			sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		}
		return sensorManager;
	}

	/**
	 * 是否在口袋里
	 * 
	 * @return
	 */
	final boolean isInPocket() {
		// Both conditions are required. Example: NEAR with 12 lux is in the pocket; NEAR with 45
		// lux is not; FAR is never in the pocket, whatever the light level.
		boolean inPocket = (distance == DistanceState.NEAR && light < 30);
		LogHelper.logVerbose("PocketShutService", "isInPocket: " + inPocket + " mDistance " + distance + " mLight " + light);
		return inPocket;
	}

	/**
	 * 获取当前正在运行的App数量
	 * 
	 * @return
	 */
	final int countRunningApps() {
		appManager = AppDataManager.getInstance();
		// reInit refreshes AppDataManager before reading, so the count reflects the current
		// monitored packages.
		AppDataManager.getInstance().reInit(getApplicationContext());
		int count = appManager.getMonitoredPackages().size();
		LogHelper.logVerbose("PocketShutService", "getRunningApps: " + count);
		return count;
	}

	/**
	 * Snapshot of the monitored-app count and the battery and data percentages, the percentages
	 * truncated to whole numbers.
	 */
	class ResourceUsage {
		public int count;
		public int batteryUsage;
		public int dataUsage;

		private ResourceUsage() {
		}
	}

	ResourceUsage usage;

	final ResourceUsage getUsageStats() {
		appManager = AppDataManager.getInstance();
		AppDataManager.getInstance().reInit(getApplicationContext());
		ResourceUsage usage = new ResourceUsage();
		usage.count = appManager.getMonitoredPackages().size();
		// The float-to-int casts drop fractions, so 7.9 becomes 7.
		usage.batteryUsage = (int) appManager.getPercent(1);
		usage.dataUsage = (int) appManager.getPercent(2);

		LogHelper.logVerbose("PocketShutService", "numRunningApps: " + usage.count);
		LogHelper.logVerbose("PocketShutService", "BatteryUsage: " + usage.batteryUsage);
		LogHelper.logVerbose("PocketShutService", "DataUsage: " + usage.dataUsage);

		return usage;
	}

	/**
	 * 杀掉当前ShutApp对应的进程
	 */
	final void killShutApp() {
		LogHelper.logVerbose("PocketShutService", "killShutApp");
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));

		List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
		for (int i = 0; i < appProcessList.size(); i++) {
			ActivityManager.RunningAppProcessInfo appProcess = appProcessList.get(i);
			// Matches the process name case-insensitively and kills every matching entry, not just
			// the first.
			if (appProcess.processName.equalsIgnoreCase("com.yirga.shutapp")) {
				LogHelper.logVerbose("PocketShutService", "find com.yirga.shutapp pid: " + appProcess.pid);
				LogHelper.logVerbose("PocketShutService", "kill it");
				android.os.Process.killProcess(appProcess.pid);
			}
		}
	}

	/**
	 * Returns one of TelephonyManager's CALL_STATE_* values.
	 */
	final int getCallState() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm.getCallState();
		LogHelper.logVerbose("PocketShutService", "call state: " + callState);

		return callState;
	}

	/**
	 * 判断是否正在播放音乐
	 * 
	 * @return
	 */
	final boolean isMusicPlaying() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		boolean isMusicActive = audioManager.isMusicActive();
		LogHelper.logVerbose("PocketShutService", "isMusicPlaying: " + isMusicActive);
		return isMusicActive;
	}

	/**
	 * Created as a field initializer, before onCreate registers it with the TelephonyManager.
	 */
	private PhoneStateListener phoneListener = new PocketShutPhoneListener(this);

	private void listenPhoneState() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 如果已激活设备管理器,则锁屏
	 */
	final void lockScreenIfAdmin() {
		// Skips locking when admin is inactive, because lockNow would otherwise throw a
		// SecurityException.
		if (PocketShutManager.isAdminActive2(this)) {
			LogHelper.logVerbose("PocketShutService", "lock screen");
			PocketShutManager.lockNow(this);
		}
	}

	String buildToastText(int count, int batteryUsage) {
		String displayCount = Integer.toString(count);
		Resources resources = getResources();
		String[] displayApps = resources.getStringArray(R.array.pocketshut_toast_1);
		// The first array entry is used only when count is exactly 1. Example: count 3 and battery
		// 20 give "3" + displayApps[1] + "20" + the pocketshut_toast_2 text; count 0 also uses the
		// plural entry.
		String appsText = (count == 1 ? displayCount + displayApps[0] : displayCount + displayApps[1]);
		String powerPercent = Integer.toString(batteryUsage);
		String text = appsText + powerPercent + resources.getString(R.string.pocketshut_toast_2);
		return text;
	}

	/**
	 * 通知辅助服务开始监听解锁
	 */
	final void startListenUnlock() {
		LogHelper.logVerbose("PocketShutService", "startListenUnlock");
		// Signals the SleepAccessibilityService by starting it with a boolean "unlock_listen"
		// extra; stopListenUnlock sends the same intent with false.
		Intent service = new Intent(getApplicationContext(), SleepAccessibilityService.class);
		service.putExtra("unlock_listen", true);
		getApplicationContext().startService(service);
	}

	/**
	 * 结束监听Unlock
	 */
	final void stopListenUnlock() {
		LogHelper.logVerbose("PocketShutService", "stopListenUnlock");
		Intent service = new Intent(getApplicationContext(), SleepAccessibilityService.class);
		service.putExtra("unlock_listen", false);
		getApplicationContext().startService(service);
	}

	/**
	 * 设置解锁超时闹钟
	 */
	void setUnlockTimeout(long delay) {
		// The UNLOCK_TIME_OUT action is in the screen receiver's filter, and cancelUnlockTimeout
		// cancels this same alarm by action.
		setAlarm(delay, new Intent("com.dravavel.apphypnotist.ACTION_UNLOCK_TIME_OUT"));
	}

	final void cancelUnlockTimeout() {
		cancelAlarm(new Intent("com.dravavel.apphypnotist.ACTION_UNLOCK_TIME_OUT"));
	}

	private void registerScreenReceiver() {
		LogHelper.logVerbose("PocketShutService", "registerReceiver");
		// Every action whose broadcast this service sends to itself, including the alarm actions,
		// must be listed here or it never reaches the receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("com.dravavel.apphypnotist.ACTION_END_SENSOR_DETECTION");
		filter.addAction("com.dravavel.apphypnotist.ACTION_POCKETSHUT_SUCCESSED");
		filter.addAction("com.dravavel.apphypnotist.ACTION_POCKETSHUT_FAILED");
		filter.addAction("com.dravavel.apphypnotist.ACTION_UNLOCK");
		filter.addAction("com.dravavel.apphypnotist.ACTION_UNLOCK_TIME_OUT");
		filter.addAction("com.dravavel.apphypnotist.ACTION_POCKETSHUT_TIME_OUT");
		registerReceiver(screenReceiver, filter);
	}

	private BroadcastReceiver screenReceiver = new PocketShutActionReceiver(this);

	private BroadcastReceiver homeReceiver = new HomeKeyReceiver(this);

	private boolean homeReceiverRegistered = false;

	final void registerHomeReceiver() {
		LogHelper.logVerbose("PocketShutService", "regHomeReceiver");
		if (!homeReceiverRegistered) {
			// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the Home key dismisses system UI; the
			// flag prevents a second registration.
			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(homeReceiver, filter);
			homeReceiverRegistered = true;
		}
	}

	final void unregisterHomeReceiver() {
		LogHelper.logVerbose("PocketShutService", "unRegHomeReceiver");
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and the flag avoids that case.
		if (homeReceiverRegistered) {
			unregisterReceiver(homeReceiver);
			homeReceiverRegistered = false;
		}
	}

	private void unregisterScreenReceiver() {
		LogHelper.logVerbose("PocketShutService", "unregisterReceiver");
		// There is no flag for this receiver, so the same exception is caught instead.
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showUnlockTestDialog() {
		LogHelper.logVerbose("PocketShutService", "showUnlockTestDiag()");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ShutApp");
		builder.setMessage("PocketShut is not support by your device");
		builder.setPositiveButton("ok", new ConfirmClickListener(this));
		builder.setNegativeButton("cancel", new CancelClickListener(this));
		builder.setCancelable(false);
		testDialog = builder.create();
		// TYPE_SYSTEM_ALERT lets a dialog appear from a Service, which has no activity window; the
		// app needs overlay permission for this.
		testDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		testDialog.show();
		// The dialog cannot be cancelled by the user, so this two-second task is what removes it
		// if no button is pressed.
		new Handler().postDelayed(new DismissDialogTask(this), 2000);
	}

	/**
	 * 关闭测试dialog
	 */
	final void closeUnlockTestDialog() {
		LogHelper.logVerbose("PocketShutService", "closeUnlockTestDiag()");
		// Safe to call repeatedly: both the timer and cancelUnlock may call it, and the null check
		// covers the second call.
		if (testDialog != null) {
			if (testDialog.isShowing()) {
				testDialog.dismiss();
			}
			testDialog = null;
		}
	}

	/**
	 * 是否显示过期通知
	 * 
	 * @return
	 */
	final boolean shouldShowExpiredNotification() {
		LogHelper.logVerbose("PocketShutService", "isExpiredNotificationShouldShow()");
		PocketShutManager2.Qualification qual = PocketShutManager2.getQualification(this);
		LogHelper.logInfo("PocketShutService", "Qualification=" + qual);
		// Returns true only for an UNQUALIFIED user with zero trial days left who has not yet seen
		// the notice; all other qualifications return false.
		if (qual == PocketShutManager2.Qualification.UNQUALIFIED) {
			return PocketShutManager2.getTrialRestDays(this) == 0 && !AppSettings.getBoolean(this, "pocketShutTrialExpiredNotificationShowed");
		}

		return false;
	}

	/**
	 * 显示试用过期通知
	 */
	final void showExpiredNotification2() {
		LogHelper.logVerbose("PocketShutService", "showExpiredNotification()");
		NotificationUtil.showTrialExpiredNotification(this);
		// Setting this flag makes shouldShowExpiredNotification return false from then on, so the
		// notice appears once.
		AppSettings.putBoolean(this, "pocketShutTrialExpiredNotificationShowed", true);
	}

	
}
