/*
 * Builds WindowManager.LayoutParams for a full-screen overlay window: overlay type from
 * OverlayUtil, RGBA_8888 format, top-start gravity and match-parent width and height.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.layout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.util.OverlayUtil;

public class WindowParamsFactory {

    /**
     * A measure spec with no size constraint, which lets a view measure at its natural size.
     */
    public static final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.type = OverlayUtil.getOverlayType(context);
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // OR-ed into the existing flags so the window lays out over the whole screen instead of
        // staying inside decor such as the status bar.
        windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        return windowParams;
    }
}
