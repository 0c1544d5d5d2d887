package com.dravavel.apphypnotist.main.manager;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.util.OverlayUtil;
import com.dravavel.apphypnotist.main.view.FloatWindowView;

/**
 * Shows the full-screen mask of a sleep session (FloatWindowView) as an overlay window. The mask
 * lets touches through until toggleTouchable makes its result buttons usable.
 */
public class FloatWindowManager {

    private static FloatWindowView floatWindow;

    private static WindowManager.LayoutParams floatWindowParams;

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static void showFloatWindow(Context context, Application application) {
        if (floatWindow != null) {
            return;
        }
        floatWindow = new FloatWindowView(context, application);
        floatWindowParams = new WindowManager.LayoutParams();
        floatWindowParams.type = OverlayUtil.getOverlayType(context);
        floatWindowParams.format = PixelFormat.RGBA_8888;
        floatWindowParams.gravity = Gravity.TOP | Gravity.START;
        floatWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        floatWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        floatWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        AppSleepManager.getInstance().addListener(floatWindow);
        getWindowManager(context).addView(floatWindow, floatWindowParams);
    }

    public static void destroyFloatWindow(Context context) {
        if (floatWindow != null) {
            AppSleepManager.getInstance().removeListener(floatWindow);
            getWindowManager(context).removeView(floatWindow);
            floatWindow = null;
            floatWindowParams = null;
        }
    }

    public static void toggleTouchable(Context context) {
        if (floatWindow != null) {
            floatWindowParams.flags ^= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            getWindowManager(context).updateViewLayout(floatWindow, floatWindowParams);
        }
    }

    public static boolean isFloatWindowShown() {
        return floatWindow != null;
    }
}
