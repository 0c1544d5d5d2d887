/*
 * Connects the system's accessibility events to the app's handlers. When the system connects the
 * service, it hands itself to SleepAccessibilityImp and UninstallDialogHelper. Each event then
 * goes to AppStateManager first, and then to SleepAccessibilityImp, UnlockAccessibilityImp and
 * UninstallDialogHelper, in that order. Start intents switch the two kinds of listening on or off
 * independently.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.AppStateManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's accessibility service, running in the Accessibility process. It hands every event to
 * the force-stop state machine, the unlock listener and the uninstall guard. AppSleepManager
 * switches force-stop listening with the extra "sleep_listen", PocketShutService switches unlock
 * listening with "unlock_listen".
 */
public class SleepAccessibilityService extends AccessibilityService {
    private static final String TAG = "SleepAccessibilityService";

    public static final String EXTRA_SLEEP_LISTEN = "sleep_listen";

    private static final String EXTRA_UNLOCK_LISTEN = "unlock_listen";

    /**
     * Window classes of the Settings app's app-details page, where force-stop is pressed.
     */
    private static final Set<String> SETTING_CLASSES = new HashSet<String>(Arrays.asList(
            "com.android.settings.applications.InstalledAppDetailsTop",
            "com.android.settings.applications.InstalledAppDetails",
            "com.android.settings.SubSettings"));

    /**
     * Returns the shared set itself, so a caller that changes it changes it for everyone.
     */
    public Set<String> getSettingClasses() {
        return SETTING_CLASSES;
    }

    @Override
    protected void onServiceConnected() {
        LogHelper.logInfo(TAG, "onServiceConnected");
        super.onServiceConnected();
        // Both helpers get the service here, once the system has connected it.
        SleepAccessibilityImp.getInstance().setService(this);
        UninstallDialogHelper.getInstance().setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each extra is checked separately, so an intent carrying only one of them leaves the
            // other listener as it was.
            if (intent.hasExtra(EXTRA_SLEEP_LISTEN)) {
                SleepAccessibilityImp.getInstance().setListening(intent.getBooleanExtra(EXTRA_SLEEP_LISTEN, false), this);
            }
            if (intent.hasExtra(EXTRA_UNLOCK_LISTEN)) {
                // Unlock listening is switched by giving the helper this service, or null to stop.
                UnlockAccessibilityImp.getInstance().setService(intent.getBooleanExtra(EXTRA_UNLOCK_LISTEN, false) ? this : null);
            }
        }
        // If the process is killed, the service is not restarted with these intents, so the
        // listening flags are not replayed.
        return START_NOT_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // AppStateManager is initialised with this service as context before its instance is
        // fetched, and it sees each event before the other handlers.
        AppStateManager.init(this);
        AppStateManager.getInstance().onAccessibilityEvent(event);
        SleepAccessibilityImp.getInstance().onAccessibilityEvent(event);
        UnlockAccessibilityImp.getInstance().onAccessibilityEvent(event);
        UninstallDialogHelper.getInstance().onAccessibilityEvent(event);
    }

    @Override
    public void onInterrupt() {
        LogHelper.logInfo(TAG, "onInterrupt");
    }
}
