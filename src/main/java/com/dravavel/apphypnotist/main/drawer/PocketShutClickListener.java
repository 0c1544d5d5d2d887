/*
 * Opens PocketShutActivity from the drawer by explicit class name, closes the drawer, reports the
 * click and clears bit 2 of "new_feature_bits" so that entry's red dot is hidden.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.yirga.shutapp.R;

class PocketShutClickListener implements OnClickListener {
    final DrawerFragment fragment;

    PocketShutClickListener(DrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LogHelper.logInfo("DrawerFragment", "pocketshutLayout clicked");
        Intent i = new Intent();
        // The first argument is the application package, not the class's Java package, and the
        // activity is looked up under it.
        i.setClassName("com.yirga.shutapp", "com.dravavel.apphypnotist.main.drawer.PocketShutActivity");
        ((MainActivity)fragment.getActivity()).setDrawerVisible(false);
        fragment.startActivity(i);
        fragment.getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
        ReportUtil.reportKey("clickPocketShut");
        int featureBits = AppSettings.getInt2(fragment.getActivity(), "new_feature_bits", 8);
        // Only bit 2 is dropped, so a stored 3 becomes 1.
        AppSettings.putInt(fragment.getActivity(),"new_feature_bits", featureBits & (~2));
        fragment.hideView(fragment.pocketshutRedDot);
    }
}
