// Stand-in for the DU Ad Platform SDK's InterstitialListener: an interstitial's load and show
// events.
package com.duapps.ad;

public interface InterstitialListener {
	void onAdFail(int errCode);

	void onAdReceive();

	void onAdDismissed();

	void onAdPresent();

	void onAdClicked();
}
