// Stand-in for the GameSparks SDK's GS service: a local backend with one player. Sign-in (device
// or Facebook) always succeeds for that player; what the game sends (display name, logged events
// with their attributes, scores) is kept (static, for tests to read) and logged, and answers come
// from it: a score event (an int attribute) enters the leaderboard of its event key, keeping the
// player's best, and the around-me leaderboard lists the kept entries. The last response given
// to a consumer is kept too.
package com.gamesparks.sdk;

import android.util.Log;

import com.gamesparks.sdk.api.autogen.GSRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GS {
	public static final GS INSTANCE = new GS();
	public static final String PLAYER_ID = "local-player";
	public static boolean authenticated;
	public static String deviceId;
	public static String facebookToken;
	public static String displayName;
	public static final List<Map<String, Object>> events = new ArrayList<>();
	public static final Map<String, Map<String, Object>> playerData = new HashMap<>();
	public static final Map<String, Integer> scores = new LinkedHashMap<>();
	public static Object lastResponse;

	private final GSRequestBuilder requestBuilder = new GSRequestBuilder();

	public boolean isAuthenticated() {
		return authenticated;
	}

	public GSRequestBuilder getRequestBuilder() {
		return requestBuilder;
	}

	public static void log(String message) {
		Log.d("GameSparks", message);
	}
}
