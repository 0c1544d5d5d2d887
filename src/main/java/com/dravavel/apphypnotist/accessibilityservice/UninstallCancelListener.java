/*
 * Negative button of the uninstall confirmation dialog; it only dismisses the dialog and leaves
 * device admin and the app as they are.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import android.content.DialogInterface;

/**
 * 取消卸载
 */
class UninstallCancelListener implements DialogInterface.OnClickListener {
    final UninstallDialogHelper owner;
    UninstallCancelListener(UninstallDialogHelper owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
