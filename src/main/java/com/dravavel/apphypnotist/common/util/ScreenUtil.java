/*
 * Screen measurement helpers plus a screen-on check. Bar heights come from framework dimension
 * resources: one by reflection on an internal R class, one by resource name. Each returns 0 when
 * its lookup fails.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import java.lang.reflect.Field;

public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5, plus 0.5 makes 28 px.
        return (int) (dp * scale + 0.5f);
    }

    //屏幕宽度
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    //高度
    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    //statusBar高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the internal dimen class by reflection. Any failure, including a missing
            // field, leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e1) {
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            Resources resources = context.getResources();
            // An unknown name gives id 0, and the lookup then throws. The exception is caught
            // here, so the method returns 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
        }
        return result;
    }

    public static boolean isScreenOn(Context context){

        boolean b = true ;
        LogHelper.logInfo("NotificationTimer","screnn mode into method start sdk version is = "+ Build.VERSION.SDK_INT);
        // Below KITKAT_WATCH the screen is assumed to be on. From then on the result is true when
        // any display reports STATE_ON, so an external display that is on counts even if the
        // built-in one is off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            b = false;
            LogHelper.logInfo("NotificationTimer", "screnn mode into method in if count = "+((DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays().length);
            for (Display display:
                 ((DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) {
                LogHelper.logInfo("NotificationTimer","state = " + display.getState());
                if(display.getState() == Display.STATE_ON){
                    b=true;
                }
            }
        }
        return b;
    }

}
