/*
 * Reports whether a package is installed by asking PackageManager for its info. A null name or
 * context, or NameNotFoundException, gives false.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null || context == null)
			return false;
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null)
			return false;
		return true;
	}
}
