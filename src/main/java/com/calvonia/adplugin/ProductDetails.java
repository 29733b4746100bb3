package com.calvonia.adplugin;

/**
 * What PurchaseManager knows of one product: its id, and once the store has answered, its shown
 * price, currency and amount (the store's price amount, which PurchaseManager divides by 1000).
 */
public class ProductDetails {
	public String productId;
	public String price;
	public String currencyCode;
	/**
	 * Until the store has answered, the strings stay null and the amount stays 0.
	 */
	public int priceAmount;
}
