// Stand-in for the GameSparks SDK's request builder: each request is answered at once by the
// local GS stand-in, which keeps what is sent (see GS).
package com.gamesparks.sdk.api.autogen;

import com.gamesparks.sdk.GS;
import com.gamesparks.sdk.GSEventConsumer;
import com.gamesparks.sdk.api.GSData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GSRequestBuilder {
	private static final String NOT_AUTHORIZED = "NOTAUTHORIZED";

	public DeviceAuthenticationRequest createDeviceAuthenticationRequest() {
		return new DeviceAuthenticationRequest();
	}

	public FacebookConnectRequest createFacebookConnectRequest() {
		return new FacebookConnectRequest();
	}

	public ChangeUserDetailsRequest createChangeUserDetailsRequest() {
		return new ChangeUserDetailsRequest();
	}

	public LogEventRequest createLogEventRequest() {
		return new LogEventRequest();
	}

	public AroundMeLeaderboardRequest createAroundMeLeaderboardRequest() {
		return new AroundMeLeaderboardRequest();
	}

	/**
	 * The consumer is called at once on the caller's thread, unlike the GameSparks SDK, which
	 * answers after the server replies.
	 */
	private static <T> void answer(GSEventConsumer<T> consumer, T response) {
		GS.lastResponse = response;
		consumer.onEvent(response);
	}

	private static GSResponseBuilder.AuthenticationResponse signIn() {
		GS.authenticated = true;
		GS.log("signed in " + GS.PLAYER_ID + " (" + GS.displayName + ")");
		return new GSResponseBuilder.AuthenticationResponse(GS.PLAYER_ID, GS.displayName);
	}

	public static class DeviceAuthenticationRequest {
		private String deviceId;
		private String displayName;

		public DeviceAuthenticationRequest setDeviceId(String id) {
			deviceId = id;
			return this;
		}

		/**
		 * The OS is ignored in this stub, unlike the GameSparks SDK, which sends it with the
		 * authentication request.
		 */
		public DeviceAuthenticationRequest setDeviceOS(String os) {
			return this;
		}

		public DeviceAuthenticationRequest setDisplayName(String name) {
			displayName = name;
			return this;
		}

		public void send(GSEventConsumer<GSResponseBuilder.AuthenticationResponse> consumer) {
			GS.deviceId = deviceId;
			if (displayName != null) {
				GS.displayName = displayName;
			}
			answer(consumer, signIn());
		}
	}

	public static class FacebookConnectRequest {
		private String accessToken;

		public FacebookConnectRequest setAccessToken(String token) {
			accessToken = token;
			return this;
		}

		/**
		 * Any token, even null, signs in here, unlike the GameSparks service, which checks it with
		 * Facebook.
		 */
		public void send(GSEventConsumer<GSResponseBuilder.AuthenticationResponse> consumer) {
			GS.facebookToken = accessToken;
			answer(consumer, signIn());
		}
	}

	public static class ChangeUserDetailsRequest {
		private String displayName;

		public ChangeUserDetailsRequest setDisplayName(String name) {
			displayName = name;
			return this;
		}

		public void send(GSEventConsumer<GSResponseBuilder.ChangeUserDetailsResponse> consumer) {
			String error = GS.authenticated ? null : NOT_AUTHORIZED;
			if (error == null) {
				GS.displayName = displayName;
			}
			GS.log("change display name to " + displayName + ", error " + error);
			answer(consumer, new GSResponseBuilder.ChangeUserDetailsResponse(error));
		}
	}

	public static class LogEventRequest {
		private String eventKey;
		private final Map<String, Object> attributes = new LinkedHashMap<>();

		public LogEventRequest setEventKey(String key) {
			eventKey = key;
			return this;
		}

		// an int, a String or a GSData
		public LogEventRequest setEventAttribute(String name, Object value) {
			attributes.put(name, value instanceof GSData ? ((GSData) value).data : value);
			return this;
		}

		public void send(GSEventConsumer<GSResponseBuilder.LogEventResponse> consumer) {
			String error = GS.authenticated ? null : NOT_AUTHORIZED;
			if (error == null) {
				synchronized (GS.events) {
					Map<String, Object> event = new LinkedHashMap<>(attributes);
					event.put("eventKey", eventKey);
					GS.events.add(event);
					Map<String, Object> data = GS.playerData.get(eventKey);
					if (data == null) {
						GS.playerData.put(eventKey, data = new LinkedHashMap<>());
					}
					data.putAll(attributes);
					for (Object value : attributes.values()) {
						Integer best = GS.scores.get(eventKey);
						if (value instanceof Integer && (best == null || (Integer) value > best)) {
							GS.scores.put(eventKey, (Integer) value);
						}
					}
				}
			}
			GS.log("event " + eventKey + " " + attributes + ", error " + error);
			answer(consumer, new GSResponseBuilder.LogEventResponse(error, error == null ? new HashMap<>(GS.playerData) : null));
		}
	}

	public static class AroundMeLeaderboardRequest {
		private int entryCount;
		private String shortCode;

		public AroundMeLeaderboardRequest setEntryCount(int count) {
			entryCount = count;
			return this;
		}

		public AroundMeLeaderboardRequest setLeaderboardShortCode(String code) {
			shortCode = code;
			return this;
		}

		/**
		 * At most one entry comes back, the local player's at rank 1, unlike the GameSparks
		 * service, which lists up to entryCount players around the player.
		 */
		public void send(GSEventConsumer<GSResponseBuilder.AroundMeLeaderboardResponse> consumer) {
			String error = GS.authenticated ? null : NOT_AUTHORIZED;
			List<Map<String, Object>> data = new ArrayList<>();
			Integer score = GS.scores.get(shortCode);
			if (error == null && score != null && entryCount > 0) {
				Map<String, Object> entry = new LinkedHashMap<>();
				entry.put("userId", GS.PLAYER_ID);
				entry.put("userName", GS.displayName);
				entry.put("rank", 1);
				entry.put("score", score);
				data.add(entry);
			}
			GS.log("around-me " + shortCode + ": " + data + ", error " + error);
			answer(consumer, new GSResponseBuilder.AroundMeLeaderboardResponse(error, error == null ? data : null));
		}
	}
}
