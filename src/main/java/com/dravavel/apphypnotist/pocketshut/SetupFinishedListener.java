/*
 * Completes startSetup2: it marks the helper ready and reports true, or reports false when billing
 * setup fails.
 */
package com.dravavel.apphypnotist.pocketshut;

import com.dravavel.apphypnotist.common.billing.IabHelper;
import com.dravavel.apphypnotist.common.billing.IabResult;
import com.dravavel.apphypnotist.common.util.LogHelper;

class SetupFinishedListener implements IabHelper.IabSetupFinishedListener {
	final IabPocketShutHelper helper;
	final IabPocketShutHelper.SetupListener listener;

	SetupFinishedListener(IabPocketShutHelper helper, IabPocketShutHelper.SetupListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		LogHelper.logDebug(IabPocketShutHelper.TAG, "Setup finished.");

		// Failure is reported even after dispose, because this check comes before the disposal
		// check.
		if (!result.isSuccess()) {
			LogHelper.logVerbose(IabPocketShutHelper.TAG, "Problem setting up in-app billing: " + result);
			listener.onSetupResult(false);
			return;
	 	}

		// Have we been disposed of in the meantime? If so, quit.
		if (helper.iabHelper == null) {
			return;
		}

		// setupDone becomes true only here, which unlocks queries, purchases and result forwarding
		// in IabPocketShutHelper.
		helper.setupDone = true;
		listener.onSetupResult(true);
	}
}
