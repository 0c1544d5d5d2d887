package com.dravavel.apphypnotist.main.view;

/**
 * Links three dialogs: accepting the second opens the first and declining opens the third. The
 * second is closed either way.
 */
class DialogCallbackTriple implements RateInvitedDialog.RateInvitedListener {
    final MainFragment fragment;
    final RateInvitedDialog firstCallback;
    final RateInvitedDialog secondCallback;
    final RateInvitedDialog thirdCallback;

    DialogCallbackTriple(MainFragment fragment, RateInvitedDialog firstCallback, RateInvitedDialog secondCallback, RateInvitedDialog thirdCallback) {
        this.fragment = fragment;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.thirdCallback = thirdCallback;
    }

    @Override
    public void onOk() {
        // The next dialog is shown before the current one is dismissed.
        firstCallback.show();
        secondCallback.dismiss();
    }

    @Override
    public void onCancel() {
        thirdCallback.show();
        secondCallback.dismiss();
    }
}
