package com.dravavel.apphypnotist.magicshut.floatWindow;

/**
 * 接口:刷新Windows
 */
public interface Updatable {
    /**update传Updatable更新*/
    void update(Updatable dest);

    /**getData获取Window的数据*/
    Object getData();
}
