/*
 * A process-wide singleton that holds the application context and a main-thread handler. It closes
 * the notification card window and then refreshes the ball.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowNotification;

/**
 * Closes the card stack of collected notifications. Cancelled notifications leave the cache in a
 * task queued on NotificationMonitor's handler, which fires no callback, so the ball is brought
 * up to date after that task has run.
 */
public class FloatWindowController {
    private static FloatWindowController instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FloatWindowController(Context context) {
        this.context = context;
    }

    public static synchronized FloatWindowController getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton never holds
            // an activity alive.
            instance = new FloatWindowController(context.getApplicationContext());
        }
        return instance;
    }

    public void hideWindows() {
        FloatWindowManager.removeWindow(context, WindowNotification.class);
        // The refresh is posted instead of run now, so it comes after the tasks already waiting in
        // the main looper's queue.
        handler.post(new RefreshBallTask(context));
    }
}
