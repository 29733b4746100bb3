// Stand-in for the Mintegral SDK's Campaign: an offer as the server sent it (a JSON object with
// its "id").
package com.mintegral.msdk.base.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class Campaign {
	private final JSONObject json;

	public Campaign(JSONObject json) {
		this.json = json;
	}

	public long getId() {
		return json.optLong("id");
	}

	public static JSONArray toJsonArray(List<Campaign> campaigns) {
		JSONArray array = new JSONArray();
		for (Campaign campaign : campaigns) {
			array.put(campaign.json);
		}
		return array;
	}
}
