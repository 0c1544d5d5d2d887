/*
 * Counts rapid taps on the drawer logo and, on the seventh tap of a run, flips the persisted
 * "debug_mode" boolean in AppSettings and shows a toast naming the new state. A run continues
 * while each tap comes less than 500 ms after the previous one. A slower tap restarts the count at
 * 1.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;

class DebugToggleClickListener implements OnClickListener {
    final DrawerFragment fragment;
    long clickIntervalMs;
    long lastClickTime;
    long currentClickTime;
    int clickCount;
    int targetClickCount;

    DebugToggleClickListener(DrawerFragment fragment) {
        super();
        this.fragment = fragment;
        clickIntervalMs = 500;
        lastClickTime = 0;
        currentClickTime = 0;
        clickCount = 0;
        targetClickCount = 7;
    }

    // Tapping the logo quickly enough times toggles debug mode
    @Override
    public void onClick(View view) {
        LogHelper.logInfo("DrawerFragment", "ivLogo clicked");
        currentClickTime = System.currentTimeMillis();
        long dt = currentClickTime - lastClickTime;

        // The gap is measured from the previous tap, not the first one. Since lastClickTime starts
        // at 0, the first tap always takes the else branch and sets the count to 1.
        if(dt < clickIntervalMs) {
            clickCount++;
            // The toggle fires only when the count equals 7 exactly, so further fast taps do
            // nothing until a slow tap resets the run.
            if(clickCount == targetClickCount) {
                boolean isDebugOpen = AppSettings.getBoolean(fragment.getActivity(), "debug_mode", false);
                if(isDebugOpen) {
                    AppSettings.putBoolean(fragment.getActivity(), "debug_mode", false);
                    Toast.makeText(fragment.getActivity(), "Debug mode is closed!", Toast.LENGTH_LONG).show();
                }
                else {
                    AppSettings.putBoolean(fragment.getActivity(), "debug_mode", true);
                    Toast.makeText(fragment.getActivity(), "Debug mode is opened!", Toast.LENGTH_LONG).show();
                }
            }
        } else
            clickCount = 1;

        lastClickTime = currentClickTime;
    }
}
