/*
 * Takes the body of a finished ad archive download, writes it to local storage, unpacks it into
 * the ad directory and parses the game description inside, then reports the result. Each handler
 * is bound to one AdPullTask and the URL that task fetched. All file and parse steps share one try
 * block, so any exception is reported under the failure key with its exception class name. An HTTP
 * failure reports the URL itself instead.
 */
package com.dravavel.apphypnotist.apprecommend;

import java.io.File;
import java.io.FileOutputStream;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FileNames;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class AdDownloadHandler extends AsyncHttpResponseHandler {
    final AppRecomService.AdPullTask adTask;
    final String apkUrl;

    AdDownloadHandler(AppRecomService.AdPullTask adTask, String apkUrl) {
        this.adTask = adTask;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The last path segment of the URL is the archive name, e.g. ".../ads/game1.zip" gives
        // "game1.zip", and dropping its last four characters gives the directory name "game1".
        String[] gName = this.apkUrl.split(File.separator);
        String fileName = gName[gName.length - 1];
        // strip the archive extension
        String dirName = fileName.substring(0, fileName.length() - 4);
        // Files left from an earlier copy of the same game are removed before the new archive is
        // written and unpacked.
        GameAdHelper.getInstance(this.adTask.service.context).deleteGameFiles(dirName);
        String realfilePath = FileNames.getAbsolutePath(fileName);
        File rfp = new File(realfilePath);
        try {
            rfp.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(rfp);
            try {
                // The stream is closed in the finally block even if the write throws, and
                // unzipping starts only after the archive is complete on disk.
                fileOutputStream.write(responseBody);
            } finally {
                fileOutputStream.close();
            }
            LogHelper.logInfo(AppRecomService.TAG, "target path = " + FileNames.getDirPath(FileNames.AD_DIR));
            GameAdHelper.getInstance(this.adTask.service.context).unzipFile(FileNames.getDirPath(FileNames.AD_DIR), realfilePath);
            // Parsing reads from the game path of the directory the unzip just produced, so it
            // must come after the unzip.
            GameAdHelper.getInstance(this.adTask.service.context).parseGameXml(FileNames.getGamePath(dirName), dirName);
            // The URL is taken off the failure list only after unzip and parse succeed; an
            // exception in an earlier step leaves it listed.
            GameAdHelper.getInstance(this.adTask.service.context).deleteDownloadFailUrl(this.apkUrl);
            ReportUtil.reportValue("ads_download_succeed", this.apkUrl);
            ReportUtil.reportKey("ads_download_succeed");
        } catch (Exception e) {
            ReportUtil.reportValue("ads_download_failed", e.getClass().getName());
            LogHelper.logInfo(AppRecomService.TAG, "zipfile found err:" + e.getClass().getName());
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only the URL is reported here; the status code and error are not used.
        ReportUtil.reportValue("ads_download_failed", this.apkUrl);
    }
}
