package com.dravavel.apphypnotist.magicshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;
import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowShutOkBall;

/**
 * Broadcasts MagicShutService acts on: a new running-app count refreshes the ball, a magic shut
 * that succeeded shows the "shut done" window, and a coming shut preloads its frame animation.
 */
class MagicShutEventReceiver extends BroadcastReceiver {
    final MagicShutService service;

    MagicShutEventReceiver(MagicShutService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dravavel.apphypnotist.ACTION_RUNNING_APPS_CHANGED".equals(action)) {
            service.showNumBall();
        } else if ("com.dravavel.apphypnotist.floatwindow.SHUT_SUCCESSED".equals(action)) {
            service.addWindow(new WindowShutOkBall());
        } else if ("com.dravavel.apphypnotist.floatwindow.PRESTRAIN_ANIMATION".equals(action)) {
            // The size of ivOK in float_window_shutok, where ShutOkWindow plays the animation.
            int size = ScreenUtil.dpToPx(context, 120);
            GameAdHelper.getInstance(context).loadFrameAnimationAsync(size, size);
        }
    }
}
