/*
 * Fetches the shut-finish ad configuration from the server and stores it. startDownload starts
 * this IntentService, and onHandleIntent runs on its worker thread. It builds a device description
 * and posts it with a blocking HTTP client; AdResponseHandler puts a valid JSON body into a
 * one-slot array. The body is parsed with Gson into Configure, given a fixed id, and saved through
 * RealmHelper only when its retcode is 0.
 */
package com.dravavel.apphypnotist.ShutFinishAd;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.object.Configure;
import com.dravavel.apphypnotist.SleepApplication;
import com.dravavel.apphypnotist.common.util.DeviceUtil;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.common.util.ServerUrl;
import com.dravavel.apphypnotist.database.RealmHelper;
import com.google.gson.Gson;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {

    /**
     * Holds the last request body sent, kept so that a parse-failure report can include it next to
     * the response.
     */
    private String requestJson;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("DownloadService", "download ShutFinishAd start");
        String jsonString = fetchConfigJson();
        Configure configure = null;
        if( jsonString != null) {
            Gson gson = new Gson();

            try {
                // A parse exception leaves configure null, so nothing below runs; the failure goes
                // to the crash report with both the request and the response text.
                configure = gson.fromJson(jsonString, Configure.class);
            } catch( Exception e ) {
                Log.e( "DownloadService", e.getMessage() );
                RuntimeException ex = new RuntimeException( "ParseGsonException", e );
                String complain = "respone: " + jsonString + " request: " + requestJson;
                com.tencent.feedback.eup.CrashReport.handleCatchException( new Thread(), ex, complain, null);
            }
            if( configure != null ) {
                final int CONFIGURE_ID_INDEX = 1;
                // Every saved configure gets the same id, 1.
                configure.realmSet$configureId(CONFIGURE_ID_INDEX);
                Log.d("DownloadService", "configure: " + configure.toString() );
            }
            if( configure != null && isSuccess(configure) ) {
                saveConfigure( configure );
            }
        }
    }

    private boolean isSuccess( Configure configure ) {
        boolean isSuccess = true;
        // Any nonzero retcode, positive or negative, counts as failure, and the configure is then
        // not saved.
        if( configure.realmGet$retcode() != 0 ) {
            Log.w("DownloadService", "server return fail, retcode: " + configure.realmGet$retcode()
                    +" msg: " + configure.realmGet$msg());
            isSuccess = false;
        }
        return isSuccess;
    }

    private void saveConfigure( Configure configure ) {
        RealmHelper realmHelper = new RealmHelper( getApplicationContext(), "shut_finish_ad_realm" );
        realmHelper.saveObject( configure );
        // The helper is closed right after a single save; each call opens a new one.
        realmHelper.close();
    }

    /**
     * Returns null when the request JSON or entity can't be built, when the request fails, or when
     * the body isn't valid JSON.
     */
    String fetchConfigJson( ) {
        String configureJson = null;
        JSONObject json = new JSONObject();
        try {
            int versionCode = getVersionCode();
            String timeZone = getTimeZoneOffset();
            json.put("guid", DeviceUtil.getGuid() );
            json.put("country", Locale.getDefault().getCountry());
            json.put("language", Locale.getDefault().getLanguage());
            json.put("screenwidth", ScreenUtil.getScreenWidth(getApplicationContext()));
            json.put("screenheight", ScreenUtil.getScreenHeight(getApplicationContext()));
            json.put("versionCode", versionCode);
            // getTimeZoneOffset returns a value such as +0800, so this field becomes GMT+0800.
            json.put("timeZone", "GMT" + timeZone);
            json.put("mcc", getResources().getConfiguration().mcc);
            json.put("mnc", getResources().getConfiguration().mnc);
            boolean isNewUser = isNewUser(this);
            json.put("isNewUser", isNewUser);
            Log.i("DownloadService"," json request=" + json.toString());
            requestJson = json.toString();

        }catch (JSONException e){
            e.printStackTrace();
            return configureJson;
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return configureJson;
        }
        SyncHttpClient client = new SyncHttpClient();
        final int MAX_TIMEOUT = 10000;
        // Allows up to 3 retries, with 10000 ms passed as the timeout value.
        client.setMaxRetriesAndTimeout(3,MAX_TIMEOUT);
        final String[] result = new String[1];
        String url = ServerUrl.of("http://203.0.113.10:10134/fetch/fetch_cards.do");
        final String ctype = "application/string";
        final AdResponseHandler handler = new AdResponseHandler( this, result );
        // SyncHttpClient runs the request and the handler callbacks on this thread before post
        // returns, so result[0] is already filled when it is read below.
        client.post(getApplicationContext(), url, entity, ctype, handler );
        return result[0];
    }


    private String getTimeZoneOffset() {
        String timeZone;
        Calendar localCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = localCal.getTime();
        // Pattern Z formats the default time zone's offset as a sign plus four digits, e.g. +0530
        // for five and a half hours east.
        DateFormat date = new SimpleDateFormat("Z");
        timeZone = date.format(currentLocalTime);
        return timeZone;
    }

    private int getVersionCode() {
        // Stays 0 when the package info can't be found.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void startDownload( Context context ) {
        Intent intent = new Intent( context, DownloadService.class );
        context.startService( intent );
    }

    public static boolean isNewUser(Context context){
        boolean flag = false;
        // The cutoff is in seconds: the calendar time in milliseconds divided by 1000.
        final long timeNum = new GregorianCalendar(2016, Calendar.AUGUST, 24).getTime().getTime()/1000;
        SleepApplication app = (SleepApplication)context.getApplicationContext();
        int installTime = app.getInstallTime();
        // Only an install time strictly after the cutoff counts as new; an installTime of 0,
        // returned when none is stored, is never new.
        if( installTime > timeNum){
            flag = true;
        }
        return flag;
    }
}
