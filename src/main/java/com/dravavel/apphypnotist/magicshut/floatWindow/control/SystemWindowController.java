/*
 * Keeps every added float window in a stack and puts only the stack's top on screen through the
 * system WindowManager, tracking it as currentWindow. Adds and removes both update the stack and
 * then call showWindow, which swaps views only when the top is not equal to what is shown. A
 * same-class Updatable window is updated in place instead of stacked. Each newly shown window
 * triggers a permission-guarded broadcast carrying its id.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.control;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.IConditionalFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.Updatable;
import com.dravavel.apphypnotist.magicshut.floatWindow.stack.ArrayWindowStack;
import com.dravavel.apphypnotist.magicshut.floatWindow.stack.WindowStack;

/**
 * 控制Windows对象
 */
public class SystemWindowController implements WindowController {
    private final WindowStack registry;
    private IFloatWindow currentWindow;
    private final Context context;
    private WindowManager windowManager;
    public SystemWindowController(Context context) {
        this.context = context;
        registry = new ArrayWindowStack();
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void addWindow(IFloatWindow windows) {
        Log.d("WindowControllerBase","addWindow(), windows: " + windows);
        if (windows != null) {
            // When the shown window has the same class and is Updatable, the new window's data
            // goes into the shown one and nothing is stacked; the cast of the argument holds
            // because both share a class.
            if (currentWindow != null
                    && currentWindow.getClass() == windows.getClass()
                    && currentWindow instanceof Updatable) {
                Log.d("WindowControllerBase"," mCurrentShowing.update(: " + windows);
                ((Updatable) currentWindow).update((Updatable) windows);
            } else {
                registry.addWindow(windows);
                // The stack decides what shows, so the new window appears only if it ends up on
                // top.
                showWindow(registry.getTopWindow());
            }
        }
    }

    @Override
    public void removeWindow(Class<? extends IFloatWindow> windows) {
        Log.d("WindowControllerBase","removeWindow(), windows: " + windows);
        registry.removeWindow(windows);
        showWindow(registry.getTopWindow());
    }

    @Override
    public boolean hasWindow() {
        return currentWindow != null;
    }

    private void showWindow(IFloatWindow windows) {
        Log.d("WindowControllerBase","show(), windows:" + windows);
        // Example: A is shown and the top becomes B, so B's view is added, B's id broadcast, A's
        // view removed and B becomes current; if B is conditional and canShow is false, A is
        // removed and nothing shows. An empty stack gives null, which only removes the current
        // window.
        if (currentWindow == null || !currentWindow.equals(windows)) {
            if(windows instanceof IConditionalFloatWindow && !((IConditionalFloatWindow) windows).canShow(context)){
                if(currentWindow != null) {
                    Log.d("WindowControllerBase"," mWindowManager.removeViewImmediate: " + currentWindow);
                    windowManager.removeViewImmediate(currentWindow.createView(context));

                    currentWindow = null;
                }
                return;
            }
            if (windows != null) {
                Log.d("WindowControllerBase"," mWindowManager.addView: " + windows);
                windowManager.addView
                            (windows.createView(context),
                            windows.createLayoutParams(context));
                notifyWindowShow(windows);
            }
            if (currentWindow != null) {
                Log.d("WindowControllerBase"," mWindowManager.removeViewImmediate: " + currentWindow);
                windowManager.removeViewImmediate(currentWindow.createView(context));
            }
            currentWindow = windows;
        }
    }

    private void notifyWindowShow(IFloatWindow windows) {
        Log.d("WindowControllerBase","notifyFloatWindowShow()");
        // Receivers must hold the named permission to get this broadcast; the WindowId extra
        // carries the shown window's id.
        Intent intent = new Intent("com.dravavel.apphypnotist.magicshut.floatWindow.FLOAT_WIN_SHOW");
        intent.putExtra("WindowId", windows.getId());
        if(context != null) {
            context.sendBroadcast(intent, "com.yirga.shutapp.permission.signature");
        }
    }
}
