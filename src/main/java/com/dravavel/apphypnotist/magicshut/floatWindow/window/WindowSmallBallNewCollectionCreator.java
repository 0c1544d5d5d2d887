/*
 * Recreates a WindowSmallBallNewCollection from a parcel without reading any fields, so the
 * restored window starts empty. newArray returns a typed array of the given length.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

final class WindowSmallBallNewCollectionCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowSmallBallNewCollection();
    }
    @Override
    public IFloatWindow[] newArray(int size) {
        return new WindowSmallBallNewCollection[size];
    }
}
