// Stand-in for the Mixpanel SDK's listener of received updates.
package com.mixpanel.android.mpmetrics;

public interface OnMixpanelUpdatesReceivedListener {
	void onMixpanelUpdatesReceived();
}
