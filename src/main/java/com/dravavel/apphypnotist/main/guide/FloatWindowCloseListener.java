/*
 * Closes the floating guide by stopping FloatWindowGuideService; the service's onDestroy then
 * hides the window.
 */
package com.dravavel.apphypnotist.main.guide;

import android.view.View;

class FloatWindowCloseListener implements View.OnClickListener {

	final FloatWindowGuideView guideView;

	FloatWindowCloseListener(FloatWindowGuideView guideView) {
		this.guideView = guideView;
	}

	@Override
	public void onClick(View v) {
		FloatWindowGuideService.stop(guideView.getContext());
	}
}
