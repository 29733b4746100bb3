/*
 * Drives the plug-in's Firebase features through AdPlugIn's static calls after Engine.start, and
 * checks either return values or the callback strings collected in Engine.calls. setUp turns on
 * remote config, the database, the infobox and analytics, and turns Cloud Firestore off. It also
 * gives the current Facebook AccessToken the user id 42 and puts that user's JSON in
 * GraphRequest.users, so each test starts able to sign in unless it changes this. Remote config
 * values are set before Engine.start. Callback lists are asserted after Engine.idle.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.f;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote config, realtime database, the data download and analytics, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

	/**
	 * Runs before every test, so the switches and the signed-in user come back to the same state
	 * even after switchesOffAnswerEmptyOrFailed has turned them off.
	 */
	@Before
	public void setUp() throws Exception {
		AdPlugIn.setIsUseFireBaseCfg(true);
		AdPlugIn.setIsUseFireBaseDataBase(true);
		AdPlugIn.setIsUseFireBaseDataBaseInfobox(true);
		AdPlugIn.setIsUseFireBaseAnalytics(true);
		// Firestore starts off so that the end of switchesOffAnswerEmptyOrFailed can show that
		// this one switch is enough to sign in.
		AdPlugIn.setIsUseFireBaseCloudFirestore(false);
		f.a().a("/").a((Object) null);
		// The user id 42 is the source of the values asserted below: the Firebase uid facebook:42
		// and the rank id fb42.
		AccessToken.setCurrentAccessToken(new AccessToken("token42", "42", Collections.<String>emptySet()));
		// The graph user for id 42 supplies the name that sits next to the score in the
		// onFirebaseGetScoresSuccess map.
		GraphRequest.users.put("42", new JSONObject().put("id", "42").put("name", "Ann"));
	}

	/**
	 * getFrieBaseCfgLong turns the console string 7 into the number 7, and the string value comes
	 * back unchanged.
	 */
	@Test
	public void remoteConfigAnswersTheValuesFetchedAtTheStart() {
		com.google.firebase.e.a_2.setConsoleValue("greeting", "hello");
		com.google.firebase.e.a_2.setConsoleValue("lives", "7");
		Engine.start("");
		assertEquals("hello", AdPlugIn.getFrieBaseCfgString("greeting"));
		assertEquals(7, AdPlugIn.getFrieBaseCfgLong("lives"));
	}

	/**
	 * A score of 5 is submitted and read back. The version under /board/infobox/android/version is
	 * then set one above getVersion(), so the version check answers need-update 1 and the update
	 * read returns entry 2's map. With the version equal to the app's own, the check answers 0.
	 */
	@Test
	public void databaseKeepsScoresAndAnswersTheInfobox() {
		Engine.start("");
		assertEquals("fb42", AdPlugIn.getFirebaseRankID());
		AdPlugIn.submitFireBaseScore("board", 5);
		AdPlugIn.getFireBaseScores("board");
		f.a().a("/board/infobox/android/version").a(AdPlugIn.getVersion() + 1);
		f.a().a("/board/infobox/android/2").a(Collections.singletonMap("title", "News"));
		AdPlugIn.getFireBaseInfoboxVersion("board");
		AdPlugIn.getFireBaseInfoboxUpdate("board", "2");
		Engine.idle();
		// The three callbacks are expected in call order: the scores map keyed by rank id with
		// name and score, then need-update 1, then the update's JSON.
		assertEquals("[onFirebaseGetScoresSuccess[{\"fb42\":{\"name\":\"Ann\",\"score\":5}}], onFirebaseInfoboxIsNeedUpdate[1], "
				+ "onFirebaseInfoboxGetUpdateSuccess[{\"title\":\"News\"}]]", Engine.calls.toString());
		// The newer version that the check saw is kept and reported by getInfoboxVersion.
		assertEquals(AdPlugIn.getVersion() + 1, AdPlugIn.getInfoboxVersion());

		// Cleared so that the second check's single callback can be compared alone.
		Engine.calls.clear();
		f.a().a("/board/infobox/android/version").a(AdPlugIn.getVersion());
		AdPlugIn.getFireBaseInfoboxVersion("board");
		Engine.idle();
		assertEquals("[onFirebaseInfoboxIsNeedUpdate[0]]", Engine.calls.toString());
	}

	/**
	 * With nothing written under the board's infobox path, the check still answers need-update 0
	 * rather than a failed callback.
	 */
	@Test
	public void infoboxWithoutVersionNeedsNoUpdate() {
		Engine.start("");
		AdPlugIn.getFireBaseInfoboxVersion("board");
		Engine.idle();
		assertEquals("[onFirebaseInfoboxIsNeedUpdate[0]]", Engine.calls.toString());
	}

	/**
	 * A local HTTP server counts requests. The first getFireBaseDBData call returns an empty
	 * string, and later calls return the body once it has arrived. A hit count of 1 shows that
	 * repeated calls for the same URL reuse the kept body instead of fetching it again.
	 */
	@Test
	public void dataDownloadIsKeptForTheDay() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			byte[] body = "{\"news\":1}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Engine.start("");
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data.json";
		assertEquals("", AdPlugIn.getFireBaseDBData(url));
		// Polls up to 100 times at 50 ms, about 5 s, until the downloaded body is returned.
		for (int i = 0; i < 100 && AdPlugIn.getFireBaseDBData(url).isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("{\"news\":1}", AdPlugIn.getFireBaseDBData(url));
		assertEquals(1, hits.get());
		server.stop(0);
	}

	@Test
	public void analyticsKeepEventsAndUserProperties() {
		Engine.start("");
		AdPlugIn.firebaseEvent("level_up");
		AdPlugIn.firebaseSetUserProperty("tier", "gold");
		// events holds pairs, and the last pair's first element is the name of the newest event.
		assertEquals("level_up", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1).first);
		assertEquals("gold", FirebaseAnalytics.userProperties.get("tier"));
	}

	/**
	 * With all four switches off, reads return empty strings, no event is recorded, and each
	 * database request answers with its failed or zero callback.
	 */
	@Test
	public void switchesOffAnswerEmptyOrFailed() {
		AdPlugIn.setIsUseFireBaseCfg(false);
		AdPlugIn.setIsUseFireBaseDataBase(false);
		AdPlugIn.setIsUseFireBaseDataBaseInfobox(false);
		AdPlugIn.setIsUseFireBaseAnalytics(false);
		com.google.firebase.e.a_2.setConsoleValue("greeting", "hello");
		// Cleared before start, so the null check proves that start did not sign in.
		FirebaseAuth.currentUser = null;
		Engine.start("");
		assertNull(FirebaseAuth.currentUser);
		assertEquals("", AdPlugIn.getFrieBaseCfgString("greeting"));
		assertEquals("", AdPlugIn.getFirebaseRankID());
		assertEquals("", AdPlugIn.getFireBaseDBData("http://127.0.0.1:1/data.json"));
		// The event count is taken before the call, and it must not grow.
		int events = FirebaseAnalytics.events.size();
		AdPlugIn.firebaseEvent("level_up");
		assertEquals(events, FirebaseAnalytics.events.size());
		AdPlugIn.getFireBaseScores("board");
		AdPlugIn.getFireBaseInfoboxVersion("board");
		AdPlugIn.getFireBaseInfoboxUpdate("board", "2");
		Engine.idle();
		assertEquals("[onFirebaseGetScoresFailed, onFirebaseInfoboxIsNeedUpdate[0], onFirebaseInfoboxGetUpdateFailed]",
				Engine.calls.toString());

		// Firestore alone still signs in at the start and gives a rank id.
		AdPlugIn.setIsUseFireBaseCloudFirestore(true);
		Engine.start("");
		assertEquals("facebook:42", FirebaseAuth.currentUser.uid);
		assertEquals("fb42", AdPlugIn.getFirebaseRankID());
	}

	/**
	 * firebaseLoginSuccess is a static field that needs setAccessible, and it is forced to false
	 * together with a null user. While signed out, getFireBaseDBData returns empty and no score
	 * callback appears before Engine.idle. After Engine.idle the uid is back and the submitted 7
	 * appears in the scores read.
	 */
	@Test
	public void notSignedInSignsInAgainFirst() throws Exception {
		Engine.start("");
		Field signedIn = AdPlugIn.class.getDeclaredField("firebaseLoginSuccess");
		signedIn.setAccessible(true);
		signedIn.set(null, false);
		FirebaseAuth.currentUser = null;
		assertEquals("", AdPlugIn.getFireBaseDBData("http://127.0.0.1:1/data.json"));
		AdPlugIn.submitFireBaseScore("board", 7);
		AdPlugIn.getFireBaseScores("board");
		assertFalse(Engine.calls.toString().contains("Scores"));
		Engine.idle();
		assertEquals("facebook:42", FirebaseAuth.currentUser.uid);
		assertTrue(Engine.calls.contains("onFirebaseGetScoresSuccess[{\"fb42\":{\"name\":\"Ann\",\"score\":7}}]"));
	}
}
