package com.calvonia.adplugin;

import static com.calvonia.adplugin.PurchaseTest.order;
import static com.calvonia.adplugin.PurchaseTest.result;
import static com.calvonia.adplugin.PurchaseTest.sign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server mode after a restart: the retry loop (its first pass 10 s after start, once per process) finishes what the last run left. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRestartTest {
	@Test
	public void storedPurchasesAreDeliveredAfterARestart() throws Exception {
		PurchaseServerTest.serve();
		SharedPreferences purchaseIncomplete = RuntimeEnvironment.getApplication().getSharedPreferences("purchase_incomplete", 0);
		String pearl = order("GPA.7", "pearl", "ExampleStudioPayload123");
		String ruby = order("GPA.8", "ruby", "ExampleStudioPayload123");
		// Left by the last run: pearl verified but not yet given, ruby not yet verified (the server could not be reached).
		purchaseIncomplete.edit().putString("GPA.7", record(0, pearl)).putString("GPA.8", record(1, ruby)).commit();
		PurchaseServerTest.start();
		// The first pass comes 10 s after start, so this waits up to 300 × 50 ms = 15 s.
		for (int i = 0; i < 300 && Engine.calls.size() < 2; i++)
			Thread.sleep(50);
		assertEquals(2, Engine.calls.size());
		// Both are delivered with price INVALID, as no prices were fetched in this run.
		assertTrue(Engine.calls.containsAll(Arrays.asList(result("pearl", true, "INVALID", pearl, sign(pearl), false),
				result("ruby", true, "INVALID", ruby, sign(ruby), false))));
		// Ruby, never verified, is posted to the server again.
		assertTrue(PurchaseServerTest.posts.contains("/iapandroid/inapppurchase " + ruby));
		// Delivered records are removed.
		assertTrue(purchaseIncomplete.getAll().isEmpty());
	}

	/**
	 * The record the plug-in keeps under each order id in purchase_incomplete.
	 */
	static String record(int state, String purchase) throws Exception {
		return new JSONObject().put("purchasestate", state).put("purchaseinfo", purchase).put("signature", sign(purchase))
				.put("isrestore", 0).put("purchasetype", 1).toString();
	}
}
