/*
 * Provides a floating small ball that shows the icon of the app behind the latest notification.
 * When tapped while notifications are pending, it asks the shut manager to show them and reports
 * click statistics. The view is built once in createView and reused by createLayoutParams and
 * update, so update relies on createView having run first. The ball parcels no state, so its
 * creator builds a fresh instance, and it is shown all the time with priority 1.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.magicshut.MagicShutManager;
import com.dravavel.apphypnotist.magicshut.NotificationMonitor;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.Updatable;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.IconBallView;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.SmallBallView;

import java.util.List;

public class WindowSmallBallNotification implements View.OnClickListener, IFloatWindow, Updatable {

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowSmallBallNotificationCreator();
    /**
     * Stays null until createView runs, and update dereferences it, so update must not be called
     * before the view exists.
     */
    private IconBallView ballView;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public View createView(Context context) {
        // The null check means later calls return the same view and do not re-read the icon or
        // re-attach the listener.
        if (ballView == null) {
            ballView = new IconBallView(context, getNotificationIcon());
            ballView.setOnClickListener(this);
        }
        return ballView;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        // Goes through createView so the params come from the same single ball view, which is
        // created here if needed.
        return ((SmallBallView) createView(context)).getWindowParams();
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void update(Updatable data) {
        // The argument is ignored: each call re-reads the latest notification's icon, so any
        // update refreshes the ball.
        ballView.setIcon(getNotificationIcon());
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ALL_THE_TIME;
    }

    @Override
    public int getId() {
        return WindowTypes.codeTen;
    }

    // Icon of the app that posted the most recent notification, or null if there is none.
    private Drawable getNotificationIcon() {
        Drawable icon = null;
        NotificationMonitor monitor = NotificationMonitor.getInstance();
        // When the key list is null or empty, the icon stays null.
        List<String> keys = monitor.getNotificationKeys();
        if (keys != null && keys.size() > 0) {
            // The last key is taken as the most recent notification; for example, keys [a, b, c]
            // give the icon of c's package.
            NotificationMonitor.NotificationInfo last = monitor.getNotifications().get(keys.get(keys.size() - 1));
            icon = AppDataManager.getInstance().getAppIcon(last.packageName);
        }
        return icon;
    }

    @Override
    public void onClick(View v) {
        NotificationMonitor monitor = NotificationMonitor.getInstance();
        final int count = monitor.getNotificationCount();
        // With a count of zero, a tap does nothing at all, including no reporting.
        if (count > 0) {
            // The notifications are shown through the manager before any statistics are sent.
            dismissAll(v.getContext());
            ReportUtil.reportKey("nf_clickNotificationBall");
            ReportUtil.reportCount("nf_notificationCount", count);
            List<String> keys = monitor.getNotificationKeys();
            if (keys != null && keys.size() > 0) {
                // The stored collections count is reported only when the latest key contains the
                // app's own package. For example, a stored count of 3 reports
                // ShowsCollectionItem3, and an unset value gives ShowsCollectionItem0.
                if (keys.get(keys.size() - 1).contains("com.yirga.shutapp")) {
                    int collectionCount = AppSettings.getInt2(v.getContext(), "ARServerCollectionsCount", 0);
                    String formatStr="ShowsCollectionItem";
                    formatStr+=collectionCount;
                    ReportUtil.reportValue("nf_notificationCollectionShow", formatStr);
                }
            }

        }
    }

    private void dismissAll(Context context) {
        MagicShutManager.getInstance(context).showNotification();
    }
}
