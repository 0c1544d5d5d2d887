/*
 * Turns the billing helper's purchase result into one boolean for PurchaseListener. It is true
 * only when the purchase succeeded, passes verifyPurchase and is for the "pocketshut" SKU.
 */
package com.dravavel.apphypnotist.pocketshut;

import com.dravavel.apphypnotist.common.billing.IabHelper;
import com.dravavel.apphypnotist.common.billing.IabResult;
import com.dravavel.apphypnotist.common.billing.Purchase;
import com.dravavel.apphypnotist.common.util.LogHelper;

class PurchaseFinishedListener implements  IabHelper.IabPurchaseFinishedListener {
	final IabPocketShutHelper helper;
	final IabPocketShutHelper.PurchaseListener listener;

	PurchaseFinishedListener(IabPocketShutHelper helper, IabPocketShutHelper.PurchaseListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		LogHelper.logDebug(IabPocketShutHelper.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

		// Returns with no callback when the helper was disposed while the purchase flow was open.
		if (helper.iabHelper == null) return;

		if (result.isFailure()) {
			LogHelper.logVerbose(IabPocketShutHelper.TAG, "Error purchasing: " + result);
			listener.onPurchaseResult(false);
			return;
		}      

		// A failed payload check is reported the same way as a billing error.
		if (!helper.verifyPurchase(purchase)) {
			LogHelper.logVerbose(IabPocketShutHelper.TAG, "Error purchasing. Authenticity verification failed.");
			listener.onPurchaseResult(false);
			return;
		}

		LogHelper.logDebug(IabPocketShutHelper.TAG, "Purchase successful.");

		// Any other SKU returned here is treated as a failure.
		if (purchase.getSku().equals("pocketshut")) {
			LogHelper.logDebug(IabPocketShutHelper.TAG, "Purchase successed.");
			listener.onPurchaseResult(true);
		}else {
			listener.onPurchaseResult(false);
		}
	}
}
