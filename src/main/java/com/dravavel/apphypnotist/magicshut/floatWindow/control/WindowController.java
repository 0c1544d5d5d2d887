package com.dravavel.apphypnotist.magicshut.floatWindow.control;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

/**
 * 接口:管理Windows
 */

public interface WindowController {

    /**添加FloatWindow*/
    void addWindow(IFloatWindow windows);
    /**移除FloatWindow*/
    void removeWindow(Class<? extends IFloatWindow> windows);
    /**判断当前是否有FloatWindow*/
    boolean hasWindow();
}
