// Stand-in for the GameSparks SDK's responses, as the local GS stand-in answers: an error is
// "NOTAUTHORIZED" (a request before sign-in), otherwise null.
package com.gamesparks.sdk.api.autogen;

import java.util.List;
import java.util.Map;

public class GSResponseBuilder {
	public static class AuthenticationResponse {
		public final String userId;
		public final String displayName;

		AuthenticationResponse(String userId, String displayName) {
			this.userId = userId;
			this.displayName = displayName;
		}
	}

	public static class ChangeUserDetailsResponse {
		public final String error;

		ChangeUserDetailsResponse(String error) {
			this.error = error;
		}
	}

	public static class LogEventResponse {
		public final String error;
		// the player's kept data, by event key
		public final Map<String, Map<String, Object>> scriptData;

		LogEventResponse(String error, Map<String, Map<String, Object>> scriptData) {
			this.error = error;
			this.scriptData = scriptData;
		}

		public boolean hasErrors() {
			return error != null;
		}
	}

	public static class AroundMeLeaderboardResponse {
		public final String error;
		// entries with userId, userName, rank and score
		public final List<Map<String, Object>> data;

		AroundMeLeaderboardResponse(String error, List<Map<String, Object>> data) {
			this.error = error;
			this.data = data;
		}
	}
}
