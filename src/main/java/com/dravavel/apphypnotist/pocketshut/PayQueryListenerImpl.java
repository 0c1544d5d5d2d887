/*
 * Takes the result of the billing price and ownership query and copies it into the pay fragment it
 * was built with. It marks the query as done whether or not the query succeeded.
 */
package com.dravavel.apphypnotist.pocketshut;

import com.dravavel.apphypnotist.common.util.LogHelper;

class PayQueryListenerImpl implements IabPocketShutHelper.InventoryListener {

    private final PocketShutPayFragment fragment;

    PayQueryListenerImpl(PocketShutPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInventoryResult(boolean success, boolean purchased,
            String productPrice) {
        // This is set before the success check, so a failed query also lets a later buy tap go
        // straight to purchase instead of waiting again.
        fragment.queried = true;
        if (success) {
            LogHelper.logVerbose("PocketShutPayFragment",
                    "query successed. purchased: " + purchased + " price: "
                            + productPrice);
            fragment.purchased = purchased;
            fragment.price = productPrice;
            // priceView is null until the fragment's views exist; in that case the price is kept
            // only in the field.
            if (null != fragment.priceView) {
                fragment.priceView.setText(fragment.price);
            }

            if (fragment.purchased) {
                PocketShutManager2.setPaid(fragment.getActivity(), true);
            }
        } else {
            LogHelper.logVerbose("PocketShutPayFragment", "query failed");
        }

        // A buy tap made before the query returned set buyPending. Calling buyPocketShut2 now
        // takes the purchase path, because queried is true.
        if (fragment.buyPending) {
            fragment.stopLoading();
            fragment.buyPocketShut2();
        }
    }
}
