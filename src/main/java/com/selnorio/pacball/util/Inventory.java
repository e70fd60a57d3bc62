package com.selnorio.pacball.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the billing service reports as owned.
 */
public class Inventory {

	private List<Purchase> purchases = new ArrayList<Purchase>();

	public void addPurchase(Purchase p) {
		purchases.add(p);
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}
}
