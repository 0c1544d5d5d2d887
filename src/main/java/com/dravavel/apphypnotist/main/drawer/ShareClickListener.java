/*
 * Handles the drawer's share icon: it hides the drawer, starts the share flow through
 * IntentChooser, slides the next screen in from the bottom and reports "ClickShare". The cast
 * requires the host activity to be a MainActivity.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.view.IntentChooser;
import com.yirga.shutapp.R;

class ShareClickListener implements OnClickListener {
	final DrawerFragment fragment;

	ShareClickListener(DrawerFragment drawerFragment) {
		super();
		fragment = drawerFragment;
	}
	
	@Override
	public void onClick(View v) {
        LogHelper.logInfo("DrawerFragment", "ivShare clicked");
		((MainActivity)fragment.getActivity()).setDrawerVisible(false);
		new IntentChooser(fragment.getActivity()).share();
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
        ReportUtil.reportKey("ClickShare");
	}
}
