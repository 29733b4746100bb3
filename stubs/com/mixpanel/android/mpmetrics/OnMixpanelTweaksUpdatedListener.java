// Stand-in for the Mixpanel SDK's listener of updated tweaks.
package com.mixpanel.android.mpmetrics;

public interface OnMixpanelTweaksUpdatedListener {
	void onMixpanelTweakUpdated();
}
