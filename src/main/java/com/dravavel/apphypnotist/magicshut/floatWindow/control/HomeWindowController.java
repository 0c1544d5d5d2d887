/*
 * Holds windows meant only for home in their own stack and shows the stack's top through the
 * wrapped controller while atHome is true. HomeReceiver flips atHome and calls showTopPriority or
 * hideWindow as the user leaves or enters apps. currentWindow tracks the window last handed to the
 * wrapped controller, so a switch adds the new window before removing the old class.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.stack.ArrayWindowStack;

/**
 *针对 SHOWING_ONLY_AT_HOME 的窗口控制
 */

public class HomeWindowController implements WindowController {
    private final WindowController controller;
    private final  Context context;
    private final ArrayWindowStack windowStack;
    /**当前FloatWindow*/
    private IFloatWindow currentWindow;
    boolean atHome;
    private BroadcastReceiver receiver;
    private boolean registered;

    public HomeWindowController(Context context, WindowController controller) {
        receiver = new HomeReceiver(this);
        this.controller = controller;
        this.context = context;
        // Starts away from home, so added windows wait in the stack until an exit broadcast
        // arrives.
        this.atHome = false;
        windowStack = new ArrayWindowStack();
        currentWindow = null;
        registerReceiver();
    }

    private void registerReceiver() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dravavel.apphypnotist.APP_ENTER");
            filter.addAction("com.dravavel.apphypnotist.APP_EXIT");
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    @Override
    public void addWindow(IFloatWindow window) {
        Log.d("FwControllerHomeProxy", "addWindow(), " + window);
        // Null and a window equal to the one already shown are ignored.
        if (window != null && (currentWindow == null || !currentWindow.equals(window))) {
            windowStack.addWindow(window);
            if (atHome)
                showTopPriority();
        }
    }

    @Override
    public void removeWindow(Class<? extends IFloatWindow> window) {
        Log.d("FwControllerHomeProxy", "removeWindow(), " + window);
        // Classes not in this stack are left alone, so a removal meant for the system side passes
        // through with no effect here.
        if (windowStack.hasWindow(window)) {
            controller.removeWindow(window);
            windowStack.removeWindow(window);
            if (currentWindow != null &&
                    currentWindow.getClass() == window) {
                currentWindow = null;
            }
            Log.d("FwControllerHomeProxy", "isAtHome: " + atHome);
            if(atHome)
                showTopPriority();
        }
    }

    @Override
    public boolean hasWindow() {
        return currentWindow != null;
    }

    final void showTopPriority(){
        Log.d("FwControllerHomeProxy", "showTopPriority()");
        IFloatWindow windowToShow = windowStack.getTopWindow();
        // The top window is added before the old one is removed, and the old class is removed only
        // when it differs, so re-showing the same window leaves it up.
        controller.addWindow(windowToShow);
        if(currentWindow != null && windowToShow.getClass() != currentWindow.getClass())
            controller.removeWindow(currentWindow.getClass());
        currentWindow = windowToShow;
    }

    final void hideWindow(){
        if(currentWindow != null){
            controller.removeWindow(currentWindow.getClass());
            currentWindow = null;
        }
    }
}
