/*
 * Static helpers for device-admin status and the pocket-shut on/off switch. Admin checks, removal
 * and locking all use the same DeviceAdmin component. Enabling or disabling starts or stops
 * PocketShutService, stores the switch under "pocketShut_is_Open" and reports a key, so the stored
 * flag and the service's running state change together.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;

public class PocketShutManager {

	/**
	 * Returns true only when the DeviceAdmin receiver is an active device admin; lockNow depends
	 * on this.
	 */
	public static boolean isAdminActive2(Context context) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return devicePolicyManager.isAdminActive(new ComponentName(context, DeviceAdmin.class));
	}

	public static void removeAdmin(Context context) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		devicePolicyManager.removeActiveAdmin(new ComponentName(context, DeviceAdmin.class));
	}

	public static ComponentName getAdminComponent(Context context) {
		return new ComponentName(context, DeviceAdmin.class);
	}
	
	/**
	 * DevicePolicyManager.lockNow throws a SecurityException unless the caller is an active admin,
	 * so callers should check isAdminActive2 first, as lockScreenIfAdmin does.
	 */
	public static void lockNow(Context context) {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		devicePolicyManager.lockNow();
	}

	public static boolean isPocketShutOpen(Context applicationContext) {
		// The application context is used so the setting is read the same way whatever context the
		// caller passes.
		return AppSettings.getBoolean(applicationContext.getApplicationContext(), "pocketShut_is_Open");
	}

	/**
	 * The service is stopped before the flag is cleared. Calling this when pocket shut is already
	 * off still writes the flag and sends the report again.
	 */
	public static void disablePocketShut(Context applicationContext) {
		PocketShutService.stop(applicationContext.getApplicationContext());
		AppSettings.putBoolean(applicationContext.getApplicationContext(), "pocketShut_is_Open", false);
		ReportUtil.reportKey("pocketShutRemove");
	}

	public static void enablePocketShut(Context applicationContext) {
		PocketShutService.start(applicationContext.getApplicationContext());
		AppSettings.putBoolean(applicationContext.getApplicationContext(), "pocketShut_is_Open", true);
		ReportUtil.reportKey("pocketShutAwake");
	}

}
