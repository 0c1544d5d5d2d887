/*
 * Builds a fresh WindowOne from a parcel and ignores the parcel's contents. newArray allocates a
 * typed WindowOne array of the requested size.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

final class WindowOneCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowOne();
    }

    @Override
    public IFloatWindow[] newArray(int size) {
        return new WindowOne[size];
    }
}
