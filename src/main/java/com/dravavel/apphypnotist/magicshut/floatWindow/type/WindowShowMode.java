package com.dravavel.apphypnotist.magicshut.floatWindow.type;

/**
 * 窗口模式，分别是在所有app和Home界面展示。
 */
public enum WindowShowMode {
    /**所有应用展示*/
    SHOWING_ALL_THE_TIME,
    /**仅在Home界面展示*/
    SHOWING_ONLY_AT_HOME
}
