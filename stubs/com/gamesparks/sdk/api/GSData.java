// Stand-in for the GameSparks SDK's GSData: a map of values sent as one attribute.
package com.gamesparks.sdk.api;

import java.util.Map;

public class GSData {
	public final Map<String, Object> data;

	public GSData(Map<String, Object> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
