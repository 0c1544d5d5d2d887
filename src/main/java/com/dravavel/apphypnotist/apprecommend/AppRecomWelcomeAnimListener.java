/*
 * Ends the welcome animation after a single pass. It always stops the cup animation and hides the
 * welcome view. It then shows the app pager if hasNewApps is already set, or the network error
 * otherwise, so data that arrives later is not waited for.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;

import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.AnimationBigCup;

class AppRecomWelcomeAnimListener implements AnimationBigCup.OnFillEndListener {

	final AppRecomActivity activity;

	final AnimationBigCup cupAnimation;

	final View welcomeView;

	AppRecomWelcomeAnimListener(AppRecomActivity activity,
			AnimationBigCup cupAnimation, View welcomeView) {
		this.activity = activity;
		this.cupAnimation = cupAnimation;
		this.welcomeView = welcomeView;
	}

	@Override
	public void onAnimationEnd() {
		LogHelper.logInfo("AppRecomActivity", "initWelcome onAnimationEnd & m_bDataReady="
				+ activity.hasNewApps);
		cupAnimation.stopAnimation();
		welcomeView.setVisibility(View.GONE);
		if (activity.hasNewApps) {
			activity.showAppPager();
		} else {
			activity.showNetError();
		}
	}
}
