/*
 * Opens WhitelistActivity from the drawer by explicit class name, with the extra "select" set to
 * 2, then closes the drawer and reports the click. The cast requires a MainActivity host.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.yirga.shutapp.R;

class WhitelistClickListener implements OnClickListener {
    final DrawerFragment fragment;

    WhitelistClickListener(DrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LogHelper.logInfo("DrawerFragment", "whitelistLayout clicked");
        Intent i = new Intent();
        i.setClassName("com.yirga.shutapp", "com.dravavel.apphypnotist.main.drawer.WhitelistActivity");
        i.putExtra("select", 2);
        ((MainActivity)fragment.getActivity()).setDrawerVisible(false);
        // Starting through the fragment sends the result back to this fragment's onActivityResult.
        // The request code is the one set by setTargetFragment.
        fragment.startActivityForResult(i, fragment.getTargetRequestCode());
        fragment.getActivity().overridePendingTransition(R.anim.scale_in_center_ani, 0);
        ReportUtil.reportKey("ClickWhiteList");
    }

}
