/*
 * Reads display metrics in pixels: the default display's size through WindowManager, and the
 * status bar height looked up by reflection on the platform's internal dimension resource class.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.layout;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 小球相关工具
 */
public class ScreenUtil {

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // Any failure in the reflective lookup is caught and printed and 0 is returned, so callers
        // must handle a zero height.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            height = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
}
