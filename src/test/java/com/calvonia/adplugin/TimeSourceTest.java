/*
 * Starts the plugin in Unity mode with the time server pointed at a port where nothing listens,
 * and checks that both network-time getters stay 0. Once a server appears on that port, the real
 * network time fills in through later retries while the other getter stays 0.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.wf.crazystriker.UnityPlayerActivity;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The time source before the start is reachable (its own class: the time is kept in static fields). */
@RunWith(RobolectricTestRunner.class)
public class TimeSourceTest {

	@Test
	public void anUnreachableSourceLeavesZeroAndOnlyTheTickerRetries() throws Exception {
		int port;
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening on it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		System.setProperty("calvonia.server.www.hko.gov.hk", "http://127.0.0.1:" + port);
		AdPlugIn.setMainActivity(Robolectric.setupActivity(UnityPlayerActivity.class), CallType.CALLTYPE_CALLBYUNITY,
				"key", "gakey", "gasecret", "1.0", "mixtoken", "", "tgaid");
		// Gives the first fetch time to fail before the getters are read.
		Thread.sleep(1500);
		assertEquals(0, AdPlugIn.getNetUTCTimeSec());
		assertEquals(0, AdPlugIn.getRealNetUTCTimeSec());

		HttpServer server = Engine.serveTime(port);
		// Polls for up to 5 s (50 × 100 ms) until a retry reaches the server that is now running.
		for (int i = 0; i < 50 && AdPlugIn.getRealNetUTCTimeSec() == 0; i++) {
			Thread.sleep(100);
		}
		// A fetched time within 2 s of the local clock counts as correct.
		assertTrue(Math.abs(AdPlugIn.getRealNetUTCTimeSec() - System.currentTimeMillis() / 1000) <= 2);
		assertEquals(0, AdPlugIn.getNetUTCTimeSec());
		server.stop(0);
	}
}
