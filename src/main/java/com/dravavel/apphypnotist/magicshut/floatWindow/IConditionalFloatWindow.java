package com.dravavel.apphypnotist.magicshut.floatWindow;

import android.content.Context;

/**
 * 接口:windows类型2
 */

public interface IConditionalFloatWindow extends IFloatWindow{
    /**canShow 判断是否可以展示*/
    boolean canShow(Context context);
}
