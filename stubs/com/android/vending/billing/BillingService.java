package com.android.vending.billing;

import android.content.Context;
import android.util.Log;

import com.selnorio.pacball.util.Inventory;
import com.selnorio.pacball.util.Purchase;

/**
 * Stand-in for the store's billing service. It answers unpaid: setup succeeds, no item is owned
 * and every purchase is refused. Each call is logged under the tag "Billing".
 */
public class BillingService {

	public BillingService(Context context) {
	}

	public boolean setup() {
		Log.i("Billing", "setup");
		return true;
	}

	public Inventory queryInventory() {
		Log.i("Billing", "queryInventory");
		return new Inventory();
	}

	/**
	 * @return the purchase, or null when it is refused
	 */
	public Purchase buy(String sku) {
		Log.i("Billing", "buy " + sku);
		return charge(sku) ? new Purchase(sku) : null;
	}

	protected boolean charge(String sku) {
		return false;
	}
}
