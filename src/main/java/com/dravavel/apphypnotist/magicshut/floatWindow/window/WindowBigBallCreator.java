/*
 * Rebuilds a WindowBigBall from a parcel by reading two ints. Arguments are evaluated left to
 * right, so the first int read is passed as the first constructor argument.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

final class WindowBigBallCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowBigBall(source.readInt(), source.readInt());
    }

    @Override
    public IFloatWindow[] newArray(int size) {
        return new WindowBigBall[size];
    }
}
