/*
 * Routes float window add and remove requests either straight to a stored MagicShutService
 * instance or, when none is stored, through MagicShutService's static show and hide calls with a
 * Context. onServiceCreate stores the service and onServiceDestroy clears it. That static field is
 * the only state that picks the route, so calls made before creation or after destruction take the
 * static path.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow;

import android.content.Context;
import android.util.Log;

import com.dravavel.apphypnotist.magicshut.MagicShutService;

/**
 * 悬浮窗管理
 */
public class FloatWindowManager {
    /**MagicShutService 对象*/
    static MagicShutService service;

    /**添加 FloatWindow*/
    public static void addWindow(Context context , IFloatWindow window) {
        Log.d("FwManager", "addWindow(), " + window);
        // A null service means no instance has been stored, so the request goes out with the
        // context instead of to an instance method.
        if (service == null) {
            Log.d("FwManager", "addWindow() remote, " + window);
            addWindowRemote(context, window);
        } else {
            Log.d("FwManager", "addWindow() local, " + window);
            service.addWindow(window);
        }
    }

    /**删除 FloatWindow*/
    public static void removeWindow(Context context, Class<? extends IFloatWindow> window) {
        Log.d("FwManager", "removeWindow(), " + window);
        // Same local or remote split as addWindow, but only the window class is passed, not an
        // instance.
        if (service == null) {
            removeWindowRemote(context, window);
        } else {
            service.removeWindow(window);
        }
    }

    /**
     * 服务开启
     */
    public static void onServiceCreate(MagicShutService service) {
        Log.d("FwManager", "onServiceCreate()");
        FloatWindowManager.service = service;
    }
    /**
     * 服务关闭
     */
    public static void onServiceDestroy(){
        Log.d("FwManager", "onServiceDestroy()");
        FloatWindowManager.service = null;
    }

    private static void addWindowRemote(Context context, IFloatWindow window) {
        Log.d("FwManager", "       addWindowRemote(), " + window);
        MagicShutService.showWindow(context, window);
    }

    private static void removeWindowRemote(Context context, Class<? extends IFloatWindow> window) {
        Log.d("FwManager", "        removeWindowRemote(), " + window);
        MagicShutService.hideWindow(context, window);
    }
}
