/*
 * Small ball with an email icon, shown only at home with priority 2. A tap replaces it with the
 * notification guide window, records the guide click in GuideState and reports a key, in that
 * order. Inside openGuideBall, this ball is removed before the guide window is added. Its layout
 * params come from the ball view, so asking for them builds the ball if needed. Nothing is written
 * to a Parcel.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.MagicSmallWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.SmallBallView;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.yirga.shutapp.R;

public class WindowSmallBallEmail implements View.OnClickListener, IFloatWindow {
    /**
     * Built once in createView; the icon and the listener are attached only then.
     */
    private MagicSmallWindow ball;


    @Override
    public View createView(Context context) {
        if (ball == null) {
            ball = new MagicSmallWindow(context);
            ImageView icon = (ImageView) ball.findViewById(com.facebook.R.id.icon);
            icon.setImageResource(R.drawable.smallball_email);
            ball.setOnClickListener(this);
        }

        return ball;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        // Goes through createView so the ball exists before its window params are read.
        return ((SmallBallView) createView(context)).getWindowParams();
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public WindowShowMode getMode() {
        // Unlike the cry ball, this one is limited to the home screen.
        return WindowShowMode.SHOWING_ONLY_AT_HOME;
    }

    @Override
    public int getId() {
        return WindowTypes.smallBallEmail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowSmallBallEmailCreator();

    @Override
    public void onClick(View v) {
        // The swap happens first, then the state change and the report, all using the tapped
        // view's context.
        openGuideBall(v.getContext());

        // Records that the guide ball was clicked; what that state controls is kept in GuideState.
        GuideState.markNotificationBallGuideClick(v.getContext());

        ReportUtil.reportKey("nf_openNotificaitonGuideBall");
    }

    private void openGuideBall(Context context) {
        // This ball is removed before the guide window is added.
        hideSelf(context);
        showGuideWindow(context);
    }

    private void showGuideWindow(Context context) {
        // A new guide descriptor is created on every tap.
        FloatWindowManager.addWindow(context, new WindowNotificationGuide());
    }

    private void hideSelf(Context context) {
        // Removal is by this descriptor's class.
        FloatWindowManager.removeWindow(context, getClass());
    }
}
