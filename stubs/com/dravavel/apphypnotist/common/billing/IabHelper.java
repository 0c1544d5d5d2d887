/*
 * STAND-IN for Google Play In-app Billing (the IabHelper that talks to the Play billing service).
 * Google Play is not rebuilt here: this helper reaches no store and checks no signature. It
 * answers unpaid: the inventory holds no purchase and a purchase flow ends without one. Only a
 * test's own call (setTestPurchase) makes a purchase; prices come only from setTestPrice.
 */
package com.dravavel.apphypnotist.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** The store's listing (sku to price) and the account's purchases, set by tests only. */
    private static final Map<String, String> prices = new HashMap<String, String>();
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private static String testPurchaseSku;

    private boolean disposed;

    public interface IabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface IabQueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface IabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** A test's own call: the next purchase flow for sku is paid. null clears every purchase. */
    public static void setTestPurchase(String sku) {
        testPurchaseSku = sku;
        if (sku == null) {
            owned.clear();
        }
    }

    /** A test's own call: the store lists sku at this price (null removes it). */
    public static void setTestPrice(String sku, String price) {
        if (price == null) {
            prices.remove(sku);
        } else {
            prices.put(sku, price);
        }
    }

    public void startSetup(IabSetupFinishedListener listener) {
        // Answers at once, inside the call; Google's sample IabHelper binds the billing service
        // and answers only once it is connected.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            IabQueryInventoryListener listener) {
        // A disposed helper returns without calling the listener; Google's sample IabHelper throws
        // IllegalStateException instead.
        if (disposed) {
            return;
        }
        Inventory inventory = new Inventory();
        for (Purchase purchase : owned.values()) {
            inventory.addPurchase(purchase);
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (prices.containsKey(sku)) {
                    inventory.addSkuDetails(new SkuDetails(sku, prices.get(sku)));
                }
            }
        }
        // The listener runs on the calling thread before the call returns, not from a background
        // thread as in Google's sample.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            IabPurchaseFinishedListener listener, String developerPayload) {
        if (disposed) {
            return;
        }
        if (sku.equals(testPurchaseSku)) {
            testPurchaseSku = null;
            Purchase purchase = new Purchase(sku, developerPayload);
            owned.put(sku, purchase);
            // The flow ends here with no purchase screen started, so handleActivityResult never
            // receives its result.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
    }

    /** No purchase screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
