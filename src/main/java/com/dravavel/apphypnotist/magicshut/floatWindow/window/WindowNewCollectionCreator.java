/*
 * A Parcelable.Creator that rebuilds a WindowNewCollection without reading the parcel. The writing
 * side must therefore write nothing for it, or the values that follow in the same parcel would be
 * read from the wrong position.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

/**
 * Reads nothing from the parcel; the window comes back in its default state.
 */
final class WindowNewCollectionCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowNewCollection();
    }
    @Override
    public IFloatWindow[] newArray(int size) {
        // The array is typed to the concrete class, so storing other types throws.
        return new WindowNewCollection[size];
    }
}
