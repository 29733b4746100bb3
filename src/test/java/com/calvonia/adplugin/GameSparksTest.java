/*
 * Exercises GameSparks login, display name, leaderboard scores and saved game data through
 * AdPlugIn, reading what was sent from GS's static fields: authenticated, displayName, deviceId,
 * scores, events and lastResponse. The @Before step clears those fields and starts the engine, so
 * each test begins logged out with no scores or events. The Facebook-based login depends on
 * loginFacebook succeeding first.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.facebook.AccessToken;
import com.gamesparks.sdk.GS;
import com.gamesparks.sdk.api.autogen.GSResponseBuilder;
import com.wf.crazystriker.UnityPlayerActivity;

import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSparksTest {

	private UnityPlayerActivity activity;

	@Before
	public void start() {
		GS.authenticated = false;
		GS.scores.clear();
		GS.events.clear();
		activity = Engine.start("key");
	}

	@Test
	public void loginScoresAndGameData() {
		// A device has an Android id; the plug-in names the player's device from it.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		AdPlugIn.setIsUseGameSparks(true);
		assertEquals(0, AdPlugIn.isGSAlreadyLogin());
		AdPlugIn.loginGS("Striker");
		assertEquals(1, AdPlugIn.isGSAlreadyLogin());
		assertEquals("Striker", GS.displayName);
		// The expected device id is the name-based UUID of the Android id's bytes, computed here
		// the same way for comparison.
		assertEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString(), GS.deviceId);
		AdPlugIn.changeGSDisplayName("Ace");
		assertEquals("Ace", GS.displayName);

		AdPlugIn.submitGSScore("HIGH_SCORE", "score", 900);
		AdPlugIn.getAroundMeGSScore("HIGH_SCORE", "score", 5);
		// lastResponse holds the answer to the latest request, here the around-me leaderboard. Its
		// first entry shows the renamed player and the 900 that was submitted.
		Map<String, Object> entry = ((GSResponseBuilder.AroundMeLeaderboardResponse) GS.lastResponse).data.get(0);
		assertEquals("Ace", entry.get("userName"));
		assertEquals(900, entry.get("score"));

		AdPlugIn.submitGSGameData("SAVE", "slot", "1", "DATA", "{\"coins\":5}");
		AdPlugIn.getGSGameData("LOAD", "slot", "1");
		// The load answer's scriptData is keyed by the save event name SAVE. The slot comes back
		// as the string 1, and DATA comes back as parsed JSON, so coins is the number 5.
		Map<String, Object> saved = ((GSResponseBuilder.LogEventResponse) GS.lastResponse).scriptData.get("SAVE");
		assertEquals("1", saved.get("slot"));
		assertEquals(5, ((Map<?, ?>) saved.get("DATA")).get("coins"));
		// Game data that is not JSON is never sent, and the engine hears of it.
		AdPlugIn.submitGSGameData("SAVE", "slot", "2", "DATA", "coins=5");
		assertEquals("[gsSubmitGameDataFailed]", Engine.calls.toString());
		// The count of 3 includes nothing for the rejected non-JSON save.
		assertEquals(3, GS.events.size());
	}

	@Test
	public void loginWithFacebookNeedsItsLogin() throws Exception {
		// Before loginFacebook has succeeded, loginGSWithFacebook leaves GS unauthenticated.
		// Afterwards it logs in with the current access token.
		AdPlugIn.loginGSWithFacebook();
		assertFalse(GS.authenticated);
		AdPlugIn.loginFacebook();
		assertTrue(Engine.await("facebookLoginSuccess"));
		AdPlugIn.loginGSWithFacebook();
		assertTrue(GS.authenticated);
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), GS.facebookToken);
	}

	@Test
	public void switchedOff() {
		AdPlugIn.setIsUseGameSparks(false);
		AdPlugIn.loginGS("Striker");
		assertFalse(GS.authenticated);
		GS.authenticated = true;
		assertEquals(0, AdPlugIn.isGSAlreadyLogin());
		AdPlugIn.submitGSScore("HIGH_SCORE", "score", 900);
		GS.lastResponse = null;
		AdPlugIn.getAroundMeGSScore("HIGH_SCORE", "score", 5);
		assertTrue(GS.scores.isEmpty());
		assertNull(GS.lastResponse);
	}
}
