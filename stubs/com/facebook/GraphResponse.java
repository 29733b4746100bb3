// Stand-in for the Facebook SDK's GraphResponse: a Graph request's answer, JSON or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject json;
	private final FacebookRequestError error;

	public GraphResponse(JSONObject json, FacebookRequestError error) {
		this.json = json;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	/** getError */
	public FacebookRequestError a() {
		return error;
	}

	/** getJSONObject */
	public JSONObject b() {
		return json;
	}
}
