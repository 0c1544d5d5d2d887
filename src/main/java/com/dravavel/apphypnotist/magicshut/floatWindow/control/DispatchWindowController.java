/*
 * Sorts float windows between two controllers by show mode: SHOWING_ONLY_AT_HOME windows go to the
 * home controller and every other mode goes to the system controller. The home controller is built
 * around the same system controller, so home windows are also put on screen through it. That is
 * why hasWindow asks only the system side. Adds and removes must run on the main thread, or
 * checkMainThread throws.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.control;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;

/**
 * 分配Windows交给 HomeWindowController和SystemWindowController 进行管理
 */

public class DispatchWindowController implements WindowController {
    private final Context context;
    WindowController systemController;
    WindowController homeController;

    public DispatchWindowController(Context context) {
        this.context = context;
        systemController = new SystemWindowController(context);
        homeController = new HomeWindowController(context, systemController);
    }

    @Override
    public void addWindow(IFloatWindow windows) {
        checkMainThread();
        selectController(windows).addWindow(windows);
    }

    private WindowController selectController(IFloatWindow window) {
        return window.getMode() == WindowShowMode.SHOWING_ONLY_AT_HOME?
                homeController : systemController;
    }

    @Override
    public void removeWindow(Class<? extends IFloatWindow> windows) {
        Log.d(TAG_NAME,"removeWindow, " + windows);
        checkMainThread();
        // Removal takes only a class, so both controllers are asked; the home controller goes
        // first because it forwards the removal to the system controller itself when its stack
        // holds that class.
        homeController.removeWindow(windows);
        systemController.removeWindow(windows);
    }

    @Override
    public boolean hasWindow() {
        return systemController.hasWindow();
    }

    private static final String TAG_NAME = "WindowController";
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.d(TAG_NAME,"not in mainThread");
            throw new RuntimeException("remove and add window must be called in mainThread!");
        }
    }
}
