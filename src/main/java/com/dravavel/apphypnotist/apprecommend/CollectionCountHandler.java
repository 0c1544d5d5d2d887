/*
 * Compares the server's total collection count with the locally stored one for the service behind
 * an ArStatisticsTask. The server count is stored under "ARServerCollectionsCount", which
 * CollectionsAdapter uses to build its badge keys. When the local count is lower, the service is
 * asked to fetch the list. Network failures are ignored.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class CollectionCountHandler extends AsyncHttpResponseHandler {
    final AppRecomService.ArStatisticsTask collectionsCheckTask;

    CollectionCountHandler(AppRecomService.ArStatisticsTask collectionsCheckTask) {
        this.collectionsCheckTask = collectionsCheckTask;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String jsonString = new String(responseBody);
        LogHelper.logInfo(AppRecomService.TAG, "onSuccess content=" + jsonString);
        try {
            // getInt throws JSONException when the key is missing or not a number, and then
            // nothing is stored.
            int iTotalCollectionsCount = new JSONObject(jsonString).getInt("TotalCollectionsCount");
            LogHelper.logInfo(AppRecomService.TAG, "onSuccess iTotalCollectionsCount=" + iTotalCollectionsCount);
            AppSettings.putInt(this.collectionsCheckTask.service.getApplicationContext(), "ARServerCollectionsCount", iTotalCollectionsCount);
            // A local count of 0 by default means any positive server count triggers a fetch on
            // first run.
            int iLocalCollectionsCount = AppSettings.getInt2(this.collectionsCheckTask.service.context, "ARLocalCollectionsCount", 0);
            if (iLocalCollectionsCount < iTotalCollectionsCount) {
                LogHelper.logInfo(AppRecomService.TAG, "collection notification");
                LogHelper.logInfo(AppRecomService.TAG, "local collections : " + iLocalCollectionsCount);
                LogHelper.logInfo(AppRecomService.TAG, "server collections : " + iTotalCollectionsCount);
                // The local count is passed as the starting point, e.g. local 5 and server 8 call
                // fetchCollectionsList(5).
                this.collectionsCheckTask.service.fetchCollectionsList(iLocalCollectionsCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
