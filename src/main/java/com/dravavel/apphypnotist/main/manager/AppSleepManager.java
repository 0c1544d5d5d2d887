/*
 * One process-wide instance holds a session's state: a copied package list, a cursor, a failure
 * count, flags, and two receivers that are registered only while sessionActive is true. Callers
 * start with startSleep, which goes through MaskWindowService. startSleepAll resets the counters
 * and tells the accessibility service to listen. After that, each sleepNextApp opens one details
 * page, and the result broadcast feeds onSleepResult until every package is counted. endScan then
 * turns listening off and broadcasts ACTION_END_SHUT. A stop, or a page that cannot be opened,
 * ends the scan early.
 */
package com.dravavel.apphypnotist.main.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.dravavel.apphypnotist.accessibilityservice.SleepAccessibilityService;
import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a sleep session: the monitored packages are force-stopped one by one. Each package's
 * app-details page is opened, SleepAccessibilityService clicks force-stop and confirm, and its
 * result broadcast moves the session on to the next package. MaskWindowService shows the mask
 * while the session runs, and MaskStateListeners are told of each step.
 */
public class AppSleepManager {
    private static final String TAG = "AppSleepManager";

    /**
     * Action of the per-package result broadcast sent by SleepAccessibilityImp, extra "result".
     */
    public static final String RECEIVER = "com.dravavel.apphypnotist.AppSleepManager.RECEIVER";

    /**
     * The result receiver only accepts broadcasts from holders of this permission, and widget
     * updates go only to holders of it.
     */
    static final String PERMISSION = "com.yirga.shutapp.permission.signature";

    public enum StopType {
        HOME_KEY_EXIT, FINISHED_EXIT
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AppSleepManager instance = new AppSleepManager();

    /**
     * 0 main screen, 1 widget, 2 magic ball, 3 pocket shut.
     */
    private static int startType = 0;

    /**
     * True from startSleepAll until the last package is handled or the session stops.
     */
    private static boolean shutActive = false;

    /**
     * Passes each session step on to every registered MaskStateListener, such as the mask window
     * that FloatWindowManager adds.
     */
    private final MaskStateDispatcher dispatcher = new MaskStateDispatcher();

    /**
     * startSleepAll replaces this with a fresh copy, so later changes to the monitored list do not
     * shift indices during a session.
     */
    private List<String> packages = new ArrayList<String>();

    /**
     * Number of packages handled in this session; also the index of the next one.
     */
    private int handledCount = 0;

    /**
     * Counts results that came back false; any nonzero count at the end marks the whole scan as
     * failed.
     */
    private int failedCount = 0;

    private boolean scanCancelled = false;

    private boolean scanFailed = false;

    /**
     * Guards the receiver registrations. It is separate from shutActive because the receivers stay
     * registered after the scan ends, until stopSleepAll, so the Home key can still end the
     * session then.
     */
    private boolean sessionActive = false;

    private BroadcastReceiver resultReceiver = new SleepResultReceiver();

    private BroadcastReceiver homeReceiver = new SleepHomeReceiver();

    private AppSleepManager() {

    }

    public static AppSleepManager getInstance() {
        return instance;
    }

    public static int getStartType() {
        return startType;
    }

    public static boolean isShutActive() {
        return shutActive;
    }

    /**
     * Reads the same static flag as isShutActive, through the instance.
     */
    public boolean isScanning() {
        return shutActive;
    }

    public boolean isScanCancelled() {
        return scanCancelled;
    }

    public boolean isScanFailed() {
        return scanFailed;
    }

    public boolean addListener(MaskStateListener listener) {
        return dispatcher.addListener(listener);
    }

    public boolean removeListener(MaskStateListener listener) {
        return dispatcher.removeListener(listener);
    }

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Asks MaskWindowService to start a session; the service calls startSleepAll.
     */
    public void startSleep(int type) {
        LogHelper.logInfo(TAG, "startSleep type=" + type);
        startType = type;
        Intent intent = new Intent(getContext(), MaskWindowService.class);
        intent.putExtra("Type", "Start");
        intent.putExtra("ShutStartType", type);
        getContext().startService(intent);
    }

    /**
     * Asks MaskWindowService to end the session; the service calls stopSleepAll and stops.
     */
    public void stopSleep(StopType type) {
        LogHelper.logInfo(TAG, "stopSleep type=" + type);
        Intent intent = new Intent(getContext(), MaskWindowService.class);
        intent.putExtra("Type", "Stop");
        intent.putExtra("ShutStopType", type);
        getContext().startService(intent);
    }

