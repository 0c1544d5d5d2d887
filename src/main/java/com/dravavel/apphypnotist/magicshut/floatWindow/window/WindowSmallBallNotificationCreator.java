/*
 * Recreates a WindowSmallBallNotification from a parcel without reading any data, which matches
 * its empty writeToParcel. newArray returns a typed array of the given size.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

final class WindowSmallBallNotificationCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowSmallBallNotification();
    }

    @Override
    public IFloatWindow[] newArray(int size) {
        return new WindowSmallBallNotification[size];
    }
}
