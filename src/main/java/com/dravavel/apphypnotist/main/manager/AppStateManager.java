/*
 * Holds the application context in a singleton; init must run before getInstance, which otherwise
 * returns null. Each window-state event falls into one of three classes: home, when the package
 * answers CATEGORY_HOME; app, when it is another package with a launch intent; or ignored. A
 * broadcast goes out only when the class flips, so a run of app-to-app switches sends nothing.
 */
package com.dravavel.apphypnotist.main.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.accessibility.AccessibilityEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows which app is in front, from the accessibility service's window events, and tells the
 * app when the user leaves an app for the home screen (APP_EXIT) or enters an app from it
 * (APP_ENTER). Windows of this app itself and of packages with no launcher entry (system UI,
 * keyboards) change nothing.
 */
public class AppStateManager {
    private static AppStateManager instance;
    private final Context context;
    /**
     * Null until the first counted event, then true at home and false in an app; the first counted
     * event always broadcasts.
     */
    private Boolean atHome;

    private AppStateManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context appContext) {
        // A different application context rebuilds the instance, which also forgets the last known
        // state.
        if (instance == null || instance.context != appContext.getApplicationContext()) {
            instance = new AppStateManager(appContext.getApplicationContext());
        }
    }

    public static AppStateManager getInstance() {
        return instance;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null) {
            return;
        }
        String pkg = event.getPackageName().toString();
        PackageManager pm = context.getPackageManager();
        boolean home;
        // The home set is queried on every event, so a change of launcher is picked up without
        // restarting anything.
        if (getHomePackages(pm).contains(pkg)) {
            home = true;
        } else if (!pkg.equals(context.getPackageName()) && pm.getLaunchIntentForPackage(pkg) != null) {
            home = false;
        } else {
            return;
        }
        // Example: launcher, then app A, then app B, then launcher sends APP_ENTER once and
        // APP_EXIT once, and the switch from A to B sends nothing.
        if (atHome == null || atHome != home) {
            atHome = home;
            context.sendBroadcast(new Intent(home ? "com.dravavel.apphypnotist.APP_EXIT"
                    : "com.dravavel.apphypnotist.APP_ENTER"));
        }
    }

    private Set<String> getHomePackages(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        Set<String> packages = new HashSet<String>();
        List<ResolveInfo> homes = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : homes) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }
}
