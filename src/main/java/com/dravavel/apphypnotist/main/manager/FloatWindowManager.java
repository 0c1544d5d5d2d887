/*
 * Keeps at most one mask and one guide window in static fields, so a show does nothing while its
 * window exists and a hide does nothing when it does not. The mask is an AppSleepManager listener
 * exactly while it is attached. Its layout params are kept so toggleTouchable can flip a single
 * flag and apply them again. Both windows fill the screen from the top-left, using the overlay
 * type from OverlayUtil and the RGBA_8888 format.
 */
package com.dravavel.apphypnotist.main.manager;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.util.OverlayUtil;
import com.dravavel.apphypnotist.main.guide.FloatWindowGuideView;
import com.dravavel.apphypnotist.main.view.FloatWindowView;

/**
 * Shows the full-screen mask of a sleep session (FloatWindowView) as an overlay window. The mask
 * lets touches through until toggleTouchable makes its result buttons usable. Also shows the
 * guide over the accessibility settings (FloatWindowGuideView), which takes focus for Back.
 */
public class FloatWindowManager {

    private static FloatWindowView floatWindow;

    private static WindowManager.LayoutParams floatWindowParams;

    private static FloatWindowGuideView guideWindow;

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private static WindowManager.LayoutParams createParams(Context context, int flags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = OverlayUtil.getOverlayType(context);
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_LAYOUT_IN_SCREEN is always set and the caller's flags are added on top; the guide
        // passes 0, which leaves it focusable and touchable.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | flags;
        return params;
    }

    public static void showFloatWindow(Context context, Application application) {
        if (floatWindow != null) {
            return;
        }
        floatWindow = new FloatWindowView(context, application);
        floatWindowParams = createParams(context, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Registered before addView and removed before removeView in destroyFloatWindow, so
        // registration and removal stay paired.
        AppSleepManager.getInstance().addListener(floatWindow);
        getWindowManager(context).addView(floatWindow, floatWindowParams);
    }

    public static void destroyFloatWindow(Context context) {
        if (floatWindow != null) {
            AppSleepManager.getInstance().removeListener(floatWindow);
            getWindowManager(context).removeView(floatWindow);
            floatWindow = null;
            // The params are cleared with the view, and the next show builds new ones, so the mask
            // always starts untouchable.
            floatWindowParams = null;
        }
    }

    public static void toggleTouchable(Context context) {
        if (floatWindow != null) {
            // XOR flips the flag: the first call makes the mask touchable and the second lets
            // touches pass through again. FLAG_NOT_FOCUSABLE stays set throughout.
            floatWindowParams.flags ^= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            getWindowManager(context).updateViewLayout(floatWindow, floatWindowParams);
        }
    }

    public static boolean isFloatWindowShown() {
        return floatWindow != null;
    }

    public static void showGuideWindow(Context context) {
        if (guideWindow == null) {
            guideWindow = new FloatWindowGuideView(context);
            getWindowManager(context).addView(guideWindow, createParams(context, 0));
        }
    }

    public static void hideGuideWindow(Context context) {
        if (guideWindow != null) {
            getWindowManager(context).removeView(guideWindow);
            guideWindow = null;
        }
    }

    public static void onGuideServiceDestroyed(Context context) {
        // Removes any guide window when the guide service ends, so the window does not outlive the
        // service that showed it.
        hideGuideWindow(context);
    }
}
