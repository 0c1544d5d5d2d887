/*
 * Descriptor for the big-ball float window. It keeps num and style, builds one BigWindow from them
 * on demand, uses the shared layout params and has priority 10, shown at all times. Only num and
 * style go into a Parcel, in that order, so the creator has to read them back in that order; the
 * view itself is never parceled.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.WindowParamsFactory;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.BigWindow;

/**
 * 大球相關。
 */

public class WindowBigBall implements IFloatWindow {

    private final int num;
    private final int style;

    /**
     * Built on the first createView call and then returned unchanged, so later Context arguments
     * are ignored.
     */
    private BigWindow view;

    public WindowBigBall(int num, int style) {
        this.num = num;
        this.style = style;
    }

    @Override
    public View createView(Context context) {
        if (view == null) {
            view = new BigWindow(context, num, style);
        }
        return view;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        return WindowParamsFactory.createLayoutParams(context);
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ALL_THE_TIME;
    }

    @Override
    public int getId() {
        return WindowTypes.bigBall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is num then style; reading must match it.
        dest.writeInt(num);
        dest.writeInt(style);
    }

    /**
     * The creator is typed as IFloatWindow, so unparceling yields the interface type.
     */
    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowBigBallCreator();

}
