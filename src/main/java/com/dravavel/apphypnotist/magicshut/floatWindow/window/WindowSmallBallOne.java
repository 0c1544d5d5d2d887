/*
 * Provides a small floating ball with a fixed icon. When tapped, it marks a guide state, reports
 * the click, and swaps itself for the full WindowOne. It shows only at home with priority 6 and
 * writes nothing to a parcel, so its creator builds a fresh instance.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.MagicSmallWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.SmallBallView;
import com.yirga.shutapp.R;

public class WindowSmallBallOne implements View.OnClickListener, IFloatWindow {

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowSmallBallOneCreator();
    private MagicSmallWindow ballView;

    @Override
    public View createView(Context context) {
        // Built once: the icon is set on the layout's icon view and the click listener is attached
        // only at creation, then the same view is reused.
        if (ballView == null) {
            ballView = new MagicSmallWindow(context);
            ImageView iconView = (ImageView) ballView.findViewById(R.id.icon);
            iconView.setImageResource(R.drawable.smallball_one);
            ballView.setOnClickListener(this);
        }
        return ballView;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        return ((SmallBallView) createView(context)).getWindowParams();
    }

    @Override
    public int getPriority() {
        return 6;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ONLY_AT_HOME;
    }

    @Override
    public int getId() {
        return WindowTypes.codeThirteen;
    }

    @Override
    public void onClick(View v) {
        // Records that the one window has been shown, using the application context rather than
        // the view's own context.
        GuideState.markOnceOneWindowShown(v.getContext().getApplicationContext());
        ReportUtil.reportKey("nf_one_small_ball_click");
        // Replace the small ball with the full window.
        FloatWindowManager.addWindow(v.getContext(), new WindowOne());
        // The full window is added before this ball is removed, and removal goes by this class
        // rather than by this instance.
        FloatWindowManager.removeWindow(v.getContext(), getClass());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
