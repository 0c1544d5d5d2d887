/*
 * Opens the URI held in R.string.gplusCommunity in a viewing app, then clears bit 4 of
 * "new_feature_bits" and hides that entry's red dot in DrawerFragment.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.yirga.shutapp.R;

class GplusClickListener implements OnClickListener {
    final DrawerFragment fragment;

    GplusClickListener(DrawerFragment drawerFragment) {
        super();
        fragment = drawerFragment;
    }

    @Override
    public void onClick(View v) {
        LogHelper.logInfo("DrawerFragment", "gplusLayout clicked");

        // Any exception is caught and printed. Because the bit and the dot are cleared after
        // startActivity, a failed launch leaves them set.
        try {
            Uri uri = Uri.parse(fragment.getResources().getString(R.string.gplusCommunity));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the viewing activity in its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((MainActivity)fragment.getActivity()).setDrawerVisible(false);
            fragment.startActivity(i);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
            ReportUtil.reportKey("ClickGplusCommunity");
            int featureBits = AppSettings.getInt2(fragment.getActivity(), "new_feature_bits", 8);
            // Clearing bit 4 keeps the other bits, so a stored 12 becomes 12 & ~4 = 8.
            AppSettings.putInt(fragment.getActivity(), "new_feature_bits", featureBits & (~4));
            fragment.hideView(fragment.gplusRedDot);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
