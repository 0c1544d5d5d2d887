/*
 * Handles a tap on the ad in the floating window, acting on the first tap only. It opens the game
 * page through the shared GameAdHelper. If a referrer URL exists, it shows a bubble message and
 * arms the host's timeout handler; otherwise it stops the sleep session. It then reports the click
 * and records a visit. It reads and sets the host's adClickHandled flag, so later taps do nothing
 * while that flag stays true.
 */
package com.dravavel.apphypnotist.main.view;

import android.view.View;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;
import com.dravavel.apphypnotist.apprecommend.RecentVisitAppManager;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.yirga.shutapp.R;

class AdClickListener implements View.OnClickListener {
    final FloatWindowView host;

    AdClickListener(FloatWindowView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        LogHelper.logInfo(FloatWindowView.TAG, "onClick Ads");
        if (!host.adClickHandled) {
            // The flag is set before any other work, so a second tap that arrives while the page
            // is opening is ignored.
            host.adClickHandled = true;
            GameAdHelper.getInstance(host.getContext()).openGamePage(host.timeoutHandler);

            // A non-null referrer URL keeps the window up with a message until the delayed
            // MSG_TIMEOUT reaches the host's handler; without one, sleep ends as if the home key
            // were pressed.
            if (GameAdHelper.getInstance(host.getContext()).getGpReferrerUrl() != null) {
                LogHelper.logInfo(FloatWindowView.TAG, "onClick Ads Toast");
                host.bubbleText.setText(host.getResources().getText(
                        R.string.ar_game_ad_tap_opening_gp));
                host.timeoutHandler.sendEmptyMessageDelayed(FloatWindowView.TimeoutHandler.MSG_TIMEOUT,
                        FloatWindowView.TimeoutHandler.TIMEOUT_DELAY);
            } else {
                AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
            }

            ReportUtil.reportValue("ads_click", GameAdHelper.getInstance(host.getContext()).getReportValue());
            // The visit key is getGpUrl() prefixed with "package:", stamped with the current
            // wall-clock time.
            RecentVisitAppManager.recordVisit(host.getContext(), "package:"
                    + GameAdHelper.getInstance(host.getContext()).getGpUrl(), System.currentTimeMillis());

            GameAdHelper.getInstance(host.getContext()).onGameAdClicked();
        }
    }
}
