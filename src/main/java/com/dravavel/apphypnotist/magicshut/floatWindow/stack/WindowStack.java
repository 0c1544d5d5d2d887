package com.dravavel.apphypnotist.magicshut.floatWindow.stack;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

/**
 * Contract for tracking float windows: add one, remove by class, and get the top window.
 */
public interface WindowStack {

    void addWindow(IFloatWindow window);

    void removeWindow(Class<? extends IFloatWindow> window);

    IFloatWindow getTopWindow();

}
