/*
 * Gathers device and app details during init and hands each one to a static native setter in
 * DrCommonConfig, then registers a NetworkChangeReceiver so later connection changes keep updating
 * the native side. Each report call creates its own NativeBodyHandle, fills it through
 * DrBodyConfig with a key plus either a count or a string value, submits it, releases it and
 * returns the native result. The library is loaded once when the class is first initialized, so
 * the native methods of both config classes can be resolved before any of these methods call them.
 */
package com.android.yirgalib.dr;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Passes device and application information to the native DR library and reports events through it.
 */
public class DataReporter {
    static {
        // If the library cannot be loaded, the UnsatisfiedLinkError escapes class initialization,
        // so constructing a DataReporter in DataReportManager.init fails.
        System.loadLibrary("DR2");
    }

    /**
     * 初始化插件工具.
     *
     * @param context Context
     * @param guid    String
     */
    public void init(Context context, String guid) {
        Log.i("DataReport", "Init Enter");

        // The package lookup comes first, so if it throws, none of the setters below run and no
        // receiver is registered; the exception is only printed and init returns normally.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            DrCommonConfig.setFingerPrint(getFingerPrint(context));
            DrCommonConfig.setSysVersion(android.os.Build.VERSION.SDK_INT);
            DrCommonConfig.setTimeZone(getTimeZone());
            DrCommonConfig.setMobileOperator(getMobileOperator(context));
            // The locale tag joins language and country with a hyphen, so "en" and "US" give
            // "en-US", and an empty country yields "en-".
            Log.i("DataReport", "Language:" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            DrCommonConfig.setLocaleLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            DrCommonConfig.setGps(getGps());
            DrCommonConfig.setGuid(guid);
            Log.i("DataReport", "PackageName::" + context.getPackageName());
            DrCommonConfig.setPackageName(context.getPackageName());
            DrCommonConfig.setSupplyId(getSupplyId(context));
            DrCommonConfig.setAppVersionName(info.versionName);
            DrCommonConfig.setAppVersionCode(info.versionCode);
            Log.i("DataReport", "FirstInstallTime::" + info.firstInstallTime);
            DrCommonConfig.setFirstInstallTime(info.firstInstallTime);
            Log.i("DataReport", "LastUpdateTime::" + info.lastUpdateTime);
            DrCommonConfig.setLastUpdateTime(info.lastUpdateTime);
            // The separator is appended so the stored path ends in a slash, giving ".../files/"
            // rather than ".../files".
            DrCommonConfig.setPrivateFileDir(context.getFilesDir().getAbsolutePath() + File.separator);

            // Each call to init creates and registers a new receiver for these three actions
            // through the given context.
            IntentFilter netIntentFilter = new IntentFilter();
            netIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            netIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
            netIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkChangeReceiver, netIntentFilter);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送计数类型信息.
     *
     * @param key   eventId
     * @param count 计数
     * @return 是否成功
     */
    public boolean reportCount(String key, int count) {
        // Each report builds a fresh native body, released once the report is made.
        NativeBodyHandle bodyData = new NativeBodyHandle();
        DrBodyConfig.set_CBodyData6433_Key(NativeBodyHandle.getNativePtr(bodyData), bodyData, key);
        DrBodyConfig.set_CBodyData6433_Count(NativeBodyHandle.getNativePtr(bodyData), bodyData, count);
        boolean reported = DrBodyConfig.report_CBodyData6433(NativeBodyHandle.getNativePtr(bodyData), bodyData);
        // The result is read before release, which frees the native body and zeroes the handle's
        // pointer, so the pointer is not used after this line.
        bodyData.release();
        return reported;
    }

    /**
     * 发送类型信息.
     *
     * @param key  eventId
     * @param data 数据
     * @return 是否成功
     */
    public boolean reportKeyValue(String key, String data) {
        NativeBodyHandle bodyData = new NativeBodyHandle();
        DrBodyConfig.set_CBodyData6433_Key(NativeBodyHandle.getNativePtr(bodyData), bodyData, key);
        // Same flow as reportCount, except that the body carries a string value instead of a
        // count.
        DrBodyConfig.set_CBodyData6433_Value(NativeBodyHandle.getNativePtr(bodyData), bodyData, data);
        boolean reported = DrBodyConfig.report_CBodyData6433(NativeBodyHandle.getNativePtr(bodyData), bodyData);
        bodyData.release();
        return reported;
    }

    /**
     * Reads the integer meta-data entry "CHANNEL_DENGTA" from the manifest. The result stays 0
     * when the app has no meta-data, when the key is missing or not an int, or when the lookup
     * throws.
     */
    private int getSupplyId(Context context) {
        int supplyId = 0;
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                supplyId = info.metaData.getInt("CHANNEL_DENGTA");
            }
            Log.i("DataReport", "SupplyId:" + supplyId);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return supplyId;
    }

    private String getFingerPrint(Context context) {
        Log.i("DataReport", "FingerPrint Android" + android.os.Build.FINGERPRINT);
        String fingerPrint;
        // Both ids start as null and stay null if their lookups throw, so the fingerprint then
        // holds the text "null" in those slots.
        String deviceId = null;
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception ex) {
            // skip
        }

        String androidId = null;
        try {
            androidId = android.provider.Settings.System.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            // skip
        }

        // Eleven fields are joined by ";" in a fixed order: nine Build values, then the device id
        // and the Android id.
        fingerPrint = android.os.Build.BRAND + ";"
                + android.os.Build.MANUFACTURER + ";"
                + android.os.Build.PRODUCT + ";"
                + android.os.Build.MODEL + ";" + android.os.Build.DEVICE + ";"
                + android.os.Build.ID + ";" + android.os.Build.DISPLAY + ";"
                + android.os.Build.VERSION.CODENAME + ";"
                + android.os.Build.VERSION.INCREMENTAL + ";"
                + deviceId + ";" + androidId;
        Log.i("DataReport", "FingerPrint " + fingerPrint);
        return fingerPrint;
    }

    private String getMobileOperator(Context context) {
        Resources rs = context.getResources();
        Configuration conf = null;
        if (rs != null) {
            conf = rs.getConfiguration();
        }
        // A missing Resources or Configuration gives 0 for both codes and the result "0-0";
        // otherwise it is mcc-mnc, for example "310-260".
        int mcc = (conf != null) ? conf.mcc : 0;
        int mnc = (conf != null) ? conf.mnc : 0;
        Log.i("TAG", "mmc:" + mcc + "-" + mnc);
        return mcc + "-" + mnc;
    }

    private String getTimeZone() {
        Date cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        // The formatter uses the default time zone, not the Calendar's GMT, so the suffix is the
        // device's own offset: a device at UTC+8 yields "GMT+0800".
        DateFormat df = new SimpleDateFormat("Z");
        Log.i("DataReport", "TimeZone GMT" + df.format(cal));
        return "GMT" + df.format(cal);
    }

    /**
     * Always returns an empty string, so setGps receives "" on every init.
     */
    private String getGps() {
        return "";
    }

}
