/*
 * Handles the reply to an AdPullTask's ad list request. A failure is logged with its status code
 * and reported, while a successful body is decoded to text and handed to the task's parseGameList.
 */
package com.dravavel.apphypnotist.apprecommend;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class AdPullHandler extends AsyncHttpResponseHandler {
    final AppRecomService.AdPullTask adTask;

    AdPullHandler(AppRecomService.AdPullTask adTask) {
        this.adTask = adTask;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogHelper.logInfo(AppRecomService.TAG, "AdPullTask Failed Error=" + statusCode);
        ReportUtil.reportKey("ads_get_url_failed");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        ReportUtil.reportKey("ads_get_url_return_succeed");
        LogHelper.logInfo(AppRecomService.TAG, "AdPullTask Successed");
        // The bytes are decoded with the platform default charset and the full text is logged
        // before parsing.
        String jsonString = new String(responseBody);
        LogHelper.logInfo(AppRecomService.TAG, "AdPullTask jsonString=" + jsonString);
        this.adTask.parseGameList(jsonString);
    }
}
