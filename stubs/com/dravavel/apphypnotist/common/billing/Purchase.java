/*
 * STAND-IN for Google Play In-app Billing: one purchase (see IabHelper).
 */
package com.dravavel.apphypnotist.common.billing;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        // Unlike the IabHelper sample, which prints type and JSON.
        return "PurchaseInfo:" + sku + " payload:" + developerPayload;
    }
}
