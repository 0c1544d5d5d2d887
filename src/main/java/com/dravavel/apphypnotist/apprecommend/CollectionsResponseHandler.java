/*
 * Handles the HTTP response for the collection list and uses CollectionsList.xml as the local
 * cache. On success the body is cached and parsed, and the parsed count is saved as the local
 * collections count. On failure the cached copy is parsed instead if one exists.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CollectionsResponseHandler extends AsyncHttpResponseHandler {

	final ARCollectionsActivity activity;

	/**
	 * Fixed at construction. For example, a value of 8 against 10 parsed collections stores 10,
	 * while 10 against 8 keeps the stored 10.
	 */
	final int serverCount;

	CollectionsResponseHandler(ARCollectionsActivity activity, int serverCount) {
		this.activity = activity;
		this.serverCount = serverCount;
	}

	@Override
	public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
		String jsonString = new String(responseBody);
		LogHelper.logInfo("ARCollectionsActivity", "onSuccess: responseBody=" + jsonString);
		// Caching happens before parsing and regardless of its outcome.
		LocalCollectionReader.write(activity.context, jsonString,
				"CollectionsList.xml");
		activity.parseCollections(jsonString);
		AppSettings.putInt(activity.context, "ARLocalCollectionsCount",
				activity.collections.size());
		// The stored server count is raised only when the new list holds more collections.
		if (serverCount < activity.collections.size()) {
			AppSettings.putInt(activity.context, "ARServerCollectionsCount",
					activity.collections.size());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		LogHelper.logInfo("ARCollectionsActivity", "onFailure: statusCode=" + statusCode);
		String jsonString = LocalCollectionReader.read(activity.context,
				"CollectionsList.xml");
		if (jsonString != null) {
			activity.parseCollections(jsonString);
		} else {
			// With no cached copy either, loadFailed makes CollectionsAnimationListener show the
			// error view.
			activity.loadFailed = true;
		}
	}
}
