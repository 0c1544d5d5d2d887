/*
 * Handles a banner tap in a floating window. It reports which of two banner variants was clicked,
 * records a visit for a fixed package, opens that package's store page in the Play Store app, and
 * then closes the window.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dravavel.apphypnotist.apprecommend.RecentVisitAppManager;
import com.dravavel.apphypnotist.common.report.ReportUtil;

class OneBannerClickListener implements View.OnClickListener {
    final WindowOne.OneView owner;

    OneBannerClickListener(WindowOne.OneView oneView) {
        this.owner = oneView;
    }

    @Override
    public void onClick(View view) {
        Log.i("OneLayout", "oneWindow click");
        // altBanner chooses the report key, so clicks on each variant are counted separately.
        if (owner.altBanner) {
            ReportUtil.reportKey("nf_one_banner_click_2");
        } else {
            ReportUtil.reportKey("nf_one_banner_click_1");
        }
        RecentVisitAppManager.recordVisit(owner.getContext(), "package:com.yirgalab.one", System.currentTimeMillis());
        String url = "com.yirgalab.one";
        try {
            Uri uri = Uri.parse("market://details?id=" + url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Naming one activity directly means the intent fails with ActivityNotFoundException
            // instead of offering a chooser when that activity is absent.
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
            owner.getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(owner.getContext(), "Failed to open GooglePlay!", Toast.LENGTH_SHORT).show();
        }
        // This runs after the try block, so the window closes whether the store opened or the
        // toast was shown.
        owner.destroySelf();
    }
}
