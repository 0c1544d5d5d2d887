/*
 * Creates and versions the recent_visit.db SQLite file that holds the app table.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "app" table of RecentVisitAppManager: one row per visited name with its last visit time.
 */
public class RecentVisitDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "recent_visit.db";

	private static final int DB_VERSION = 1;

	public RecentVisitDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite assigns id. Neither name nor time is unique or required at the table level.
		db.execSQL("CREATE TABLE IF NOT EXISTS app (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored visit and starts again with an empty table.
		db.execSQL("DROP TABLE IF EXISTS app");
		onCreate(db);
	}
}
