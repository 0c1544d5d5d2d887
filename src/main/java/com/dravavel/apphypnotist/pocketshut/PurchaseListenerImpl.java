/*
 * Passes a purchase result to the pay fragment: success calls onPurchaseSuccess, and failure is
 * only logged.
 */
package com.dravavel.apphypnotist.pocketshut;

import com.dravavel.apphypnotist.common.util.LogHelper;

class PurchaseListenerImpl implements IabPocketShutHelper.PurchaseListener {
    private final PocketShutPayFragment fragment;

    PurchaseListenerImpl(PocketShutPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPurchaseResult(boolean success) {
        LogHelper.logVerbose("PocketShutPayFragment", "purchase: " + success);
        if (success) {
            fragment.onPurchaseSuccess();
        }
    }
}
