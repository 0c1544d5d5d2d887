/*
 * Receives the result of the detailed inventory query started by queryPriceInventory. It reduces
 * that result to the three values InventoryListener expects: success, whether a verified
 * "pocketshut" purchase exists, and the item's price.
 */
package com.dravavel.apphypnotist.pocketshut;

import com.dravavel.apphypnotist.common.billing.IabHelper;
import com.dravavel.apphypnotist.common.billing.IabResult;
import com.dravavel.apphypnotist.common.billing.Inventory;
import com.dravavel.apphypnotist.common.billing.Purchase;
import com.dravavel.apphypnotist.common.billing.SkuDetails;
import com.dravavel.apphypnotist.common.util.LogHelper;

class PriceInventoryListener implements IabHelper.IabQueryInventoryListener {
	final IabPocketShutHelper helper;
	final IabPocketShutHelper.InventoryListener listener;

	PriceInventoryListener(IabPocketShutHelper helper, IabPocketShutHelper.InventoryListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// After dispose the helper is null, and the callback returns without notifying the
		// listener.
		if (helper.iabHelper == null) return;
		
		if (result.isFailure()) {
			LogHelper.logVerbose(IabPocketShutHelper.TAG, "Failed to query inventory: " + result);
			// On failure the caller gets ok false, bought false and an empty price.
			listener.onInventoryResult(false, false, "");
			return;
		} 

		Purchase premiumPurchase = inventory.getPurchase("pocketshut");

		// A purchase record whose developer payload fails verifyPurchase counts as not bought.
		boolean isPurchased = (premiumPurchase != null && helper.verifyPurchase(premiumPurchase));

		LogHelper.logDebug(IabPocketShutHelper.TAG, "User is " + (isPurchased ? "buy pocketshut" 
			: "NOT buy pockketshut"));

		SkuDetails premiumSkuPrice = inventory.getSkuDetails("pocketshut");

		// The price stays empty when the inventory holds no details for the SKU.
		String price = new String();

		if (premiumSkuPrice != null) {
			price = premiumSkuPrice.getPrice();
		}

		LogHelper.logDebug(IabPocketShutHelper.TAG, "Query inventory was successful. price: "+price);

		listener.onInventoryResult(true, isPurchased, price);
	}
}
