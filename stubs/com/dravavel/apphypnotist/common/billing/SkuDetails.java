/*
 * STAND-IN for Google Play In-app Billing: a listed item and its price (see IabHelper).
 */
package com.dravavel.apphypnotist.common.billing;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // The IabHelper sample prints its raw JSON instead.
        return "SkuDetails:" + sku + " " + price;
    }
}
