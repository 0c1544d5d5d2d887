/*
 * Descriptor for the notification float window. It builds one NotificationWindow on demand, uses
 * the shared layout params and has priority 15, shown at all times. As an Updatable it carries no
 * data, since getData returns null. update ignores its argument and only asks the existing view to
 * refresh; nothing is written to a Parcel.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.Updatable;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.WindowParamsFactory;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.NotificationWindow;

public class WindowNotification implements IFloatWindow, Updatable {
    /**
     * Stays null until createView runs, and after that the same view is reused.
     */
    private NotificationWindow view;

    @Override
    public View createView(Context context) {
        if (view == null) {
            view = new NotificationWindow(context);
        }
        return view;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        return WindowParamsFactory.createLayoutParams(context);
    }

    @Override
    public int getPriority() {
        return 15;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ALL_THE_TIME;
    }

    @Override
    public Object getData() {
        // The window carries no payload, so callers always get null.
        return null;
    }

    @Override
    public void update(Updatable update) {
        // If an update arrives before createView, nothing happens, because there is no view yet.
        if (view != null) {
            view.refresh();
        }
    }

    @Override
    public int getId() {
        return WindowTypes.notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowNotificationCreator();
}
