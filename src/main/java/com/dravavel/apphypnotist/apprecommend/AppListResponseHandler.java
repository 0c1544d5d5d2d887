/*
 * Handles the HTTP response for the recommended-app list and falls back to the local
 * Applications.json cache. On success the body is parsed with parseAppListJsonString. A good parse
 * is written to the cache, and a bad one is replaced by parsing the cache instead. On a network
 * failure only the cache is parsed.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class AppListResponseHandler extends AsyncHttpResponseHandler {

	final AppRecomActivity activity;

	AppListResponseHandler(AppRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
		// new String decodes the body with the platform default charset.
		String jsonString = new String(responseBody);
		LogHelper.logInfo("AppRecomActivity", "arg2 size: " + responseBody.length);
		LogHelper.logInfo("AppRecomActivity", "onSuccess: responseBody jsonString size="
				+ jsonString.length());
		boolean ret = activity.parseAppListJsonString(jsonString);
		if (!ret) {
			jsonString = LocalCollectionReader.read(activity.context,
					"Applications.json");
			ret = activity.parseAppListJsonString(jsonString);
			LogHelper.logInfo("AppRecomActivity", "Parse network failed");
		} else {
			// Only a body that parsed is written, so a malformed response never overwrites the
			// last good cached copy.
			LocalCollectionReader.write(activity.context, jsonString,
					"Applications.json");
			LogHelper.logInfo("AppRecomActivity", "Parse network ok & write to local");
		}

		// loadFailed marks a total failure, and AppRecomAnimationListener then shows the error view.
		if (!ret) {
			activity.loadFailed = true;
			LogHelper.logError("AppRecomActivity", "Parse network & local both failed");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LogHelper.logError("AppRecomActivity", "onFailure status code = " + statusCode);
		String jsonString = LocalCollectionReader.read(activity.context,
				"Applications.json");
		boolean ret = activity.parseAppListJsonString(jsonString);
		if (!ret) {
			LogHelper.logError("AppRecomActivity", "Parse local failed");
			activity.loadFailed = true;
		} else {
			LogHelper.logError("AppRecomActivity", "Parse local success");
		}
	}

}
