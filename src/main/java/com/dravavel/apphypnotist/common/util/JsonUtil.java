/*
 * Two small JSON helpers. One looks up a string on an org.json object and falls back to a default.
 * The other uses Gson to check that a string parses to a JSON object.
 */
package com.dravavel.apphypnotist.common.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
	private static String TAG = "JsonUtil";

	/**
	 * 
	 * @param jsonobj 解析对象
	 * @param key value对应的key
	 * @param defaultValue 默认值
	 * @return 返回String
	 */
	public static String getStringOrDefault(JSONObject jsonobj, String key, String defaultValue) {
		if(jsonobj.has(key)){
			try {
				return jsonobj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached when the key is absent or getString threw.
		return defaultValue;
	}


	public static boolean isValidJson(String json) {
		if (json == null) return false;
		if (json.equals("")) return false;
		try {
			// getAsJsonObject throws for arrays and primitives, so only an object counts as valid.
			com.google.gson.JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception e) {
			Log.e(TAG, "bad json: " + json);
			return false;
		}
		return true;
	}
	
}
