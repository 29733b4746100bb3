package com.calvonia.adplugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wf.crazystriker.UnityPlayerActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;

/** The engine's side in tests: starts the app as the engine's scripts do and records each call that reaches its UnityCallback. */
public final class Engine {

	/** "method[arg, ...]" or "method" for each call, in order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private Engine() {
	}

	public static UnityCallback callback() {
		// Object methods are answered here and never recorded: equality is identity, and toString
		// returns "engine".
		return (UnityCallback) Proxy.newProxyInstance(UnityCallback.class.getClassLoader(), new Class<?>[] {UnityCallback.class},
				(proxy, method, args) -> {
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0]
								: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "engine";
					}
					// Recorded as "name[arg, ...]", for example "onIsNeedDownloadFile[0]", or just
					// "name" when there are no arguments.
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
	}

	private static HttpServer timeServer;

	/** Serves the time source (its Date header) from this machine, on the given port (0: any free one). */
	public static HttpServer serveTime(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", exchange -> {
				// A length of -1 sends headers only; the Date header is all that is read.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
			System.setProperty("calvonia.server.www.hko.gov.hk", "http://127.0.0.1:" + server.getAddress().getPort());
			return server;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Builds the launcher and hands it to the plug-in in Unity mode with the given licence key, as the scripts do. */
	public static UnityPlayerActivity start(String publicKey) {
		calls.clear();
		// One server per JVM, reused by every test.
		if (timeServer == null) {
			timeServer = serveTime(0);
		}
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		// This form passes a Mixpanel token, so Mixpanel stays on.
		AdPlugIn.setMainActivity(activity, CallType.CALLTYPE_CALLBYUNITY, publicKey, "gakey", "gasecret", "1.0", "mixtoken", "", "tgaid");
		AdPlugIn.setUnityListener(callback());
		// Runs the work the start posted before the test goes on.
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to a few seconds, running the main looper, until a call starting with the given text has reached the engine. */
	public static boolean await(String call) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 seconds.
		for (int i = 0; i < 100; i++) {
			idle();
			// A synchronized list must be locked while iterated, because worker threads add calls
			// concurrently.
			synchronized (calls) {
				for (String c : calls) {
					if (c.startsWith(call)) {
						return true;
					}
				}
			}
			Thread.sleep(50);
		}
		return false;
	}
}
