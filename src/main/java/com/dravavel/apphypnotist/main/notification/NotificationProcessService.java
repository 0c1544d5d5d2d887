/*
 * Handles taps on posted notices. The PendingIntent built by NotificationTimer starts this service
 * with an action and one "extra" string, and onStartCommand turns them into an activity launch, a
 * Play Store page or a browser view. It then reports the notice_id stored in AppSettings, uploads
 * a feedback JSON of device details plus that id, and stops itself. The static start helpers build
 * the same kind of intent; with no action, only the feedback upload runs.
 */
package com.dravavel.apphypnotist.main.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationProcessService extends Service {


    static String TAG = "NotificationProcessService";

    /**
     * Returns null, so the service cannot be bound and is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A null intent or null action skips the launch and the click report but still uploads
     * feedback. START_NOT_STICKY keeps the system from restarting the service with a null intent
     * after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.logInfo(TAG,"service start");
        String action = null;
        if(intent != null){
            action = intent.getAction();
        }
        if(action != null){
            if(action.equals("open_shutapp_activity")){
                LogHelper.logInfo(TAG,"start app");
                // The extra must be a fully qualified class name this app can load. A missing
                // class is only printed, and the click is still reported.
                String classname = (String)intent.getExtras().get("extra");
                LogHelper.logInfo(TAG,"class name is " + classname);
                try {
                    Class clazz = Class.forName(classname);
                    Intent newintent = new Intent(this,clazz);
                    // NEW_TASK is needed because an activity started from a Service context has no
                    // existing task to join.
                    newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(newintent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }else if(action.equals("open_google_play")){
                LogHelper.logInfo(TAG,"start google play");
                String packagename = (String)intent.getExtras().get("extra");
                try {
                    Uri uri = Uri.parse("market://details?id="+packagename+"&referrer="+"utm_source%3D" +getPackageName());
                    Intent newintent = new Intent(Intent.ACTION_VIEW, uri);
                    newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Pins the Play Store activity. If that app or class is missing, startActivity
                    // throws and the catch opens the web page with the same id and referrer.
                    newintent.setClassName("com.android.vending","com.google.android.finsky.activities.MainActivity");
                    startActivity(newintent);
                } catch (Exception ex) {
                    LogHelper.logInfo(TAG,"from google paly to broswer");
                    Intent newintent = new Intent(Intent.ACTION_VIEW);
                    newintent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packagename+"&referrer="+"utm_source%3D" +getPackageName()));
                    newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(newintent);
                }
            }else if(action.equals("open_broswer")){
                LogHelper.logInfo(TAG,"open broswer");
                String url = (String)intent.getExtras().get("extra");
                // This branch has no fallback, so a URL that no app can handle throws from
                // startActivity.
                Uri uri = Uri.parse(url);
                Intent newintent = new Intent(Intent.ACTION_VIEW, uri);
                newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newintent);
            }

            // NotificationTimer writes this id when it posts a notice. The default 0 means nothing
            // was posted, so no click is reported.
            int notice_id = AppSettings.getInt2(this, "notice_id", 0);
            if(notice_id != 0){
                LogHelper.logInfo(TAG,"report the notice id to AR" + notice_id);
                ReportUtil.reportValue("notification_click_with_id",notice_id + "");
            }


        }

        // Runs on every start, even with a null intent, but sends nothing while the stored
        // notice_id is 0.
        replyNoticeIdToNetwork();

        // stopSelf(startId) stops the service only if no newer start has arrived, so overlapping
        // taps are each handled.
        stopSelf(startId);
        return START_NOT_STICKY;
    }


    public static void start(Context context){
        start(context,null,null);
    }

    /**
     * A null action gives an intent that onStartCommand treats as upload only. The extra is added
     * only when non-null, under the "extra" key that every branch reads back.
     */
    public static void start(Context context,String action,String extra){
        Intent intent = new Intent(context,NotificationProcessService.class);
        intent.setAction(action);
        if(extra != null){
            intent.putExtra("extra",extra);
        }
        context.startService(intent);
    }


    /**
     * Builds the same device fields as the notice fetch, adds the stored notice_id, and posts them
     * asynchronously. The reply is only logged.
     */
    private void replyNoticeIdToNetwork() {
        LogHelper.logInfo(TAG,"start to upload");
        JSONObject jsonObject = new JSONObject();
        int versioncode = 0;
        try {
            versioncode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // The "Z" pattern formats in the default time zone, not the Calendar's GMT, so an offset
        // of +8 hours sends timeZone "GMT+0800".
        final Date localDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        SimpleDateFormat localSimpleDate = new SimpleDateFormat("Z");
        String GMT = localSimpleDate.format(localDate);

        int notice_id = AppSettings.getInt2(this, "notice_id", 0);

        if(notice_id != 0){
            try {
                jsonObject.put("guid", DeviceUtil.getGuid());
                jsonObject.put("screenwidth", ScreenUtil.getScreenWidth(this));
                jsonObject.put("screenheight", ScreenUtil.getScreenHeight(this));
                jsonObject.put("language", Locale.getDefault().getLanguage());
                jsonObject.put("country", Locale.getDefault().getCountry());
                jsonObject.put("timeZone", "GMT"+GMT);
                // mcc is sent as a string but mnc as a number.
                jsonObject.put("mcc", getResources().getConfiguration().mcc+"");
                jsonObject.put("mnc", getResources().getConfiguration().mnc);
                jsonObject.put("versionCode",versioncode);
                jsonObject.put("notice_id",notice_id);
                LogHelper.logInfo(TAG,"request jsonstring = " + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // If encoding fails, entity stays null and is passed to the post as it is.
            StringEntity entity = null;
            try {
                entity = new StringEntity(jsonObject.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            AsyncHttpClient client = new AsyncHttpClient();
            // Up to 3 retries, each with a 10,000 ms timeout.
            client.setMaxRetriesAndTimeout(3, 10000);
            // The post is asynchronous, so onStartCommand may already have stopped the service
            // when the callbacks run.
            client.post(this, ServerUrl.of("http://203.0.113.1:10134/fetch/upload_noticefeedback.do"), entity, "application/string", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i(TAG,"   upload notificaiton info Successed");
                    String jsonString = new String(responseBody);
                    Log.i(TAG,"   upload notificaiton info jsonString="+ jsonString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.i(TAG,"  upload notificaiton info Failed Error="+statusCode+"throable = " + error.getMessage());
                }
            });
        }


    }


}
