/*
 * Keeps an SQLite table named app that pairs names with last-visit times, to tell whether a
 * package was visited in the last 24 hours. recordVisit updates the time for an existing name or
 * inserts a new row. isRecent first deletes every row older than 24 hours, then checks whether the
 * name remains. Both methods open and close their own database on each call and hold the same
 * class lock, so they never run at once.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class RecentVisitAppManager {
	
	public static void recordVisit(Context context, String packageName, long time) {
		synchronized (RecentVisitAppManager.class) {
			RecentVisitDbHelper dbHelper = new RecentVisitDbHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM app WHERE name = ?", new String[] {packageName});
			if (cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("time", time);
				db.update("app", values, "name = ?", new String[] {packageName});
			} else {
				db.execSQL("INSERT INTO app VALUES (NULL, ?, ?)", 
						new Object[]{packageName, time});
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	public synchronized static boolean isRecent(Context context, String packageName) {
		boolean recent = false;
		RecentVisitDbHelper dbHelper = new RecentVisitDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		//Remove records not updated within 24 hours
		db.delete("app", "time < ?", new String[] {String.valueOf(System.currentTimeMillis() - 24 * 60 * 60 * 1000)});
		Cursor cursor = db.rawQuery("SELECT * FROM app WHERE name = ?", new String[] {packageName});
		if (cursor != null && cursor.getCount() > 0) {
			recent = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		Log.d("RecentVisitAppManager", "isRecent: " + recent);
		return recent;
	}
}
