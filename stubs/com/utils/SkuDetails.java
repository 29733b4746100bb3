// Stand-in for the billing helper's com.utils.SkuDetails: a product's type ("inapp" or "subs"),
// formatted price, currency code and price amount in thousandths of the currency unit.
package com.utils;

public class SkuDetails {
	private final String type;
	private final String price;
	private final String currencyCode;
	private final int priceAmount;

	SkuDetails(String type, String price, String currencyCode, int priceAmount) {
		this.type = type;
		this.price = price;
		this.currencyCode = currencyCode;
		this.priceAmount = priceAmount;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public int getPriceAmount() {
		return priceAmount;
	}
}
