/*
 * Handles two broadcast actions. A finished shut adds the "shut done" window through
 * FloatWindowManager, and an announced shut starts loading that window's frame animation ahead of
 * time. Any other action is ignored.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowShutOkBall;

/**
 * The shut window's broadcasts about a magic shut (start type 2): a coming shut preloads the frame
 * animation of the "shut done" window, and a shut that succeeded shows that window.
 */
public class ShutResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dravavel.apphypnotist.floatwindow.SHUT_SUCCESSED".equals(action)) {
            FloatWindowManager.addWindow(context, new WindowShutOkBall());
        } else if ("com.dravavel.apphypnotist.floatwindow.PRESTRAIN_ANIMATION".equals(action)) {
            // The size of ivOK in float_window_shutok, where ShutOkWindow plays the animation.
            int size = ScreenUtil.dpToPx(context, 120);
            // The same pixel size goes in as both width and height, so the frames are loaded
            // square.
            GameAdHelper.getInstance(context).loadFrameAnimationAsync(size, size);
        }
    }
}
