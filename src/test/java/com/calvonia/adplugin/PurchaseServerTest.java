/*
 * Runs a local HTTP server on the /iapandroid/ path, stores its base URL in a system property, and
 * sets openServer_google to 1. The handler records each post's path and decoded purchaseinfo in
 * posts, waits on gate, and replies with the current answer and the purchase's orderId. Tests set
 * answer and gate before buying. They check that a paid purchase is stored and posted, that the
 * engine hears nothing until the server replies, and that the stored record is removed after
 * either answer.
 */
package com.calvonia.adplugin;

import static com.calvonia.adplugin.PurchaseTest.buy;
import static com.calvonia.adplugin.PurchaseTest.order;
import static com.calvonia.adplugin.PurchaseTest.result;
import static com.calvonia.adplugin.PurchaseTest.sign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app purchase in server mode (remote config openServer_google > 0): the game's server decides before the engine is told. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseServerTest {
	/** Each post the game's server got: "path purchaseinfo". */
	static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Built by the first serve call and reused by every later one, including those from
	 * PurchaseRestartTest.
	 */
	static HttpServer server;
	/**
	 * The result code the handler sends: serve resets it to 0, and a test sets 1 to have the
	 * purchase refused. It is volatile because server threads read it.
	 */
	static volatile int answer;
	/**
	 * A latch already at zero lets the handler answer at once. A test swaps in a latch of 1 to
	 * hold the answer until it counts down.
	 */
	static volatile CountDownLatch gate = new CountDownLatch(0);

	SharedPreferences stored;

	@Before
	public void setUp() throws Exception {
		serve();
		// purchase_incomplete is where purchases wait while the server has not settled them.
		stored = RuntimeEnvironment.getApplication().getSharedPreferences("purchase_incomplete", 0);
	}

	/** Runs the game's server, set to accept, and turns server mode on. */
	static void serve() throws Exception {
		// Only the first call builds the server and sets the property and config value; every call
		// clears posts and resets answer to 0.
		if (server == null) {
			// The game's server: answers each purchase it is sent with its order id and the result it is told to give.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/iapandroid/", exchange -> {
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				// Extracts purchaseinfo from the url-encoded form body; a body without that field
				// records an empty purchase.
				Matcher field = Pattern.compile("purchaseinfo=([^&]*)").matcher(form);
				String purchase = field.find() ? URLDecoder.decode(field.group(1), StandardCharsets.UTF_8) : "";
				posts.add(exchange.getRequestURI().getPath() + " " + purchase);
				Matcher order = Pattern.compile("\"orderId\":\"([^\"]*)\"").matcher(purchase);
				try {
					// The wait is capped at 10 s, so a test that never counts down still gets an
					// answer.
					gate.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// For example, answer 1 and orderId GPA.1 give {"result":1,"orderid":"GPA.1"}; a
				// purchase without an orderId gives an empty id.
				byte[] body = ("{\"result\":" + answer + ",\"orderid\":\"" + (order.find() ? order.group(1) : "") + "\"}").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
			System.setProperty("calvonia.server.www.iap-service.example", "http://127.0.0.1:" + server.getAddress().getPort());
			com.google.firebase.e.a_2.setConsoleValue("openServer_google", "1");
		}
		posts.clear();
		answer = 0;
	}

	/** Starts the app and waits for the advertising id, which the server check sends. */
	static void start() throws Exception {
		PurchaseTest.start();
		for (int i = 0; i < 100 && AdPlugIn.getAdvertisInfo() == null; i++)
			Thread.sleep(50);
	}

	@Test
	public void paidPurchaseIsStoredPostedAndReportedAfterTheServersAnswer() throws Exception {
		start();
		PurchaseTest.prices();
		// The gate holds back the server's answer, so the checks before countDown see the state
		// between the post and the reply.
		gate = new CountDownLatch(1);
		String gold = order("GPA.1", "gold", "ExampleStudioPayload123");
		buy("gold", 1, gold, sign(gold));
		JSONObject record = new JSONObject(stored.getString("GPA.1", "{}"));
		// State 1 is what a purchase the server has not yet answered is stored with, next to its
		// original data.
		assertEquals(1, record.getInt("purchasestate"));
		assertEquals(gold, record.getString("purchaseinfo"));
		for (int i = 0; i < 100 && posts.isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("/iapandroid/inapppurchase " + gold, posts.get(0));
		Engine.idle();
		// No callback yet: the engine is told only after the server has answered.
		assertTrue(Engine.calls.isEmpty());

		gate.countDown();
		assertTrue(Engine.await("onPurchaseResult"));
		assertEquals(Arrays.asList(result("gold", true, "USD", gold, sign(gold), false)), Engine.calls);
		// Once settled, the record is removed from purchase_incomplete.
		assertTrue(stored.getAll().isEmpty());
	}

	/**
	 * Answer 1 makes the server refuse. The engine then gets success false with the original data,
	 * and the record is still removed.
	 */
	@Test
	public void purchaseTheServerRefusesIsReportedFailedAndForgotten() throws Exception {
		start();
		PurchaseTest.prices();
		answer = 1;
		String gold = order("GPA.1", "gold", "ExampleStudioPayload123");
		buy("gold", 1, gold, sign(gold));
		assertTrue(Engine.await("onPurchaseResult"));
		assertEquals(Arrays.asList(result("gold", false, "USD", gold, sign(gold), false)), Engine.calls);
		assertTrue(stored.getAll().isEmpty());
	}
}
