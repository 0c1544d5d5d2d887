package com.dravavel.apphypnotist.magicshut.floatWindow;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;

/**
 * 接口：自定义windows
 */

public interface IFloatWindow extends Parcelable {

    /**通过WindowManager之后便可通过此方法获取对应id*/
    int getId();

    /**优先级*/
    int getPriority();

    /**创建View*/
    View createView(Context context);

    /**创建 LayoutParams*/
    WindowManager.LayoutParams createLayoutParams(Context context);

    /**获取当前模式*/
    WindowShowMode getMode();
}
