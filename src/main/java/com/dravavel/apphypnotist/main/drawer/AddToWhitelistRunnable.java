/*
 * Acts on one package picked in the running list. It hands the package from the monitored and
 * all-packages lists to the whitelist through AppDataManager, then updates the adapter owned by
 * the given listener.
 */
package com.dravavel.apphypnotist.main.drawer;

import com.dravavel.apphypnotist.common.logic.AppDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a package into the whitelist. It edits the manager's lists in place, whitelists the
 * package as a one-item list, then drops it from the backing rows and refreshes.
 */
class AddToWhitelistRunnable implements Runnable {
	final String pkgName;
	final RunninglistItemClickListener listener;

	AddToWhitelistRunnable(
			RunninglistItemClickListener listener, String pkg) {
		this.listener = listener; 
		pkgName = pkg;
	}

	@Override
	public void run() {
		List<String> monitoredPackages = AppDataManager
				.getInstance().getMonitoredPackages();

		List<String> packages = AppDataManager.
				getInstance().getAllPackages();
				// List.remove leaves a list unchanged when the package is absent, so these
				// removals do nothing on a second run for the same package.
				packages.remove(pkgName);
				monitoredPackages.remove(pkgName);
		List<String> selectedPkgst = new ArrayList<String>();

		selectedPkgst.add(pkgName);
		AppDataManager.getInstance()
		.addToWhitelist(selectedPkgst);
		
		// The row is dropped from the adapter's own list and redrawn; the rows are not read again
		// from the manager.
		listener.adapter.packageNames.remove(pkgName);
		listener.adapter.notifyDataSetChanged();
	}
}
