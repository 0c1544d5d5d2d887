/*
 * Small ball with a cup icon, shown only at home with priority 3. A tap opens the new-collection
 * window and then removes this ball. Its layout params come from the ball view, so asking for them
 * builds the ball first if needed. Nothing is written to a Parcel.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.MagicSmallWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.SmallBallView;
import com.yirga.shutapp.R;

public class WindowSmallBallNewCollection implements View.OnClickListener, IFloatWindow {
    /**
     * Built once in createView; later calls return it unchanged.
     */
    private MagicSmallWindow ball;


    @Override
    public View createView(Context context) {
        if (ball == null) {
            ball = new MagicSmallWindow(context);
            ImageView icon = (ImageView) ball.findViewById(com.facebook.R.id.icon);
            icon.setImageResource(R.drawable.small_full_cup_smoke);
            ball.setOnClickListener(this);
        }

        return ball;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context) {
        // Calls createView so the params can be requested before the ball is shown.
        return ((SmallBallView) createView(context)).getWindowParams();
    }

    @Override
    public int getPriority() {
        // Priority 3 lies between the email ball (2) and the cry ball (4).
        return 3;
    }

    @Override
    public WindowShowMode getMode() {
        return WindowShowMode.SHOWING_ONLY_AT_HOME;
    }

    @Override
    public int getId() {
        return WindowTypes.smallBallNewCollection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void onClick(View v) {
        // The collection window is added before this ball is removed, and both calls use the
        // tapped view's context.
        FloatWindowManager.addWindow(v.getContext(), new WindowNewCollection());
        FloatWindowManager.removeWindow(v.getContext(), getClass());
    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowSmallBallNewCollectionCreator();
}
