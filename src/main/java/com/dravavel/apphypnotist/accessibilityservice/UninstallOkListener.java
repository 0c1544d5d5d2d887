/*
 * Positive button of the uninstall confirmation: it dismisses the dialog, removes device admin
 * through PocketShutManager, and starts the system uninstall screen only when the triggering event
 * did not come from the package installer.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import android.content.DialogInterface;

import com.dravavel.apphypnotist.pocketshut.PocketShutManager;

/**
 * 确认卸载
 */
class UninstallOkListener implements DialogInterface.OnClickListener {
    final UninstallDialogHelper owner;

    UninstallOkListener(UninstallDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 确认卸载则卸载本软件
        dialog.dismiss();
        PocketShutManager.removeAdmin(owner.service);

        if (!owner.fromPackageInstaller) {
            owner.launchUninstall(owner.service);
        }
    }
}
