/*
 * Restores a WindowSmallBallNum from a parcel. Java evaluates arguments left to right, so the
 * first int read becomes num and the second becomes battery, matching writeToParcel.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

final class WindowSmallBallNumCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowSmallBallNum(source.readInt(), source.readInt());
    }

    @Override
    public IFloatWindow[] newArray(int size) {
        return new WindowSmallBallNum[size];
    }
}
