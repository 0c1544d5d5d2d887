/*
 * When the download button's entry animation ends, this listener shows the button, starts
 * dotAnimationSet on it and reports page 0 as selected, using the same key and message format as
 * AppRecomPageListener.onPageSelected.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;
import android.view.animation.Animation;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;

class DownloadButtonAnimationListener implements Animation.AnimationListener {
    final AppRecomActivity activity;

    DownloadButtonAnimationListener(AppRecomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.downloadButton.setVisibility(View.VISIBLE);
        this.activity.downloadButton.startAnimation(this.activity.dotAnimationSet);
        // The report is skipped when the app list is null or empty, so get(0) cannot fail.
        if (this.activity.appList != null && this.activity.appList.size() > 0) {
            ReportUtil.reportValue("ar_key_page_seleced", "pos=0 pkg=" + this.activity.appList.get(0).getPackageName());
            LogHelper.logInfo("AppRecomActivity", "onPageSelected position=0");
        }
    }
}
