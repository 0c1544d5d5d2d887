/*
 * Turns a shopping feed response into at most one notification for the service bound to an
 * AdShoppingPullTask. The body must be a JSON object with a "list" array. The first entry with a
 * title and content is shown, and a malformed reply is logged instead.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.NotificationUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdShoppingHandler extends AsyncHttpResponseHandler {
    final AppRecomService.AdShoppingPullTask shoppingTask;

    AdShoppingHandler(AppRecomService.AdShoppingPullTask shoppingTask) {
        this.shoppingTask = shoppingTask;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String jsonString = new String(responseBody);
            // A missing "list" key or a body that is not JSON throws JSONException, which the
            // catch below logs.
            JSONArray jsArray = new JSONObject(jsonString).getJSONArray("list");
            for (int j = 0; j < jsArray.length(); j++) {
                JSONObject jsObj = jsArray.optJSONObject(j);
                // getString and getLong throw JSONException when a key is missing, which ends the
                // loop and also skips the success log below.
                String content = jsObj.getString("content");
                String title = jsObj.getString("title");
                // The entry's "id" is passed to the notification as its time value.
                long time = jsObj.getLong("id");
                if (content != null && title != null) {
                    NotificationUtil.showShoppingNotification(this.shoppingTask.service.getApplicationContext(), time, title, content);
                    // The break limits the response to one notification, even if later entries are
                    // complete too.
                    break;
                }
            }
            LogHelper.logInfo(AppRecomService.TAG, "AdShoppingPullTask onSuccess jsonString=" + jsonString);
        } catch (JSONException e) {
            LogHelper.logInfo(AppRecomService.TAG, "AdShoppingPullTask onSuccess parse josn failed");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogHelper.logInfo(AppRecomService.TAG, "AdShoppingPullTask onFailure");
    }
}
