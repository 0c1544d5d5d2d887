/*
 * A sticky service that holds the DispatchWindowController for magic shut's floating windows and
 * records every window class it has added. onCreate wires the pieces in order: it registers with
 * FloatWindowManager, makes MagicShutManager the monitor's callback, binds the monitor, listens
 * for running-app changes, and then puts up the balls. onDestroy undoes these steps in exactly the
 * reverse order.
 */
package com.dravavel.apphypnotist.magicshut;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.control.DispatchWindowController;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallEmail;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallNum;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowSmallBallOne;
import com.dravavel.apphypnotist.main.manager.GuideState;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Owns the floating windows of magic shut: every window added or removed through
 * FloatWindowManager ends up in this service's DispatchWindowController. Callers without the
 * service in their process reach it through showWindow/hideWindow, which carry the window or its
 * class in the start intent.
 */
public class MagicShutService extends Service {
    private static final String TAG = "MagicShutService";

    /**
     * Created in onCreate, and addWindow and removeWindow both go through it, so neither may run
     * before onCreate.
     */
    private DispatchWindowController controller;
    /**
     * Classes of every window added, so that onDestroy can take them all down.
     */
    private final Set<Class<? extends IFloatWindow>> windowClasses = new LinkedHashSet<Class<? extends IFloatWindow>>();
    private MagicShutEventReceiver receiver;

    public static void start(Context context) {
        context.startService(new Intent(context, MagicShutService.class));
    }

    public static void showWindow(Context context, IFloatWindow window) {
        Intent intent = new Intent(context, MagicShutService.class);
        // The window travels as a Parcelable extra, so the service process receives a copy rebuilt
        // by the window's Creator, not this object.
        intent.putExtra("window", window);
        context.startService(intent);
    }

    public static void hideWindow(Context context, Class<? extends IFloatWindow> window) {
        Intent intent = new Intent(context, MagicShutService.class);
        // A Class object is Serializable, which is why it is sent this way and read back with
        // getSerializableExtra.
        intent.putExtra("windowClass", window);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.logInfo(TAG, "onCreate");
        // Built before anything else because showNumBall and the guide balls further down add
        // their windows through it.
        controller = new DispatchWindowController(this);
        FloatWindowManager.onServiceCreate(this);

        NotificationMonitor monitor = NotificationMonitor.getInstance();
        monitor.setCallback(MagicShutManager.getInstance(this));
        monitor.bindRemoteService(this);

        receiver = new MagicShutEventReceiver(this);
        IntentFilter filter = new IntentFilter("com.dravavel.apphypnotist.ACTION_RUNNING_APPS_CHANGED");
        // Registered at run time and unregistered first in onDestroy, so the number ball follows
        // the count only while the service is alive.
        registerReceiver(receiver, filter);

        // The number ball goes up on every creation, whether or not magic shut is switched on.
        showNumBall();
        // The notification-box invitation and the One promotion wait on the home screen until
        // tapped once; they come with magic shut, not with a cry ball that started the service.
        if (MagicShutSwitch.isOpen(this)) {
            if (NotificationMonitor.isVersionSupported() && !GuideState.isNotificationGuideShown(this)) {
                addWindow(new WindowSmallBallEmail());
            }
            if (!GuideState.isOnceOneWindowShown(this)) {
                addWindow(new WindowSmallBallOne());
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent. In that case nothing is added or
        // removed.
        if (intent != null) {
            IFloatWindow window = intent.getParcelableExtra("window");
            if (window != null) {
                addWindow(window);
            }
            // One intent may carry both extras; the add runs first and the removal second.
            Class<? extends IFloatWindow> windowClass = (Class<? extends IFloatWindow>) intent.getSerializableExtra("windowClass");
            if (windowClass != null) {
                removeWindow(windowClass);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogHelper.logInfo(TAG, "onDestroy");
        unregisterReceiver(receiver);
        // Loops over a copy because removeWindow deletes from windowClasses, and changing the set
        // while iterating it would throw ConcurrentModificationException.
        for (Class<? extends IFloatWindow> windowClass : new ArrayList<Class<? extends IFloatWindow>>(windowClasses)) {
            removeWindow(windowClass);
        }
        NotificationMonitor.getInstance().clearCallback();
        NotificationMonitor.getInstance().unbindRemoteService(this);
        FloatWindowManager.onServiceDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The running-app count and the battery figure, as the other shut entries show them.
     */
    void showNumBall() {
        AppDataManager data = AppDataManager.getInstance();
        // The value from getPercent(1) is truncated to int, dropping any fraction.
        addWindow(new WindowSmallBallNum(data.getMonitoredPackages().size(), (int) data.getPercent(1)));
    }

    public void addWindow(IFloatWindow window) {
        // The set holds each class once, however many windows of that class are added, and
        // onDestroy removes windows by class.
        windowClasses.add(window.getClass());
        controller.addWindow(window);
    }

    public void removeWindow(Class<? extends IFloatWindow> window) {
        windowClasses.remove(window);
        controller.removeWindow(window);
    }
}
