/*
 * Stand-in for the Facebook App Events SDK (com.facebook.appevents.AppEventsLogger), which is an
 * outside analytics service and is not rebuilt here. It keeps the app's events in memory: logged
 * events wait until flush() hands them on to the sent list; activateApp counts app activations.
 */
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> pending = new ArrayList<String>();
    private static final List<String> sent = new ArrayList<String>();
    private static int activations = 0;

    private AppEventsLogger() {
    }

    /**
     * The context is ignored and every logger shares one static store; the SDK binds each logger
     * to the app's Facebook app ID.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static synchronized void activateApp(Context context) {
        activations++;
    }

    public void logEvent(String eventName) {
        synchronized (AppEventsLogger.class) {
            pending.add(eventName);
        }
    }

    public void flush() {
        synchronized (AppEventsLogger.class) {
            sent.addAll(pending);
            pending.clear();
        }
    }

    /** Events handed on by flush, oldest first. */
    public static synchronized List<String> getSentEvents() {
        return new ArrayList<String>(sent);
    }

    public static synchronized List<String> getPendingEvents() {
        return new ArrayList<String>(pending);
    }

    public static synchronized int getActivations() {
        return activations;
    }
}
