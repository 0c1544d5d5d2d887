/*
 * Stores whether billing setup succeeded in the fragment's billingSupported field. On success it
 * starts the price and ownership query, whose result goes to the fragment's query listener.
 */
package com.dravavel.apphypnotist.pocketshut;

import com.dravavel.apphypnotist.common.util.LogHelper;

class SetupListenerImpl implements IabPocketShutHelper.SetupListener {
    private final PocketShutPayFragment fragment;

    SetupListenerImpl(PocketShutPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetupResult(boolean success) {
        // On failure no query is made and queried stays false, but since billingSupported is
        // false, a buy tap shows the unsupported toast instead of waiting.
        fragment.billingSupported = success;
        if (success) {
            LogHelper.logVerbose("PocketShutPayFragment", "iab setup successed");
            // query
            if (null != fragment.iabHelper) {
                fragment.iabHelper.queryPriceInventory(fragment.queryListener);
            }
        } else {
            LogHelper.logVerbose("PocketShutPayFragment", "iab setup fail");
        }
    }
}
