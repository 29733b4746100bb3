// Stand-in for the Mintegral SDK's CampaignUnit: the "data" of a campaign response, with its
// "campaigns" and "frames" arrays.
package com.mintegral.msdk.base.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CampaignUnit {
	private final List<Campaign> campaigns = new ArrayList<Campaign>();
	private final List<JSONObject> frames = new ArrayList<JSONObject>();

	/**
	 * Only campaigns and frames are read, while the SDK's parser also reads the response data's
	 * other fields.
	 */
	public static CampaignUnit parse(JSONObject data) {
		if (data == null) {
			return null;
		}
		CampaignUnit unit = new CampaignUnit();
		JSONArray campaigns = data.optJSONArray("campaigns");
		for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
			unit.campaigns.add(new Campaign(campaigns.optJSONObject(i)));
		}
		JSONArray frames = data.optJSONArray("frames");
		for (int i = 0; frames != null && i < frames.length(); i++) {
			unit.frames.add(frames.optJSONObject(i));
		}
		return unit;
	}

	public List<Campaign> getCampaigns() {
		return campaigns;
	}

	public List<JSONObject> getFrames() {
		return frames;
	}
}
