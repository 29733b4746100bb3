/*
 * Tests local-mode in-app purchase with the signature check active. An RSA key pair made once when
 * the class loads acts as the licence key: its Base64 public half goes to Engine.start, and its
 * private half signs purchase data as the billing service would. The static helpers build order
 * JSON, sign it, reset BillingHelper with three catalogue entries, ask for prices and play back a
 * paid purchase screen; the server-mode tests import them. Results are checked as onPurchaseResult
 * strings in Engine.calls: prices, consumed or kept items, refused signatures and payloads, a busy
 * helper, and restored ownership.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.utils.BillingHelper;
import com.utils.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app purchase in local mode, from the engine's calls, with the licence key's signature check in force. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Generated once in the static block as 2048-bit RSA. A missing algorithm is rethrown as an
	 * AssertionError, so the class fails to load.
	 */
	static final KeyPair keys;

	static {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			keys = generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		}
	}

	/** The purchase data the billing service gives for a purchase launched by PurchaseManager. */
	static String order(String orderId, String sku, String payload) {
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":5,\"developerPayload\":\"" + payload + "\"}";
	}

	/** The billing service's SHA1withRSA signature, made with the private half of the licence key. */
	static String sign(String data) throws Exception {
		// SHA1withRSA over the data's UTF-8 bytes, then Base64 with the standard alphabet. Only
		// the same data signed with this private key passes the check.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signer.sign());
	}

	/** Resets the billing service, gives it a catalogue and starts the app with the licence key. */
	static void start() throws Exception {
		BillingHelper.testReset();
		// gold and castle are one-time products and vip is a subscription, all priced in USD.
		BillingHelper.testCatalogue("gold", "inapp", "$0.99", "USD", 990);
		BillingHelper.testCatalogue("castle", "inapp", "$4.99", "USD", 4990);
		BillingHelper.testCatalogue("vip", "subs", "$2.99", "USD", 2990);
		// getEncoded gives the public key as X.509 bytes, which are Base64 encoded as the licence
		// key string.
		Engine.start(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
	}

	/** The engine asks the prices, with castle declared non-consumable, and forgets the answers. */
	static void prices() {
		AdPlugIn.declareNoneConsumableProducts(new String[] {"castle"}, 1);
		AdPlugIn.getAllProductsInfoNew(new String[] {"gold", "castle"}, 2, new String[] {"vip"}, 1);
		Engine.idle();
		// Clears the price callbacks so tests compare Engine.calls with purchase results only.
		Engine.calls.clear();
	}

	/** The engine buys; the purchase screen comes back paid with the given data and signature. */
	static void buy(String sku, int type, String json, String signature) {
		AdPlugIn.purchase(sku, type);
		BillingHelper.testPurchaseAnswer(json, signature);
		// The paid answer is queued before onIAPActivityResult so that this result can pick it up.
		AdPlugIn.onIAPActivityResult(10001, Activity.RESULT_OK, null);
		Engine.idle();
	}

	/**
	 * Builds the callback string in the order sku, success, price, data, signature, restored;
	 * fields without a value appear as INVALID in the expected strings.
	 */
	static String result(String sku, boolean success, String price, String json, String signature, boolean restored) {
		return "onPurchaseResult[" + sku + ", " + success + ", " + price + ", " + json + ", " + signature + ", " + restored + "]";
	}

	@Before
	public void setUp() throws Exception {
		start();
	}

	@Test
	public void pricesOfProductsAndSubscriptionsWithWhatIsOwned() throws Exception {
		String json = order("GPA.2", "castle", "ExampleStudioPayload123");
		BillingHelper.owned.put("castle", new Purchase("inapp", json, sign(json)));
		AdPlugIn.declareNoneConsumableProducts(new String[] {"castle"}, 1);
		AdPlugIn.getAllProductsInfo(new String[] {"gold", "castle", "pearl"}, 3);
		Engine.idle();
		assertEquals(4, Engine.calls.size());
		assertTrue(Engine.calls.containsAll(Arrays.asList("onProductPriceResult[gold, , $0.99, true]", "onProductPriceResult[castle, , $4.99, true]",
				"onProductPriceResult[INVALID, INVALID, INVALID, false]", result("castle", true, "USD", json, sign(json), true))));

		Engine.calls.clear();
		AdPlugIn.getAllProductsInfoNew(new String[] {"gold"}, 1, new String[] {"vip"}, 1);
		Engine.idle();
		assertEquals(3, Engine.calls.size());
		assertTrue(Engine.calls.containsAll(Arrays.asList("onProductPriceResult[gold, , $0.99, true]", "onProductPriceResult[vip, , $2.99, true]",
				result("vip", false, "USD", "INVALID", "INVALID", true))));
	}

	@Test
	public void purchaseUnpaidFailsPaidIsReportedConsumedOrKept() throws Exception {
		prices();
		AdPlugIn.purchase("gold", 1);
		AdPlugIn.onIAPActivityResult(10001, Activity.RESULT_OK, null);
		// RESULT_OK with no purchase answer queued gives a failure with INVALID price, data and
		// signature.
		assertEquals(Arrays.asList(result("gold", false, "INVALID", "INVALID", "INVALID", false)), Engine.calls);

		Engine.calls.clear();
		String gold = order("GPA.1", "gold", "ExampleStudioPayload123");
		buy("gold", 1, gold, sign(gold));
		assertEquals(Arrays.asList(result("gold", true, "USD", gold, sign(gold), false)), Engine.calls);
		// gold is not declared non-consumable, so it is consumed and no longer owned, while castle
		// stays owned. Each purchase logs _purchase_<sku> and counts up the _purchase_metajoy user
		// property, from 1 to 2.
		assertFalse(BillingHelper.owned.containsKey("gold"));
		assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.first.equals("_purchase_gold")));
		assertEquals("1", FirebaseAnalytics.userProperties.get("_purchase_metajoy"));

		Engine.calls.clear();
		String castle = order("GPA.2", "castle", "ExampleStudioPayload123");
		buy("castle", 0, castle, sign(castle));
		assertEquals(Arrays.asList(result("castle", true, "USD", castle, sign(castle), false)), Engine.calls);
		assertTrue(BillingHelper.owned.containsKey("castle"));
		assertEquals("2", FirebaseAnalytics.userProperties.get("_purchase_metajoy"));
	}

	@Test
	public void badSignatureAndWrongPayloadAreRefused() throws Exception {
		prices();
		String gold = order("GPA.1", "gold", "ExampleStudioPayload123");
		buy("gold", 1, gold, sign("another purchase"));
		assertEquals(Arrays.asList(result("gold", false, "USD", gold, sign("another purchase"), false)), Engine.calls);
		assertFalse(BillingHelper.owned.containsKey("gold"));

		Engine.calls.clear();
		String other = order("GPA.3", "gold", "SomeoneElsesPayload");
		buy("gold", 1, other, sign(other));
		assertEquals(Arrays.asList(result("gold", false, "USD", other, sign(other), false)), Engine.calls);
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_local", 0).getInt("purchase", 0));
	}

	@Test
	public void busyHelperRefusesAndOwnedItemIsRestored() throws Exception {
		prices();
		AdPlugIn.purchase("gold", 1);
		AdPlugIn.purchase("castle", 0);
		assertEquals(Arrays.asList(result("castle", false, "INVALID", "INVALID", "INVALID", false)), Engine.calls);
		AdPlugIn.onIAPActivityResult(10001, Activity.RESULT_CANCELED, null);

		Engine.calls.clear();
		String castle = order("GPA.2", "castle", "ExampleStudioPayload123");
		BillingHelper.owned.put("castle", new Purchase("inapp", castle, sign(castle)));
		AdPlugIn.purchase("castle", 0);
		assertEquals(Arrays.asList(result("castle", true, "USD", castle, sign(castle), true)), Engine.calls);
	}
}
