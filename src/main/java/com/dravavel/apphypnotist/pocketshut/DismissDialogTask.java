/*
 * Runnable posted two seconds after the unlock test dialog appears; it closes the dialog if it is
 * still open.
 */
package com.dravavel.apphypnotist.pocketshut;

class DismissDialogTask implements Runnable {
	final PocketShutService service;
	
	DismissDialogTask(PocketShutService service) {
		this.service = service;
	}
	@Override
	public void run() {
		service.closeUnlockTestDialog();
	}
}
