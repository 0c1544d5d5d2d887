/*
 * Runs at the end of each loading-animation cycle and decides whether loading can stop. Each time,
 * it checks the activity's hasNewApps and loadFailed flags and shows either the app pager or the
 * error view. While neither flag is set, nothing is stopped and the next call checks again.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.main.view.AnimationBigCup;
import com.yirga.shutapp.R;

class AppRecomAnimationListener implements AnimationBigCup.OnFillEndListener {

	final AppRecomActivity activity;

	final TextView tipsView;

	final AnimationBigCup cupAnimation;

	final View loadingView;

	final View errorView;

	int playCount;

	AppRecomAnimationListener(AppRecomActivity activity, TextView tipsView,
			AnimationBigCup cupAnimation, View loadingView, View errorView) {
		this.activity = activity;
		this.tipsView = tipsView;
		this.cupAnimation = cupAnimation;
		this.loadingView = loadingView;
		this.errorView = errorView;
		playCount = 0;
	}

	@Override
	public void onAnimationEnd() {
		// From the second call on (playCount 1 or more), the tips text switches to the loading
		// tips.
		if (playCount > 0) {
			tipsView.setText(activity.getResources().getString(R.string.ar_loading_tips));
		}
		// hasNewApps is checked first, so if both flags are set the pager wins and no error is
		// shown or reported.
		if (activity.hasNewApps) {
			cupAnimation.stopAnimation();
			loadingView.setVisibility(View.GONE);
			activity.showAppPager();
		} else if (activity.loadFailed) {
			cupAnimation.stopAnimation();
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			ReportUtil.reportKey("ar_key_load_error");
		}
		playCount++;
	}
}
