/*
 * Handles the positive button of the unlock test dialog; its click body is empty, so pressing it
 * only closes the dialog.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final PocketShutService service;
	
	ConfirmClickListener(PocketShutService service) {
		this.service = service;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
