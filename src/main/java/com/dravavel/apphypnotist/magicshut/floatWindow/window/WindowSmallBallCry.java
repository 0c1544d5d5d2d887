/*
 * Small ball with a cancel icon, shown at all times with priority 4. A tap opens the main activity
 * with a guide extra, removes this window and reports a click key. Its layout params come from the
 * ball view itself, so createLayoutParams calls createView and builds the ball if it does not
 * exist yet. Nothing is parceled.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.content.Intent;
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
import com.yirga.shutapp.R;

public class WindowSmallBallCry implements View.OnClickListener, IFloatWindow {
	/**
	 * Built once; the icon and the click listener are set only when it is first created.
	 */
	private MagicSmallWindow ball;

	@Override
	public View createView(Context context) {
		if (ball == null) {
			ball = new MagicSmallWindow(context);
			// The icon ImageView belongs to the MagicSmallWindow layout, so its id comes from the
			// same resource class that view uses.
			ImageView icon = (ImageView) ball.findViewById(com.facebook.R.id.icon);
			icon.setImageResource(R.drawable.cancel_120);
			ball.setOnClickListener(this);
		}
		return ball;
	}

	@Override
	public WindowManager.LayoutParams createLayoutParams(Context context) {
		// Calls createView rather than reading the field, so the params can be asked for before
		// the view has been built.
		return ((SmallBallView) createView(context)).getWindowParams();
	}

	@Override
	public int getPriority() {
		return 4;
	}

	@Override
	public WindowShowMode getMode() {
		return WindowShowMode.SHOWING_ALL_THE_TIME;
	}

	@Override
	public int getId() {
		return WindowTypes.smallBallCry;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowSmallBallCryCreator();

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The activity is named by a string, so a renamed class is not caught at compile time.
		intent.setClassName(v.getContext(), "com.dravavel.apphypnotist.main.MainActivity");
		// NEW_TASK is required when starting an activity from a Context that is not an Activity.
		// SINGLE_TOP reuses an existing top instance, which then gets the intent through
		// onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("Extra_Key_Guide", "Extra_Value_Guide_Cry");
		// The activity is started before the ball is removed, and both steps use the tapped view's
		// context.
		v.getContext().startActivity(intent);

		// getClass() removes whichever window is registered under this descriptor's class.
		FloatWindowManager.removeWindow(v.getContext(), getClass());

		// The click is reported after navigation and removal.
		ReportUtil.reportKey("GUIDE_CRY_MAGICBALL_CLICK");
	}
}
