/*
 * A TimerTask that fetches notices from the server and posts at most one as a system notification
 * on each run. run sends device details through SyncHttpClient, so the response callback runs on
 * the timer thread before run returns. A valid JSON reply goes to processTheJsonString, which
 * stores new notices whose show is true in the Realm file. It then picks the best stored notice,
 * records its id in AppSettings, posts it with a PendingIntent to NotificationProcessService, and
 * saves it back with show false. One RealmHelper is opened per reply and closed at the end of
 * chooseNotificationToShow.
 */
package com.dravavel.apphypnotist.main.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.dravavel.apphypnotist.database.RealmHelper;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.common.util.JsonUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.tencent.feedback.eup.CrashReport;
import com.yirga.shutapp.R;

import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationTimer extends TimerTask {


    static String TAG = "NotificationTimer";

    /**
     * Used for package info, resources, settings, the notification manager and Realm, and held for
     * the whole life of the task.
     */
    private Context mContext;

    public NotificationTimer(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        LogHelper.logInfo(TAG,"start run");
        int versioncode = 0;
        try {
            versioncode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // As in the service, the offset comes from the default time zone: +8 hours yields
        // "GMT+0800".
        final Date localDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        SimpleDateFormat localSimpleDate = new SimpleDateFormat("Z");
        String GMT = localSimpleDate.format(localDate);

        try {
            jsonObject.put("guid", DeviceUtil.getGuid());
            jsonObject.put("screenwidth", ScreenUtil.getScreenWidth(mContext));
            jsonObject.put("screenheight", ScreenUtil.getScreenHeight(mContext));
            jsonObject.put("language", Locale.getDefault().getLanguage());
            jsonObject.put("country", Locale.getDefault().getCountry());
            jsonObject.put("timeZone", "GMT"+GMT);
            jsonObject.put("mcc", mContext.getResources().getConfiguration().mcc+"");
            jsonObject.put("mnc", mContext.getResources().getConfiguration().mnc);
            jsonObject.put("versionCode",versioncode);
            LogHelper.logInfo(TAG,"request jsonstring = " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

       // A blocking client, so run must stay off the main thread, where network calls throw.
       SyncHttpClient client = new SyncHttpClient();
        client.setMaxRetriesAndTimeout(3, 10000);
        // Same device fields as the feedback upload, but without a notice_id.
        client.post(mContext, ServerUrl.of("http://203.0.113.1:10134/fetch/fetch_notice.do"), entity, "application/string", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i(TAG,"   download notificaiton info Successed = " + responseBody.length);
                String jsonString = new String(responseBody);
                Log.i(TAG,"   download notificaiton info jsonString="+ jsonString);
                // An invalid reply or a failed request leaves the stored notices unchanged, and
                // nothing is posted that run.
                if (JsonUtil.isValidJson(jsonString)) {
                    Log.i(TAG,"json string is valid");
                    processTheJsonString(jsonString);
                }else {
                    Log.i(TAG,"json string is invalid");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i(TAG,"  download notificaiton info Failed Error="+statusCode+"throw ble "+error.getMessage());
            }
        });
    }

    /**
     * A parse error is sent to the crash reporter with the raw reply, and a non-zero retcode gives
     * no list. Either way the stored notices are still considered, so an earlier notice whose show
     * is still true can be posted even when the reply has none.
     */
    final void processTheJsonString(String jsonStr) {
        List<NoticeInfo> resultModel = null;
        try {
            Gson gson = new Gson();
            NoticeReplyModel respone = gson.fromJson(jsonStr, NoticeReplyModel.class);
            if (respone!=null && respone.retcode == 0) {
                resultModel = respone.info;
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            RuntimeException ex = new RuntimeException("ParseGsonException", e);
            String feedback = "respone: " + jsonStr + " request: fetch_notice.do";
            CrashReport.handleCatchException( new Thread(), ex, feedback, null);
        }

        RealmHelper realmHelper = new RealmHelper(mContext,"shut_finish_ad_realm");
        if(resultModel != null && resultModel.size() > 0){
            for (NoticeInfo temp : resultModel) {
                LogHelper.logInfo(TAG,"process notice + " + temp);
                // Only items whose show is true are stored. Items with false neither get saved nor
                // clear an existing stored row.
                if(temp.realmGet$show() == true){
                    processTheModel(realmHelper,temp);
                }
            }
        }
        chooseNotificationToShow(realmHelper);
    }

    /**
     * Adds info only if no stored row has the same notice_id, so a notice the server resends
     * cannot set show back to true after it was posted. Each row visited is first normalized with
     * setStringFieldNotNull in its own transaction. The return at the first match leaves the rows
     * after it unnormalized on that pass.
     */
    private void processTheModel(RealmHelper realmHelper,NoticeInfo info){
        //add model
        boolean needAdd = true;
        // Queried again for every server item, so n items against m stored rows cost up to n×m
        // transactions.
        RealmResults queryResult =  realmHelper.queryAll(NoticeInfo.class);
        if(queryResult.size() >0){
            for(int i =0;i < queryResult.size(); i++){
                NoticeInfo tempModel = (NoticeInfo)queryResult.get(i);
                realmHelper.getRealm().beginTransaction();
                tempModel.setStringFieldNotNull();
                realmHelper.getRealm().commitTransaction();
                LogHelper.logInfo(TAG,"tempmodel is " + tempModel);
                if(tempModel.realmGet$notice_id() == info.realmGet$notice_id()){
                    LogHelper.logInfo(TAG,"same notice id   return");
                    needAdd = false;
                    return;
                }
            }
        }

        if(needAdd == true){
            saveNotification(realmHelper,info);
        }
    }

    private void chooseNotificationToShow(RealmHelper realmHelper){

        NoticeInfo info =  chooseTheBestNoticeInfoModel(realmHelper);

        if(info == null){
            LogHelper.logInfo(TAG,"no notification to show");
        }else{
            LogHelper.logInfo(TAG,"the choose notie info is " + info);
            //save current notice_id
            AppSettings.putInt(mContext,"notice_id",info.realmGet$notice_id());
            //start notificaiton
            startNotification(info);
            //change show to false
            NoticeInfo changedinfo = NoticeInfo.getNoticeInfo(info);
            // Saved only after posting, so the next run will not choose this notice again. If
            // startNotification throws, show stays true.
            changedinfo.realmSet$show(false);
            realmHelper.saveObject(changedinfo);
        }
        // Closes the helper shared with processTheModel, so it must not be used after this.
        realmHelper.close();
    }

    private void saveNotification(RealmHelper realmHelper,NoticeInfo info){
        if(info != null){
            realmHelper.saveObject(info);
        }
    }

    /**
     * Walks rows in the sorted weight order and takes the first row whose show is true. Among the
     * following shown rows with the same weight it keeps the largest notice_id, and it stops at
     * the first shown row of a different weight. Rows with show false are skipped without ending
     * the group. For example, rows (weight 5, id 3), (5, id 7), (4, id 9), all shown, give id 7,
     * and the loop breaks at weight 4.
     */
    private NoticeInfo chooseTheBestNoticeInfoModel(RealmHelper realmHelper){
        NoticeInfo finalModel = null;
        RealmResults queryPriorityResult =  realmHelper.queryAllSorted(NoticeInfo.class, "weight", true);
        if(queryPriorityResult != null && queryPriorityResult.size() != 0){
            for (int i = 0; i < queryPriorityResult.size(); i++) {
                NoticeInfo result = (NoticeInfo) queryPriorityResult.get(i);
                if(result.realmGet$show() == true){
                    if(finalModel == null){
                        finalModel = result;
                    }else{
                        if(result.realmGet$weight() == finalModel.realmGet$weight()){
                            if(result.realmGet$notice_id() > finalModel.realmGet$notice_id()){
                                finalModel = result;
                            }
                        }else{
                            break;
                        }
                    }
                }
            }
        }
        return finalModel;
    }

    private void startNotification(NoticeInfo info){
        LogHelper.logInfo(TAG,"start notification");
        if(info == null){
            return;
        }
        NotificationManager mManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mContext,NotificationProcessService.class);
        // Any other type leaves no action, so a tap only reports the click and uploads feedback.
        if(info.realmGet$notice_type() == 1){
            intent.setAction("open_shutapp_activity");
        }else if(info.realmGet$notice_type() == 2){
            intent.setAction("open_google_play");
        }else if(info.realmGet$notice_type() == 3){
            intent.setAction("open_broswer");
        }
        intent.putExtra("extra",info.realmGet$notice_data());

        // With request code 0 and FLAG_CANCEL_CURRENT, each post cancels the previous
        // PendingIntent, so an older notification cannot fire with stale extras.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setSmallIcon(R.drawable.shutapp_smallicon);
        // The launcher icon must be a bitmap drawable for this cast to succeed.
        builder.setLargeIcon(((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());
        builder.setContentTitle(info.realmGet$title());
        builder.setAutoCancel(true);
        builder.setContentText(info.realmGet$content());
        builder.setContentIntent(pendingIntent);
        // The fixed id 10001 makes each post replace the previous one, and auto-cancel removes it
        // on tap.
        mManager.notify(10001,builder.build());

        // This show report pairs with the click report the service sends under the same notice_id.
        ReportUtil.reportValue("notification_show_with_id",info.realmGet$notice_id() + "");

    }

}
