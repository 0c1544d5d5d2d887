/*
 * Queries a content provider for a single flag and parses its _VALUE_ column as a boolean. It
 * returns false when the query yields no row or throws.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentFlagReader {
	private static final Uri uri = Uri
			.parse("content://com.yirgalab.dzzz.XContentProvider");

	public static boolean readBooleanFlag(Context context) {
		Cursor cursor = null;
		boolean ret = false;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				// parseBoolean gives true only for "true" in any case; any other text, or null,
				// gives false.
				ret = Boolean.parseBoolean(cursor.getString(cursor
						.getColumnIndexOrThrow("_VALUE_")));
				return ret;
			}
		} catch (Exception e) {
			LogHelper.d("MiscUtil", "ContentResolver error!");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
}
