/*
 * Descriptor for the notification guide window. It builds one NotificationGuideWindow on demand,
 * uses the shared layout params and has priority 10, shown at all times, and it writes nothing to
 * a Parcel. The email small ball adds it in place of itself when tapped.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.WindowParamsFactory;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.NotificationGuideWindow;

public class WindowNotificationGuide implements IFloatWindow {

    /**
     * Built on the first createView call; the Context of later calls is ignored.
     */
    private NotificationGuideWindow view;

    @Override
    public View createView(Context context) {
        if (view == null) {
            view = new NotificationGuideWindow(context);
        }
        return view;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        return WindowParamsFactory.createLayoutParams(context);
    }

    @Override
    public int getPriority() {
        // Has the same priority, 10, as the big ball and the shut-ok ball.
        return 10;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ALL_THE_TIME;
    }

    @Override
    public int getId() {
        return WindowTypes.notificationGuide;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowNotificationGuideCreator();
}
