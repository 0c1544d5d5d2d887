/*
 * Handles the buttons of a RateInvitedDialog. OK tries to open this app's page in the Google Play
 * store app, and cancel only closes the dialog. Both paths end by dismissing it.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.yirga.shutapp.R;

class RateDialogCallback implements RateInvitedDialog.RateInvitedListener {
    final MainFragment fragment;
    final RateInvitedDialog dialog;

    RateDialogCallback(MainFragment fragment, RateInvitedDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onOk() {
        // Any exception while building or starting the intent, such as no activity matching the
        // explicit class, lands in the catch and shows a toast. "ClickRate" is reported only after
        // a successful start.
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Targets the store app's activity directly, so no other handler for the URI is
            // offered.
            rateIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
            this.fragment.startActivity(rateIntent);
            this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
            ReportUtil.reportKey("ClickRate");
        } catch (Exception e) {
            Toast.makeText(this.fragment.getActivity().getApplicationContext(), "Failed to open GooglePlay!", Toast.LENGTH_LONG).show();
        }
        // Outside the try, so the dialog closes whether or not the store opened.
        this.dialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
