/*
 * Stores and reads key-value settings through a content provider, with each value kept as text in
 * a _VALUE_ column. Each getter queries with the key as the only selection argument, reads the
 * first row and converts the text to its type. Each setter calls update with empty ContentValues
 * and passes the key and the value's text as the two selection arguments. Exceptions are
 * swallowed, so getters fall back to the caller's default and setters fail silently.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class PrefStubAccessor {
	private static final Uri uri = Uri
			.parse("content://com.yirga.shutapp.Addons.PrefStub");

	public static String getString(Context context, String key,
			String defaultValue) {
		Cursor cursor = null;
		// A null key skips the query and returns the default.
		if (key != null) {
			try {
				cursor = context.getContentResolver()
						.query(uri, null, null,
								new String[] { key }, null);
				// Only the first row is read; with no row the default stands.
				if (cursor != null && cursor.moveToFirst()) {
					defaultValue = cursor.getString(cursor
							.getColumnIndexOrThrow("_VALUE_"));
				}
			} catch (Exception e) {
			} finally {
				// Closing in finally releases the cursor even when getColumnIndexOrThrow or the
				// conversion throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return defaultValue;
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		Cursor cursor = null;
		if (key != null) {
			try {
				cursor = context.getContentResolver()
						.query(uri, null, null,
								new String[] { key }, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Stored text other than "true" (in any case) yields false rather than the
					// default; only a missing row or a failure yields the default.
					defaultValue = Boolean
							.parseBoolean(cursor.getString(cursor
									.getColumnIndexOrThrow("_VALUE_")));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return defaultValue;
	}

	public static int getInt(Context context, String key,
			int defaultValue) {
		Cursor cursor = null;
		if (key != null) {
			try {
				cursor = context.getContentResolver()
						.query(uri, null, null,
								new String[] { key }, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Text that isn't a valid int, such as "abc" or "3000000000", makes parseInt
					// throw, and the catch leaves the default unchanged.
					defaultValue = Integer
							.parseInt(cursor.getString(cursor
									.getColumnIndexOrThrow("_VALUE_")));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return defaultValue;
	}

	public static long getLong(Context context, String key,
			long defaultValue) {
		Cursor cursor = null;
		if (key != null) {
			try {
				cursor = context.getContentResolver()
						.query(uri, null, null,
								new String[] { key }, null);
				if (cursor != null && cursor.moveToFirst()) {
					defaultValue = Long.parseLong(cursor.getString(cursor
							.getColumnIndexOrThrow("_VALUE_")));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return defaultValue;
	}

	public static void putString(Context context, String key,
			String value) {
		try {
			ContentResolver resolver = context.getContentResolver();
			// The values are left empty; the key and value travel in selectionArgs instead, key
			// first.
			ContentValues values = new ContentValues();
			resolver.update(uri, values, null,
					new String[] { key, value });
		} catch (Exception e) {
		}
	}

	public static void putBoolean(Context context, String key,
			boolean value) {
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			// String.valueOf gives "true" or "false", which getBoolean parses back.
			resolver.update(uri, values, null,
					new String[] { key, String.valueOf(value) });
		} catch (Exception e) {
		}
	}

	public static void putInt(Context context, String key, int value) {
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			// The value is stored as decimal text, e.g. -5 becomes "-5", which getInt reads back
			// with parseInt.
			resolver.update(uri, values, null,
					new String[] { key, String.valueOf(value) });
		} catch (Exception e) {
		}
	}

	public static void putLong(Context context, String key, long value) {
		try {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			resolver.update(uri, values, null,
					new String[] { key, String.valueOf(value) });
		} catch (Exception e) {
		}
	}
}
