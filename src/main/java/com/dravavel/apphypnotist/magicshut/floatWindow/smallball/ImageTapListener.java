/*
 * Handles a tap on the OK image shown after showAd, with the same steps as the bubble tap. It
 * opens the game page, shows a toast if a referrer URL exists, stops sleep as a home-key exit,
 * reports and logs the click, records the visit and closes the window.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.view.View;
import android.widget.Toast;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;
import com.dravavel.apphypnotist.apprecommend.RecentVisitAppManager;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.manager.AppSleepManager;
import com.yirga.shutapp.R;

final class ImageTapListener implements View.OnClickListener {
    final ShutOkWindow owner;

    ImageTapListener(ShutOkWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GameAdHelper.getInstance(owner.getContext()).openGamePage(null);
        if(GameAdHelper.getInstance(owner.getContext()).getGpReferrerUrl()!=null)
        {
            Toast.makeText(owner.getContext(), owner.getResources().getText(R.string.ar_game_ad_tap_opening_gp), Toast.LENGTH_SHORT).show();
        }
        AppSleepManager.getInstance().stopSleep(AppSleepManager.StopType.HOME_KEY_EXIT);
        ReportUtil.reportValue("ads_click",GameAdHelper.getInstance(owner.getContext()).getReportValue());
        LogHelper.logInfo("bbb","ADS_CLICK:"+GameAdHelper.getInstance(owner.getContext()).getReportValue());
        // The visit is keyed as "package:" plus the helper's gp URL and stamped with the current
        // time.
        RecentVisitAppManager.recordVisit(owner.getContext(),"package:"+ GameAdHelper.getInstance(owner.getContext()).getGpUrl(), System.currentTimeMillis());
        GameAdHelper.getInstance(owner.getContext()).onGameAdClicked();
        // Removes the window at once, with no animation.
        owner.closeWindow();
    }
}
