package com.dravavel.apphypnotist.magicshut.floatWindow.stack;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

import java.util.ArrayList;

/**
 * Keeps floating windows in a list in which addWindow lets each priority appear only once,
 * evicting an earlier window with the same priority. The top window is the one with the highest
 * priority.
 */
public class ArrayWindowStack implements WindowStack {
    ArrayList<IFloatWindow> windows = new ArrayList<>();

    @Override
    public void addWindow(IFloatWindow window) {
        for (IFloatWindow w : windows) {
            if (w.getPriority() == window.getPriority()) {
                // Breaking right after remove matters: advancing the for-each iterator after
                // changing the list would throw ConcurrentModificationException.
                windows.remove(w);
                break;
            }
        }
        windows.add(window);
    }

    @Override
    public void removeWindow(Class<? extends IFloatWindow> clazz) {
        for (IFloatWindow w : windows) {
            // Compares exact runtime classes, so subclasses of clazz do not match, and only the
            // first match is removed.
            if (w.getClass() == clazz) {
                windows.remove(w);
                break;
            }
        }
    }

    public boolean hasWindow(Class<? extends IFloatWindow> clazz) {
        for (IFloatWindow w : windows) {
            if (w.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IFloatWindow getTopWindow() {
        IFloatWindow top = null;
        for (IFloatWindow w : windows) {
            if (top == null) {
                top = w;
            } else if (w.getPriority() > top.getPriority()) {
                top = w;
            }
        }
        return top;
    }
}
