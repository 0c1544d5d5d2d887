/*
 * Provides a small floating ball that shows a number and a battery value, only on the home screen
 * and only while MagicShutSwitch reports open. The two ints travel three ways: through the
 * constructor, through a Bundle from getData that another instance's update reads back, and
 * through a parcel written in the same order the creator reads it. The view is made once and
 * redrawn in place.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.magicshut.MagicShutSwitch;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.IConditionalFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.Updatable;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.SmallBallNumView;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.SmallBallView;

public class WindowSmallBallNum implements IConditionalFloatWindow, Updatable {

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowSmallBallNumCreator();
    private SmallBallNumView ballView;
    /**
     * Both values are replaced by update from another instance's bundle before the ball is
     * redrawn.
     */
    private int num;
    private int battery;

    public WindowSmallBallNum(int number, int battery) {
        this.num = number;
        this.battery = battery;
    }

    @Override
    public View createView(Context context) {
        if (ballView == null) {
            ballView = new SmallBallNumView(context, num, battery);
        }
        return ballView;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        return ((SmallBallView) createView(context)).getWindowParams();
    }

    @Override
    public Object getData() {
        // The keys num and battery must match the ones update reads back.
        Bundle b = new Bundle();
        b.putInt("num", num);
        b.putInt("battery", battery);
        return b;
    }

    @Override
    public void update(Updatable data) {
        // Reads the two keys that getData writes; for example, a bundle holding num=5 and
        // battery=80 sets both fields and redraws the existing ball with 5 and 80.
        Bundle b = (Bundle) data.getData();
        num = (Integer) b.get("num");
        battery = (Integer) b.get("battery");
        ballView.update(num, battery);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ONLY_AT_HOME;
    }

    @Override
    public int getId() {
        return WindowTypes.codeEleven;
    }

    @Override
    public boolean canShow(Context context) {
        // The window may show only while the switch reports open; priority and mode alone do not
        // decide it.
        return MagicShutSwitch.isOpen(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing num before battery matches the creator's two readInt calls, so swapping either
        // side swaps the values.
        dest.writeInt(num);
        dest.writeInt(battery);
    }
}
