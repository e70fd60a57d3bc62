package com.selnorio.pacball.util;

/**
 * One item the billing service reports as bought.
 */
public class Purchase {

	private String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
