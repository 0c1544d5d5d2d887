/*
 * Decides whether the device looks rooted and caches the answer in settings. It runs three checks:
 * test-keys in the build tags, su binaries at known paths, and whether running which su prints
 * anything. isRooted returns the stored result when one is present and runs the checks only
 * otherwise. checkRoot reruns the checks and overwrites the stored value.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RootDetector {

	private static boolean rooted = false;

	public static boolean isRooted(Context context) {
		if (AppSettings.hasKey(context, "device_root_status"))
			rooted = AppSettings.getBoolean(context, "device_root_status");
		else
			rooted = checkRoot(context);
		return rooted;
	}

	public static boolean checkRoot(Context context) {
		// The checks short-circuit, so once one reports true the later ones don't run; test-keys,
		// for example, skips both the file check and the process check.
		rooted = hasTestKeys() || hasSuBinary() || hasSuCommand();
		AppSettings.putBoolean(context, "device_root_status", rooted);
		return rooted;
	}

	private static boolean hasTestKeys() {
		String buildTags = Build.TAGS;
		return buildTags != null && buildTags.contains("test-keys");
	}

	private static boolean hasSuBinary() {
		String[] paths = { "/system/app/Superuser.apk", "/sbin/su",
				"/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su" };
		for (String path : paths) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}

	private static boolean hasSuCommand() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "/system/xbin/which", "su" });
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			// Any output line counts as found. No output, or any failure such as which being
			// absent, gives false, and finally destroys the process.
			return bufferedReader.readLine() != null;
		} catch (Throwable t) {
			return false;
		} finally {
			if (process != null)
				process.destroy();
		}
	}

}
