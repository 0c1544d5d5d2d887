/*
 * Recreates a WindowSmallBallOne from a parcel without reading any data, matching its empty
 * writeToParcel. newArray returns a typed array of the given size.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

final class WindowSmallBallOneCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowSmallBallOne();
    }

    @Override
    public IFloatWindow[] newArray(int size) {
        return new WindowSmallBallOne[size];
    }
}
