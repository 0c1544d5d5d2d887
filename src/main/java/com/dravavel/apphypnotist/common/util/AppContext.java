/*
 * Process-wide singleton that holds the application context and derives launch and install facts
 * from it. init must run first, because every other method reads the stored context and most pass
 * it to AppSettings. The first-start, install-state and version checks share persisted keys, so
 * call order matters: recordInstallState looks at whether the firststart key exists, and
 * isFirstStart is what writes it. It also answers the current process name, version strings, the
 * time-zone check and a cache directory path.
 */
package com.dravavel.apphypnotist.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

public class AppContext {
    private final static String TAG = AppContext.class.getSimpleName();

    private Context context = null;
    private static AppContext instance = null;
    /**
     * Once a call to isFirstStart sees the stored flag still true, this field stays true for the
     * life of the process. Repeated calls in that process keep returning true even though the
     * stored flag is now false.
     */
    private Boolean firstStart = false;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Matches this process's pid against the running app processes. Returns the empty string when
     * init has not run or no entry matches.
     */
    public String getProcessName() {
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }

    public boolean isFirstStart() {
        // The stored flag defaults to true, so the very first call on a fresh install sees true
        // and immediately writes false. Later processes then read false.
        if (AppSettings.getBoolean(context, "firststart", true)) {
            firstStart = true;
            AppSettings.putBoolean(context, "firststart", false);
        }

        return firstStart;
    }


    /**
     * True only when no lastVersionCode has been stored yet. It then records the current code, so
     * every later call returns false, because the stored code is not rewritten here.
     */
    public boolean isFirstStartAfterInstalled() {
        boolean r = false;
        int lastVersionCode = AppSettings.getPrefInt(context, "lastVersionCode", 0);
        int nowVersionCode = getVersionCode();
        if (lastVersionCode == 0) {
            AppSettings.setPrefInt(context, "lastVersionCode", nowVersionCode);
            r=true;
        }
        LogHelper.logDebug(TAG, "isFirstStartAfterInstalled = " + r);
        return r;
    }

    /**
     * Writes newinstalled once. If firststart already exists the app has run before, so it writes
     * false. Otherwise it writes true together with the current version code. Calling this before
     * isFirstStart on a fresh install therefore records true.
     */
    public void recordInstallState() {
        if (!AppSettings.hasKey(context, "newinstalled")) {
            if (AppSettings.hasKey(context, "firststart")) {
                AppSettings.putBoolean(context, "newinstalled", false);
                LogHelper.logDebug(TAG, "write new installed false");
            } else {
                AppSettings.putBoolean(context, "newinstalled", true);
                AppSettings.putInt(context, "newinstalledversioncode", getVersionCode());
                LogHelper.logDebug(TAG, "write new installed true");
            }
        }
    }

    /**
     * True only when newinstalled is true or absent and the saved version equals the current one.
     * For example, saved 12 and running 13 gives false. An absent version key reads as 0, which
     * also gives false for any real version code.
     */
    public boolean isNewInstalled() {
        boolean b = true;
        if (AppSettings.getBoolean(context, "newinstalled", true)) {
            int versionCode = AppSettings.getInt2(context, "newinstalledversioncode", 0);
            if (versionCode != getVersionCode()) {
                b = false;
            }
        } else {
            b = false;
        }
        LogHelper.logDebug(TAG, "return new installed =" + b);
        return b;
    }

    /**
     * Main-process bookkeeping: the install state, and the install time in seconds
     * (key "installTime", read by SleepApplication.getInstallTime) on the first start.
     */
    public void initMainProcess() {
        recordInstallState();
        if (!AppSettings.hasKey(context, "installTime")) {
            // Seconds since the epoch, cast to int. The hasKey check means it is written only
            // once.
            AppSettings.putInt(context, "installTime", (int) (System.currentTimeMillis() / 1000));
        }
    }

    /**
     * True when the device's time zone is China's.
     */
    public boolean isChinaUser() {
        String id = TimeZone.getDefault().getID();
        return "Asia/Shanghai".equals(id) || "Asia/Chongqing".equals(id) || "Asia/Harbin".equals(id)
                || "Asia/Urumqi".equals(id) || "PRC".equals(id);
    }

    private int getVersionCode() {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            // Stays 0 when the package lookup fails.
            versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogHelper.logDebug(TAG, "versionCode =" + versionCode);
        return versionCode;
    }

    public String getVersionName() {
        Context context = this.context;
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Joins name and code, for example name 2.1 and code 35 give 2.1.35. Returns null if
            // the lookup fails.
            versionName=packInfo.versionName + "." + packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  versionName;
     }

    public String getCachePath() {
        String cachePath = null;
        Context context = this.context;
        // Uses the external cache when storage is mounted or not removable. Falls back to the
        // internal cache when the external directory is unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cachePath = externalCacheDir.getAbsolutePath();
            }
        }
        if (cachePath == null) {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }


}
