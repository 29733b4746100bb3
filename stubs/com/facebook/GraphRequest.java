// Stand-in for the Facebook SDK's GraphRequest: the Graph answers from what it keeps, on the main
// looper: the players (the local one once logged in, friends a test adds) and the scores the game
// posted. It knows /me, /me/scores (POST, needs publish_actions), /<app id>/scores,
// /<id>/picture (the picture's url) and /<id>; any other request, and a request without the
// current access token, answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	/** The players, by id: {"id", "name"} and, if they have one, "picture" (its url). */
	public static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** The score each player posted last, by id. */
	public static final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

	private final AccessToken token;
	private final String path;
	private final Bundle params;
	private final HttpMethod method;
	private final Callback callback;

	public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
		this.token = token;
		this.path = path;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	/** executeAsync */
	public void j() {
		// Answered from the static maps; the SDK sends an HTTP request to the Graph API instead.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(answer());
			}
		});
	}

	private GraphResponse answer() {
		if (token == null || token != AccessToken.getCurrentAccessToken()) {
			return error(190, "An active access token must be used");
		}
		String[] parts = (path + "/").split("/", -1);
		String id = "me".equals(parts[1]) ? token.getUserId() : parts[1];
		String edge = parts.length > 3 ? parts[2] : "";
		JSONObject user = users.get(id);
		try {
			if (method == HttpMethod.POST && "scores".equals(edge) && id.equals(token.getUserId())) {
				if (!token.getPermissions().contains("publish_actions")) {
					return error(200, "Posting scores needs the publish_actions permission");
				}
				scores.put(id, params.getInt("score"));
				return new GraphResponse(new JSONObject().put("success", true), null);
			}
			if (method == HttpMethod.GET && "scores".equals(edge)) {
				return new GraphResponse(new JSONObject().put("data", scoreList()), null);
			}
			if (method == HttpMethod.GET && user != null && "picture".equals(edge)) {
				JSONObject picture = new JSONObject().put("url", user.opt("picture"));
				return new GraphResponse(new JSONObject().put("data", picture), null);
			}
			if (method == HttpMethod.GET && user != null && edge.isEmpty()) {
				return new GraphResponse(new JSONObject().put("id", id).put("name", user.optString("name")), null);
			}
		} catch (JSONException e) {
			return error(1, e.toString());
		}
		return error(100, "Unknown request: " + method + " " + path);
	}

	/** The posted scores, highest first, each with its player. */
	private static JSONArray scoreList() throws JSONException {
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(scores.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> x, Map.Entry<String, Integer> y) {
				return y.getValue().compareTo(x.getValue());
			}
		});
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> entry : entries) {
			JSONObject user = users.get(entry.getKey());
			JSONObject player = new JSONObject().put("id", entry.getKey()).put("name", user == null ? "" : user.optString("name"));
			list.put(new JSONObject().put("user", player).put("score", entry.getValue()));
		}
		return list;
	}

	private static GraphResponse error(int code, String message) {
		return new GraphResponse(null, new FacebookRequestError(code, message));
	}

	public interface Callback {

		void onCompleted(GraphResponse response);
	}
}
