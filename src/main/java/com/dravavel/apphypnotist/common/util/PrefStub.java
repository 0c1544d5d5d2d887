/*
 * Exposes the Setting shared preferences to callers as a content provider, for string values only.
 * query takes the key as the first selection argument and returns a one-column, one-row cursor.
 * update takes key and value as the first two selection arguments and commits at once. insert,
 * delete and getType do nothing; the Uri is ignored throughout.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class PrefStub extends ContentProvider
{
//TODO: Right now, only 'String' stored in preference is supported.
private SharedPreferences preferences;
private SharedPreferences.Editor editor;


@Override
public boolean onCreate()
{
    LogHelper.logInfo("PrefStub","onCreate");
	// Preferences and editor are created here, so both are null until onCreate runs, which the
	// methods below check.
	preferences = getContext().getSharedPreferences("Setting",Context.MODE_PRIVATE);
    editor=preferences.edit();
	return false;
}

@Override
public Cursor query(Uri uri, String[] projection, String selection,
                    String[] selectionArgs, String sortOrder)
{
    MatrixCursor cursor = null;
    // Returns null rather than an empty cursor for a missing key, bad arguments or absent
    // preferences, so callers must check for null.
    if(preferences == null) return cursor;
    if(selectionArgs == null) return cursor;
    if(selectionArgs.length < 1) return cursor;
    String key = selectionArgs[0];
    if(key == null) return cursor;
    String result = preferences.getString(key, null);
    if(result == null) return cursor;
    // A single column named _VALUE_ with room for one row.
    cursor = new MatrixCursor(new String[]{"_VALUE_"},1);
    cursor.addRow(new Object[]{result});
    return cursor;
}

@Override
public String getType(Uri uri)
{
	return null;
}

@Override
public Uri insert(Uri uri, ContentValues values)
{
	return null;
}

@Override
public int delete(Uri uri, String selection, String[] selectionArgs)
{
	return 0;
}

@Override
public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
{
	int result = 0; //0 means the operation failed
    if(selectionArgs == null) return result;
    if(selectionArgs.length < 2) return result;
    String key = selectionArgs[0];
    String value = selectionArgs[1];
    if(editor == null) return result;
    editor.putString(key, value);
    // commit writes synchronously, so the value is stored before 1 is returned.
    editor.commit();
    return 1;//1 means the operation succeed.
}
}
