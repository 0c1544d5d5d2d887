/*
 * Full-screen dimmed float window with a banner image centered on a translucent black backdrop. At
 * random, about half the time, the banner is swapped for a second image, and altBanner records
 * which one is shown. A tap on the backdrop or the back key removes the window. A tap on the
 * banner goes to a separate listener that receives the view. The descriptor builds one OneView on
 * demand, has priority 15, is shown at all times and parcels nothing.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.type.WindowTypes;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.WindowParamsFactory;
import com.yirga.shutapp.R;

import java.util.Random;

public class WindowOne implements IFloatWindow {

    /**
     * Created once by createView and reused afterwards.
     */
    private OneView oneView;

    @Override
    public View createView(Context context) {
        if (oneView == null) {
            oneView = new OneView(context);
        }
        return oneView;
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
    public int getId() {
        return WindowTypes.one;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowOneCreator();

    public class OneView extends FrameLayout implements View.OnClickListener {
        /**
         * Set to true only in init, when the second banner image is chosen.
         */
        boolean altBanner = false;

        public OneView(Context context) {
            super(context);
            init();
        }

        private void init() {
            Log.d("OneLayout", "init()");
            // Inflated without a parent, so its layout params are supplied explicitly when it is
            // added below.
            @SuppressLint("InflateParams") View contentView = LayoutInflater.from(getContext()).inflate(R.layout.float_one_window, null);

            ImageView banner = (ImageView) contentView.findViewById(R.id.banner_view);
            // A new Random is made per view, and the low bit of one int decides the banner, which
            // gives about even odds.
            Random rand = new Random();
            // 隨機使用另一張橫幅圖。
            if ((rand.nextInt() & 1) == 0) {
                altBanner = true;
                banner.setImageResource(R.drawable.banner_one2);
            }

            // The content keeps its own size and is centered in the full-size frame.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(contentView, params);
            // The alpha 0xCC is 204 out of 255, so the black backdrop is about 80% opaque.
            setBackgroundColor(0xCC000000);
            // The content view has its own click listener and consumes taps on the banner, so only
            // taps outside it reach OneView.onClick.
            contentView.setOnClickListener(new OneBannerClickListener(this));
            setOnClickListener(this);
        }

        final void destroySelf() {
            Log.d("OneLayout", "destroySelf()");
            // Removal is by class, so the registered WindowOne entry is dropped.
            FloatWindowManager.removeWindow(getContext(), WindowOne.class);
        }

        @Override
        public void onClick(View v) {
            Log.d("OneLayout", "onClick()");
            destroySelf();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The back key is consumed and closes the window; every other key follows the normal
            // dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                destroySelf();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }
}
