/*
 * Opens either the notification guide or MagicShutActivity from the drawer, then closes the
 * drawer, reports the click and clears bit 1 of "new_feature_bits" so that DrawerFragment stops
 * showing that entry's red dot. The cast requires a MainActivity host.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.magicshut.NotificationGuideActivity;
import com.dravavel.apphypnotist.magicshut.NotificationMonitor;
import com.dravavel.apphypnotist.main.MainActivity;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.yirga.shutapp.R;

class MagicShutClickListener implements OnClickListener {
    final DrawerFragment fragment;

    MagicShutClickListener(DrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LogHelper.logInfo("DrawerFragment", "magicshutLayout clicked");
        Intent intent;

        // The guide is chosen only when all three conditions hold: NotificationMonitor supports
        // this version, the guide has not been shown yet, and the app has been installed for over
        // three days. If any one fails, MagicShutActivity opens.
        if(NotificationMonitor.isVersionSupported() && !GuideState.isNotificationGuideShown(fragment.getActivity())
                && GuideState.isInstalledOver3Days(fragment.getActivity())) {
            intent = new Intent(fragment.getActivity(), NotificationGuideActivity.class);
            ReportUtil.reportKey("nf_guide_open_from_drawer");
        }
        else
            intent = new Intent(fragment.getActivity(), MagicShutActivity.class);

        ((MainActivity)fragment.getActivity()).setDrawerVisible(false);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
        ReportUtil.reportKey("clickMagicShut");
        int featureBits = AppSettings.getInt2(fragment.getActivity(), "new_feature_bits", 8);
        // The other bits are kept, so a stored 9 becomes 8.
        AppSettings.putInt(fragment.getActivity(), "new_feature_bits", featureBits & (~1));
        fragment.hideView(fragment.magicshutRedDot);
    }
}
