/*
 * Called at the end of each loading-animation cycle on the collections screen to decide whether
 * loading is over. It reads the activity's dataLoaded and loadFailed flags. While both flags are
 * false nothing is stopped, and the next cycle checks again.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.main.view.AnimationBigCup;
import com.yirga.shutapp.R;

class CollectionsAnimationListener implements AnimationBigCup.OnFillEndListener {

	final ARCollectionsActivity activity;

	final TextView tipsView;

	final AnimationBigCup cupAnimation;

	final View loadingView;

	final View errorView;

	int playCount;

	CollectionsAnimationListener(ARCollectionsActivity activity,
			TextView tipsView, AnimationBigCup cupAnimation, View loadingView,
			View errorView) {
		this.activity = activity;
		this.tipsView = tipsView;
		this.cupAnimation = cupAnimation;
		this.loadingView = loadingView;
		this.errorView = errorView;
		playCount = 0;
	}

	@Override
	public void onAnimationEnd() {
		// The tips text changes only from the second cycle, once playCount is at least 1.
		if (playCount > 0) {
			tipsView.setText(activity.getResources().getString(R.string.ar_loading_tips));
		}
		if (activity.dataLoaded) {
			cupAnimation.stopAnimation();
			loadingView.setVisibility(View.GONE);
			activity.showCollectionList();
		}
		// This is a separate if, not an else-if, so with both flags set the list is shown and the
		// error view is made visible as well.
		if (activity.loadFailed) {
			cupAnimation.stopAnimation();
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			ReportUtil.reportKey("ar_key_collection_load_error");
		}
		playCount++;
	}
}
