package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;

/**
 * Builds the same type as WindowSmallBallNewCollectionCreator and reads nothing from the parcel.
 */
final class WindowSmallBallNewCollectionAltCreator implements Parcelable.Creator<IFloatWindow> {
    @Override
    public IFloatWindow createFromParcel(Parcel source) {
        return new WindowSmallBallNewCollection();
    }
    @Override
    public IFloatWindow[] newArray(int size) {
        // The array is typed to the concrete class, so storing other types throws.
        return new WindowSmallBallNewCollection[size];
    }
}
