/*
 * Descriptor for the shut-ok ball window. It builds one ShutOkWindow on demand, uses the shared
 * layout params and has priority 10, shown at all times. Nothing is written to a Parcel.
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
import com.dravavel.apphypnotist.magicshut.floatWindow.smallball.ShutOkWindow;

public class WindowShutOkBall implements IFloatWindow {
	/**
	 * Stays null until the first createView call, and the same instance is returned afterwards.
	 */
	private ShutOkWindow view;

	@Override
	public View createView(Context context) {
		if (view == null) {
			view = new ShutOkWindow(context);
		}
		return view;
	}

	@Override
	public WindowManager.LayoutParams createLayoutParams(Context context) {
		return WindowParamsFactory.createLayoutParams(context);
	}

	@Override
	public int getPriority() {
		return 10;
	}

	@Override
	public WindowShowMode getMode() {
		return WindowShowMode.SHOWING_ALL_THE_TIME;
	}

	@Override
	public int getId() {
		return WindowTypes.shutOkBall;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowShutOkBallCreator();
}
