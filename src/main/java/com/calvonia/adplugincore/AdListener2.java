package com.calvonia.adplugincore;

/**
 * The house-ad events, reported on AdFacade.listener (on the main thread) by the managers and
 * their activities.
 */
public interface AdListener2 {
	/**
	 * Callers check AdFacade.listener for null first. Promotion.show reports onInterstitialOpened
	 * and then onPromotionDisplayed, in that order.
	 */
	void onInterstitialOpened();

	void onPromotionDisplayed(String packageName);

	void onVideoOpened();

	void onVideoDisplayed(String appName);

	void onAppWallClick(String packageName);

	void onAppWallClosed();

	void onAppExit();

	void onPromotionClicked();

	void onPromotionInstall(String packageName);

	void onPromotionClosed();

	void onVideoClicked();

	void onVideoInstall(String appName);

	void onVideoClosed();

	void onLocalVideoClosed();
}
