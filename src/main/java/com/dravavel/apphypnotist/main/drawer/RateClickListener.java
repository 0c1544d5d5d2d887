/*
 * Opens this app's own details page in the store app, closing the drawer first, and shows a toast
 * when the store cannot be opened.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.yirga.shutapp.R;

class RateClickListener implements OnClickListener {
    final DrawerFragment fragment;

    RateClickListener(DrawerFragment drawerFragment) {
        super();
        fragment = drawerFragment;
    }

    @Override
    public void onClick(View v) {
        LogHelper.logInfo("DrawerFragment", "ivRateus clicked");
        try {
            Uri uri = Uri.parse("market://details?id=" + fragment.getActivity().getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pinning the class makes startActivity throw if the store app is missing, and the
            // catch turns that into the toast.
            i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
            ((MainActivity)fragment.getActivity()).setDrawerVisible(false);
            // The drawer is already hidden at this point, so it stays hidden if this launch fails.
            fragment.startActivity(i);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
            ReportUtil.reportKey("ClickRate");
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), "Failed to open GooglePlay!", Toast.LENGTH_LONG).show();
        }
    }
}
