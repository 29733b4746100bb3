// Stand-in for the billing helper com.utils.BillingHelper, the game's client of the Google Play
// in-app billing service. There is no billing service here, so it answers unpaid: setup succeeds,
// a product query knows only the products a test put in the catalogue (testCatalogue), and a
// purchase flow ends as cancelled by the user. Only a test's own paid answer (testPurchaseAnswer)
// makes a flow end paid, and only when the answer's signature verifies (SHA1withRSA) against the
// licence key given to the constructor; otherwise the purchase is refused. Everything answers at
// once, on the calling thread.
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BillingHelper {
	public interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	/** Another operation (a purchase flow waiting for its activity result) is in progress. */
	public static class AsyncInProgressException extends Exception {
		AsyncInProgressException(String message) {
			super(message);
		}
	}

	// The billing service's side, shared by all helpers: the products on sale (sku -> details), what
	// the user owns (sku -> purchase; tests may read it) and the paid answer a test gave.
	private static final Map<String, SkuDetails> catalogue = new HashMap<>();
	public static final Map<String, Purchase> owned = new HashMap<>();
	private static String answerJson;
	private static String answerSignature;

	private final String publicKey;
	private OnPurchaseFinishedListener flowListener;
	private int flowRequestCode;
	private String flowItemType;

	public BillingHelper(Context context, String base64PublicKey) {
		publicKey = base64PublicKey;
	}

	/** A test's own catalogue entry: type "inapp" or "subs", priceAmount in thousandths of the currency unit. */
	public static void testCatalogue(String sku, String type, String price, String currencyCode, int priceAmount) {
		catalogue.put(sku, new SkuDetails(type, price, currencyCode, priceAmount));
	}

	/** A test's own paid answer for the next purchase flow: the purchase data JSON and its base64 signature. */
	public static void testPurchaseAnswer(String purchaseJson, String signature) {
		answerJson = purchaseJson;
		answerSignature = signature;
	}

	/** Forgets the catalogue, what was bought and a pending answer. */
	public static void testReset() {
		catalogue.clear();
		owned.clear();
		answerJson = null;
		answerSignature = null;
	}

	public void startSetup(OnSetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(0, "Setup successful."));
	}

	/** What the user owns, without product details. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws AsyncInProgressException {
		querySkuInventoryAsync(false, null, null, listener);
	}

	public void querySkuInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus, QueryInventoryFinishedListener listener) throws AsyncInProgressException {
		checkNotBusy("refresh inventory");
		Inventory inventory = new Inventory();
		BillingResult result = new BillingResult(0, "Inventory refresh successful.");
		for (Purchase purchase : owned.values()) {
			if (verify(purchase.getOriginalJson(), purchase.getSignature()))
				inventory.purchases.put(purchase.getSku(), purchase);
			else
				result = new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku());
		}
		if (querySkuDetails) {
			addDetails(inventory, itemSkus, "inapp");
			addDetails(inventory, subsSkus, "subs");
		}
		listener.onQueryInventoryFinished(result, inventory);
	}

	private static void addDetails(Inventory inventory, List<String> skus, String type) {
		if (skus == null)
			return;
		for (String sku : skus) {
			SkuDetails details = catalogue.get(sku);
			if (details != null && details.getType().equals(type))
				inventory.skuDetails.put(sku, details);
		}
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
		launch(sku, "inapp", requestCode, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData) throws AsyncInProgressException {
		launch(sku, "subs", requestCode, listener);
	}

	// The flow waits for handleActivityResult, as the purchase screen's result would come back. An
	// item still owned is answered at once with response 7 (already owned) and its purchase.
	private void launch(String sku, String itemType, int requestCode, OnPurchaseFinishedListener listener) throws AsyncInProgressException {
		checkNotBusy("launchPurchaseFlow");
		if (owned.containsKey(sku)) {
			listener.onPurchaseFinished(new BillingResult(7, "Item already owned."), owned.get(sku));
			return;
		}
		flowListener = listener;
		flowRequestCode = requestCode;
		flowItemType = itemType;
	}

	/** Ends the purchase flow of this request code: paid only with a test's answer whose signature verifies. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (flowListener == null || requestCode != flowRequestCode)
			return false;
		OnPurchaseFinishedListener listener = flowListener;
		flowListener = null;
		String json = answerJson;
		String signature = answerSignature;
		answerJson = null;
		answerSignature = null;
		if (resultCode != Activity.RESULT_OK || json == null) {
			listener.onPurchaseFinished(new BillingResult(1, "User canceled."), null);
			return true;
		}
		Purchase purchase;
		try {
			purchase = new Purchase(flowItemType, json, signature);
		} catch (JSONException e) {
			listener.onPurchaseFinished(new BillingResult(6, "Failed to parse purchase data."), null);
			return true;
		}
		if (!verify(json, signature)) {
			listener.onPurchaseFinished(new BillingResult(-1003, "Signature verification failed for sku " + purchase.getSku()), purchase);
			return true;
		}
		owned.put(purchase.getSku(), purchase);
		listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws AsyncInProgressException {
		checkNotBusy("consume");
		if (purchase.getItemType().equals("subs"))
			listener.onConsumeFinished(purchase, new BillingResult(5, "Items of type subs can't be consumed."));
		else if (owned.remove(purchase.getSku()) == null)
			listener.onConsumeFinished(purchase, new BillingResult(8, "Item not owned."));
		else
			listener.onConsumeFinished(purchase, new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
	}

	private void checkNotBusy(String operation) throws AsyncInProgressException {
		if (flowListener != null)
			throw new AsyncInProgressException("Can't start async operation (" + operation + ") because a purchase flow is in progress.");
	}

	// The purchase data must carry an SHA1withRSA signature made with the private key of the licence
	// key (base64 X.509 RSA public key). A missing or bad key or signature fails.
	private boolean verify(String json, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(json.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("BillingHelper", "signature check failed: " + e);
			return false;
		}
	}
}
