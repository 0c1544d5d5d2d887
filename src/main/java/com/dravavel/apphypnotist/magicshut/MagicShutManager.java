/*
 * A singleton that MagicShutService registers as NotificationMonitor's callback. Every add,
 * removal or update of a cached notification re-checks the total count, then shows or removes the
 * small notification ball through FloatWindowManager. showNotification opens the card window on
 * its own.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Context;

import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowNotification;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallNotification;

/**
 * Keeps the notification ball in step with NotificationMonitor's cache and opens the card stack
 * of collected notifications.
 */
public class MagicShutManager implements NotificationMonitor.NotificationCallback {
    private static MagicShutManager instance;
    private final Context context;

    private MagicShutManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton never holds an activity.
     */
    public static synchronized MagicShutManager getInstance(Context context) {
        if (instance == null) {
            instance = new MagicShutManager(context.getApplicationContext());
        }
        return instance;
    }

    public void showNotification() {
        FloatWindowManager.addWindow(context, new WindowNotification());
    }

    /**
     * Shows the ball, or refreshes its icon when it is already shown.
     */
    void refreshBall() {
        // A count of 0 takes the ball down. Any positive count, for example 1 or 5, adds a freshly
        // built ball window each time.
        if (NotificationMonitor.getInstance().getNotificationCount() > 0) {
            FloatWindowManager.addWindow(context, new WindowSmallBallNotification());
        } else {
            FloatWindowManager.removeWindow(context, WindowSmallBallNotification.class);
        }
    }

    @Override
    public void onNotificationAdded(String unique) {
        // The notification key is not used: every event only re-checks the total count.
        refreshBall();
    }

    @Override
    public void onNotificationRemoved(String unique) {
        refreshBall();
    }

    @Override
    public void onNotificationUpdated(String unique) {
        refreshBall();
    }
}
