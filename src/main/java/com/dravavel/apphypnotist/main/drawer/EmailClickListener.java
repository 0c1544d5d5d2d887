/*
 * Handles the drawer's email icon: it hides the drawer, opens a NORMAL feedback intent through
 * IntentChooser, slides the next screen in from the bottom and reports "ClickEmail". The cast
 * requires the host activity to be a MainActivity; any other host throws ClassCastException.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.view.IntentChooser;
import com.yirga.shutapp.R;

class EmailClickListener implements OnClickListener {
	final DrawerFragment fragment;

	EmailClickListener(DrawerFragment drawerFragment) {
		super();
		fragment = drawerFragment;
	}
	
	@Override
	public void onClick(View v) {
        LogHelper.logInfo("DrawerFragment", "ivEmailus clicked");
		((MainActivity)fragment.getActivity()).setDrawerVisible(false);
        new IntentChooser(fragment.getActivity()).sendFeedback(IntentChooser.FeedbackType.NORMAL);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
        ReportUtil.reportKey("ClickEmail");
	}
}
