/*
 * Turns app enter and exit broadcasts into home state for a HomeWindowController: an exit marks it
 * at home and shows its top window, while any other action marks it away and hides the shown
 * window.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听应用进入/退出的广播，退出时视为回到主屏幕
 */

class HomeReceiver extends BroadcastReceiver {
    final  HomeWindowController homeProxy;

    HomeReceiver(HomeWindowController homeProxy) {
        this.homeProxy = homeProxy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("FwControllerHomeProxy", "onReceive, " + action);
        if (action.equals("com.dravavel.apphypnotist.APP_EXIT")){
            homeProxy.atHome = true;
            homeProxy.showTopPriority();
        }
        else {
            homeProxy.atHome = false;
            homeProxy.hideWindow();
        }
    }
}
