/*
 * Static helpers that log each report at verbose level, then send it through the shared
 * DataReportManager as an event, a key-value pair or a count. Facebook events go through
 * FacebookReport instead. Package-list reports join the names with commas into a single value.
 */
package com.dravavel.apphypnotist.common.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dravavel.apphypnotist.common.report.facebookreport.FacebookReport;
import com.dravavel.apphypnotist.common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's reports, sent through the data reporter that ReportManager starts.
 */
public class ReportUtil {
    private static final String TAG = "ReportUtil";

    public static void reportKey(String key) {
        LogHelper.logVerbose(TAG, "reportKey " + key);
        ReportManager.getInstance().dataReportManager.reportEvent(key);
    }

    public static void report(String key) {
        // Same as reportKey.
        reportKey(key);
    }

    public static void reportValue(String key, String value) {
        LogHelper.logVerbose(TAG, "reportValue " + key + "=" + value);
        ReportManager.getInstance().dataReportManager.reportKeyValue(key, value);
    }

    public static void reportCount(String key, int count) {
        LogHelper.logVerbose(TAG, "reportCount " + key + "=" + count);
        ReportManager.getInstance().dataReportManager.reportCount(key, count);
    }

    public static void reportFacebook(Context context, String key) {
        FacebookReport.getInstance(context).logEvent(key);
    }

    public static void reportInstalledApps(List<String> packages) {
        // e.g. [a.b, c.d] is sent as InstalledApps = "a.b,c.d"; an empty list sends an empty
        // string.
        reportValue("InstalledApps", TextUtils.join(",", packages));
    }

    public static void reportAllInstalledApps(Context context) {
        List<String> packages = new ArrayList<String>();
        // Flag 0 lists every installed package without extra details.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        reportValue("AllInstalledApps", TextUtils.join(",", packages));
    }

    public static void reportAddToWhiteList(List<String> packages) {
        reportValue("AddToWhiteList", TextUtils.join(",", packages));
    }

    public static void reportRemoveFromWhiteList(List<String> packages) {
        reportValue("RemoveFromWhiteList", TextUtils.join(",", packages));
    }

    public static void reportOpenService(Context context) {
        // Sent under the same key to both the data reporter and Facebook.
        reportKey("OpenService");
        reportFacebook(context, "OpenService");
    }
}
