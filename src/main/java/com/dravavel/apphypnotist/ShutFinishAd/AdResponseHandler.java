/*
 * Receives the ad-config HTTP response and writes the outcome into slot 0 of an array shared with
 * DownloadService.fetchConfigJson. On valid JSON it stores the body text; on an HTTP failure or
 * invalid JSON it stores null.
 */
package com.dravavel.apphypnotist.ShutFinishAd;

import android.util.Log;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.JsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class AdResponseHandler extends AsyncHttpResponseHandler{

    final DownloadService service;
    final String[] result;

    AdResponseHandler( DownloadService service, String[] result )
    {
        super();
        this.service = service;
        this.result = result;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.i("DownloadService", "  download ShutFinishAd Failed Error=" + statusCode);
        ReportUtil.report("ads_get_url_failed");
        // Null tells onHandleIntent to skip parsing and saving.
        result[0] = null;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        ReportUtil.report("ads_get_url_return_succeed");
        Log.i("DownloadService", "   download ShutFinishAd Successed");
        // The body is decoded with the platform default charset.
        String jsonString = new String(responseBody);
        Log.i("DownloadService", "   download ShutFinishAd jsonString=" + jsonString);
        // Only a body that passes the JSON check reaches Gson; anything else is reported as null,
        // the same as a failed request.
        if(JsonUtil.isValidJson(jsonString)){
            Log.i("DownloadService", "json is valid");
            result[0] = jsonString;
        }else{
            Log.i("DownloadService", "json is invalid");
            result[0] = null;
        }
    }
}
