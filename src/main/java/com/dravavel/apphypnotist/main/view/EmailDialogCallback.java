/*
 * Handles the two buttons of a RateInvitedDialog for a MainFragment. OK opens a feedback chooser
 * through IntentChooser, plays a slide-in transition, reports "ClickEmail" and closes the dialog,
 * while cancel only closes it.
 */
package com.dravavel.apphypnotist.main.view;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.yirga.shutapp.R;

class EmailDialogCallback implements RateInvitedDialog.RateInvitedListener {
    final MainFragment fragment;
    final RateInvitedDialog dialog;

    EmailDialogCallback(MainFragment fragment, RateInvitedDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onOk() {
        new IntentChooser(this.fragment.getActivity()).sendFeedback(IntentChooser.FeedbackType.NORMAL);
        this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_ani, 0);
        ReportUtil.reportKey("ClickEmail");
        this.dialog.dismiss();
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
