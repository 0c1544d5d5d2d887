/*
 * Static helpers that read and write app settings. The typed put and get methods pass straight to
 * PrefStubAccessor. getPrefInt and setPrefInt instead use a separate shared-preferences file
 * opened in multi-process mode. Each getter returns the caller's default when nothing is found.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides access to preferences. Most values are stored through {@link PrefStubAccessor};
 * int values can also be kept in the "SettingMainProc" shared preferences.
 */
public class AppSettings {

	public static void putBoolean(Context context, String key, boolean value) {
        PrefStubAccessor.putBoolean(context, key, value);
	}

	public static void putInt(Context context, String key, int value) {
	    PrefStubAccessor.putInt(context, key, value);
	}
	
	public static void putLong(Context context, String key, long value) {
		PrefStubAccessor.putLong(context, key, value);
	}

	public static void putString(Context context, String key, String value) {
		PrefStubAccessor.putString(context, key, value);
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
	    return PrefStubAccessor.getBoolean(context, key, defaultValue);
	}

	/**
	 * Reads through PrefStubAccessor; getPrefInt is the variant that reads the shared-preferences
	 * file instead.
	 */
	public static int getInt2(Context context, String key, int defaultValue) {
	    return PrefStubAccessor.getInt(context, key, defaultValue);
	}

    public static long getLong(Context context, String key, long defaultValue) {
        return PrefStubAccessor.getLong(context, key, defaultValue);
    }

	public static String getString(Context context, String key, String defaultValue) {
	    return PrefStubAccessor.getString(context, key, defaultValue);
	}
	
	/**
	 * The value is read as a string, so a key counts as present when the provider returns non-null
	 * text for it. A null key or a failed query both give null here and so report false.
	 */
	public static boolean hasKey(Context context, String key) {
		return PrefStubAccessor.getString(context, key, null) != null;
	}
	
	@SuppressWarnings("deprecation")
	public static int getPrefInt(Context ctxt, String key, int defaultValue) {
		// MODE_MULTI_PROCESS makes getSharedPreferences reload the file so that writes from
		// another process are seen; the mode is deprecated, hence the suppression.
		SharedPreferences sp = ctxt.getSharedPreferences("SettingMainProc", Context.MODE_MULTI_PROCESS);
		return sp.getInt(key, defaultValue);
	}
	@SuppressWarnings("deprecation")
	public static void setPrefInt(Context ctxt, String key, int value) {
		SharedPreferences sp = ctxt.getSharedPreferences("SettingMainProc", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(key, value);
		
		// commit writes synchronously and blocks until the file is saved, unlike apply.
		editor.commit();
	}
}
