/*
 * Handles the negative button of the unlock test dialog; its click body is empty, so pressing it
 * only closes the dialog.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final PocketShutService service;
	
	CancelClickListener(PocketShutService service) {
		this.service = service;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
