// Stand-in for the Mintegral SDK's JsonResponseHandler: the base of a request's handler, which the
// SDK's network layer calls with onStart, then onSuccess (the response JSONObject) or onFailed.
package com.mintegral.msdk.base.net.response.handler;

public abstract class JsonResponseHandler {
	public void onStart() {
	}

	public abstract void onFailed(int reason);

	public abstract void onSuccess(Object content);

	public String getErrorMessage(int reason) {
		return "request failed, reason " + reason;
	}
}
