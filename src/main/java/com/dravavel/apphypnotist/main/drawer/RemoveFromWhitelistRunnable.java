/*
 * Reverses whitelisting for one package picked in the whitelist screen, using the
 * WhitelistItemClickListener that owns that screen's adapter. It edits the three lists taken from
 * AppDataManager, reports the removal through removeFromWhitelist, then updates the adapter and
 * its activity. AppSleepManager also takes the packages it shuts from getMonitoredPackages.
 */
package com.dravavel.apphypnotist.main.drawer;

import com.dravavel.apphypnotist.common.logic.AppDataManager;

import java.util.ArrayList;
import java.util.List;

class RemoveFromWhitelistRunnable implements Runnable {
	final WhitelistItemClickListener parent;
	final String pkgName;

	RemoveFromWhitelistRunnable(WhitelistItemClickListener listener,
			String pkg) {
		this.parent = listener;
		this.pkgName = pkg;
	}

	/**
	 * Reverses whitelisting. The package leaves the whitelist and returns to all packages. It
	 * rejoins the monitored list only when its info exists and is reportable. The rows and the
	 * empty state are then refreshed.
	 */
	@Override
	public void run() {

		List<String> monitoredPackages = AppDataManager
				.getInstance().getMonitoredPackages();
		List<String> packages = AppDataManager.getInstance()
				.getAllPackages();
		List<String> selectedPkgs_Whitelist = AppDataManager.getInstance()
				.getWhitelistPackages();

		// Removing first means the whitelist no longer holds the package when it is re-added to
		// the other lists.
		selectedPkgs_Whitelist.remove(pkgName);

		// The contains check keeps the all-packages list free of duplicates.
		if (!packages.contains(pkgName)) {
			packages.add(pkgName);
		}
		final AppDataManager.AppInfo info = AppDataManager.getInstance().getAppInfo(pkgName);
		// With no AppInfo the package returns only to all packages and not to the monitored list.
		if (info != null) {
			if (info.reportable) {
				monitoredPackages.add(pkgName);
			}
		}
		List<String> removePackages = new ArrayList<String>();
		removePackages.add(pkgName);
		AppDataManager.getInstance().removeFromWhitelist(removePackages);

		parent.adapter.packages.remove(pkgName);
		parent.adapter.notifyDataSetChanged();
		// The empty state is read from the manager, so removing the last entry shows the empty
		// view.
		parent.adapter.getActivity().updateEmptyState() ;
	}
}
