/*
 * Wraps an IabHelper for the single "pocketshut" product and offers setup, owned-item and price
 * queries, purchase, and result forwarding through small callback interfaces. Callers must run
 * startSetup2 first. SetupFinishedListener sets setupDone, and until then every query, purchase
 * and handleActivityResult call does nothing or is refused. The listener classes read iabHelper
 * and setupDone directly, and dispose nulls iabHelper so that late callbacks return quietly.
 */
package com.dravavel.apphypnotist.pocketshut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.dravavel.apphypnotist.common.billing.IabHelper;
import com.dravavel.apphypnotist.common.billing.Purchase;
import com.dravavel.apphypnotist.common.util.LogHelper;

public class IabPocketShutHelper {
	static final String TAG = "IabPocketShutHelper";

	IabHelper iabHelper;
	protected boolean setupDone;
	
	public IabPocketShutHelper(Context context) {
		iabHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");	
	}
	
	public void startSetup2(SetupListener listener) {
		// Set up the billing helper; setupDone is set in the callback
		LogHelper.logVerbose(TAG, "startSetup()");
		// Cleared first so a repeated setup keeps queries blocked until the new callback reports
		// success.
		setupDone = false;
		iabHelper.startSetup(new SetupFinishedListener(this , listener));
	}
	
	public void queryInventory(InventoryListener listener) {
		if (null == iabHelper || !setupDone) {
			// Returns without invoking the listener, so a caller waiting on it gets no callback
			// before setup completes.
			return;
		}
		
		// Query inventory to see whether the user has purchased it.
		iabHelper.queryInventoryAsync(false, null, new QueryInventoryListener(this, listener));
	}
	
	public void queryPriceInventory(InventoryListener listener) {
		if (null == iabHelper || !setupDone) {
			return;
		}
		
		// Query inventory together with the item details to get the price.
		List<String> skulist = new ArrayList<String>();
		skulist.add("pocketshut");
		// Passing true with the SKU list also fetches item details, which PriceInventoryListener
		// reads for the price.
		iabHelper.queryInventoryAsync(true, skulist, new PriceInventoryListener(this, listener));
	}
	
	public interface SetupListener {
		void onSetupResult(boolean ok);
	}
	
	public interface InventoryListener {
		void onInventoryResult(boolean ok, boolean bought, String price);
	}

	public void purchase2(Activity act, PurchaseListener listener) {
		LogHelper.logVerbose(TAG, "purchase() "+setupDone);
		if (null != iabHelper) {
			if (!setupDone) {
				Toast.makeText(act, " Billing service unavailable on device.", Toast.LENGTH_SHORT).show();		
			} else {
				// The payload string given here is the same literal verifyPurchase requires, so
				// purchases started by this call can pass that check.
				iabHelper.launchPurchaseFlow(act, "pocketshut", 10001,
						new  PurchaseFinishedListener(this, listener), "Shutapp");
			}
		}
	}

	public interface PurchaseListener {
		void onPurchaseResult(boolean ok);
	}

	public void dispose() {
		LogHelper.logDebug(TAG, "Destroying helper.");
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		
		setupDone = false;
	}

	boolean verifyPurchase(Purchase purchase) {
		// A purchase counts only if its developer payload equals the string sent by purchase2; a
		// null payload yields false.
		if (!("Shutapp".equals(purchase.getDeveloperPayload()))) {
			return false;
		}
		return true;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Gives false after dispose or before setup, so the result is never passed to a released
		// helper.
		return iabHelper != null && setupDone && iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
