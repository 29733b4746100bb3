// Stand-in for the DU Ad Platform SDK's BannerListener: told when a banner loads or fails.
package com.duapps.ad.banner;

public interface BannerListener {
	void onAdLoaded();

	void onError(String str);
}