    /**
     * Returns false when no package is monitored, so there is nothing to shut.
     */
    public boolean startSleepAll(int type) {
        startType = type;
        // Reloads the manager's data first so the session sees the current monitored list.
        AppDataManager.getInstance().reInit(getContext());
        packages = new ArrayList<String>(AppDataManager.getInstance().getMonitoredPackages());
        LogHelper.logInfo(TAG, "startSleepAll type=" + type + " packages=" + packages.size());
        // Returns before touching the counters and flags, so an empty list leaves the previous
        // session's scanCancelled and scanFailed readable.
        if (packages.isEmpty()) {
            return false;
        }
        handledCount = 0;
        failedCount = 0;
        scanCancelled = false;
        scanFailed = false;
        shutActive = true;
        // A restart inside an open session only resets the counters. Each receiver stays
        // registered once, which matches the single unregister in stopSleepAll.
        if (!sessionActive) {
            sessionActive = true;
            getContext().registerReceiver(resultReceiver, new IntentFilter(RECEIVER), PERMISSION, null);
            getContext().registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        // The accessibility service is told to act on settings pages before listeners hear that
        // the session started.
        setListening(true);
        dispatcher.onSleepStart();
        return true;
    }

    /**
     * A stop during the scan cancels it and tells the listeners; the mask's own exits after the
     * scan just end the session.
     */
    public void stopSleepAll(StopType type) {
        LogHelper.logInfo(TAG, "stopSleepAll type=" + type + " scanning=" + shutActive);
        // Only a stop during the scan counts as cancelled. After onSleepResult has finished the
        // scan, shutActive is false and only the receivers are dropped.
        if (shutActive) {
            scanCancelled = true;
            endScan();
            dispatcher.onSleepCancel();
        }
        if (sessionActive) {
            sessionActive = false;
            getContext().unregisterReceiver(resultReceiver);
            getContext().unregisterReceiver(homeReceiver);
        }
    }

    /**
     * Opens the app-details page of the next package, where the accessibility service presses
     * force-stop.
     */
    public void sleepNextApp() {
        // Does nothing once the scan has ended or every package has been handled. handledCount is
        // also the index: with 5 packages and 2 results so far, packages.get(2) is opened.
        if (!shutActive || handledCount >= packages.size()) {
            return;
        }
        String packageName = packages.get(handledCount);
        LogHelper.logInfo(TAG, "sleepNextApp " + packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        // NEW_TASK is required to start an activity from a non-activity context. NO_HISTORY keeps
        // each details page out of the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            LogHelper.logException(TAG, "sleepNextApp error:", e);
            scanFailed = true;
            endScan();
            dispatcher.onSleepFailed();
        }
    }

    /**
     * One package handled: counts it, tells the listeners its progress index, then goes on with
     * the next package or ends the scan.
     */
    final void onSleepResult(boolean result) {
        // Results that arrive after the scan ended are ignored, so they cannot move the counters.
        if (!shutActive) {
            return;
        }
        handledCount++;
        if (!result) {
            failedCount++;
        }
        LogHelper.logInfo(TAG, "onSleepResult result=" + result + " handled=" + handledCount + "/" + packages.size());
        // Example with 3 packages: results 1 and 2 report progress 1 and 2 and open the next page.
        // Result 3 makes handledCount 3, so the scan ends with progress 3 followed by finish, and
        // scanFailed is true if any of the three was false.
        if (handledCount < packages.size()) {
            dispatcher.onSleepProgress(handledCount);
            sleepNextApp();
        } else {
            scanFailed = failedCount > 0;
            endScan();
            // shut_nums counts only scans that ran to the end; cancelled scans and scans whose
            // page would not open do not add to it.
            AppSettings.putInt(getContext(), "shut_nums", AppSettings.getInt2(getContext(), "shut_nums", 0) + 1);
            // The final progress is sent after endScan, so listeners already see shutActive as
            // false at this point.
            dispatcher.onSleepProgress(handledCount);
            dispatcher.onSleepFinish();
        }
    }

    private void endScan() {
        shutActive = false;
        setListening(false);
        getContext().sendBroadcast(new Intent("com.dravavel.apphypnotist.ACTION_END_SHUT"));
    }

    private void setListening(boolean listening) {
        Intent intent = new Intent(getContext(), SleepAccessibilityService.class);
        // The listen flag reaches the service as an extra through startService, both to turn
        // listening on and to turn it off.
        intent.putExtra(SleepAccessibilityService.EXTRA_SLEEP_LISTEN, listening);
        getContext().startService(intent);
    }

    /**
     * Status 0 success (extras long "data" and "power"), 1 failure, 2 whitelist changed.
     */
    public void postWidgetUpdate(int status, Bundle extras) {
        Intent intent = new Intent("com.dravavel.apphypnotist.ACTION_WIDGET_UPDATE");
        intent.putExtra("status", status);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Sent with PERMISSION, so only receivers that hold it get the update.
        getContext().sendBroadcast(intent, PERMISSION);
    }

    public void sendAction(String action) {
        getContext().sendBroadcast(new Intent(action));
    }

    class SleepResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "result" extra counts as a failure.
            onSleepResult(intent.getBooleanExtra("result", false));
        }
    }

    /**
     * The Home key leaves the mask, so it cancels the session.
     */
    class SleepHomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for other reasons, and only the "homekey"
            // reason stops the session.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                // Goes through stopSleep, so MaskWindowService ends the session the same way as
                // any other stop.
                stopSleep(StopType.HOME_KEY_EXIT);
            }
        }
    }
}
