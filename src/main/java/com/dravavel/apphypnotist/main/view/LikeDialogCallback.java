/*
 * Callback for the "do you like" dialog that only moves between three dialogs supplied by the
 * caller and never creates any itself. It keeps no state beyond the references passed in.
 */
package com.dravavel.apphypnotist.main.view;

/**
 * Answers the "do you like" dialog: accepting opens the rating dialog and declining opens the
 * feedback mail dialog. The "do you like" dialog is closed either way.
 */
class LikeDialogCallback implements RateInvitedDialog.RateInvitedListener {
    final MainFragment fragment;
    /**
     * The dialog shown when the user accepts.
     */
    final RateInvitedDialog rateDialog;
    /**
     * The dialog this callback answers, dismissed in both branches.
     */
    final RateInvitedDialog likeDialog;
    /**
     * The dialog shown when the user declines.
     */
    final RateInvitedDialog emailDialog;

    LikeDialogCallback(MainFragment fragment, RateInvitedDialog rateDialog, RateInvitedDialog likeDialog, RateInvitedDialog emailDialog) {
        this.fragment = fragment;
        this.rateDialog = rateDialog;
        this.likeDialog = likeDialog;
        this.emailDialog = emailDialog;
    }

    @Override
    public void onOk() {
        // The next dialog is shown before the current one is dismissed.
        rateDialog.show();
        likeDialog.dismiss();
    }

    @Override
    public void onCancel() {
        // Uses the same show-then-dismiss order as onOk.
        emailDialog.show();
        likeDialog.dismiss();
    }
}
