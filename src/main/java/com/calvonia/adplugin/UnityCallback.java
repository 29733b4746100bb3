/*
 * Declares the calls the plug-in makes into the Unity engine, grouped by feature. None returns a
 * value, so each result reaches the engine only through arguments: paths, JSON text, ids, or
 * integer flags such as 1 or 0. FriendImageLoader, for one, calls these only when
 * AdPlugIn.call_type is CALLTYPE_CALLBYUNITY, and only logs when no listener has been set.
 */
package com.calvonia.adplugin;

/**
 * The Unity engine's end of the plug-in: it implements this and hands it to
 * AdPlugIn.setUnityListener; every result and event the plug-in reports under Unity arrives here.
 */
public interface UnityCallback {
	// album picker and Tenjin
	void onSelectAlbumSuccess(String path);
	void onTenjinDeeplink(String deeplink);

	// house ads: promotions, promotion videos, app wall
	void notifyPushAdClose();
	void notifyPushAdStart();
	void notifyPushAdClick();
	void notifyPushAdStartNameN(String url);
	void notifyPushAdClickNameN(String url);
	void notifyPushAdVideoClose();
	void notifyPushAdVideoStart();
	void notifyPushAdVideoClick();
	void notifyPushAdVideoStartNameN(String url);
	void notifyPushAdVideoClickNameN(String url);
	void notifyLocalVideoClose();
	void notifyAppWallClick(String event);
	void notifyAppWallClose();
	void notifyAppWallExitApplication();

	// Facebook
	void facebookLoginSuccess();
	void facebookLoginFailed();
	void facebookReqPublishPermissionSuccess();
	void facebookReqPublishPermissionFailed();
	void facebookSubmitScoreSuccess();
	void facebookSubmitScoreFailed(int errorCode);
	void facebookGetFriendsScoreSuccess(String scores);
	void facebookGetFriendsScoreFailed();
	/**
	 * Receives the cache file's path, either after the download's part file has been renamed into
	 * place or at once for a cached picture when useSaved is set. Failed arrives instead when the
	 * Graph gives no url, the download throws or the rename fails.
	 */
	void facebookGetFriendsImageSuccess(String path);
	void facebookGetFriendsImageFailed();
	void facebookShareSuccess();
	void facebookShareFailed();
	void facebookInviteSuccess();
	void facebookInviteFailed();

	// GameSparks
	void gsSubmitGameDataFailed();

	// device
	void backPressed();
	void onNetworkStateChanged(int isConnected);

	// Firebase
	void onFirebaseGetScoresSuccess(String jsonStr);
	void onFirebaseGetScoresFailed();
	void onFirebaseInfoboxIsNeedUpdate(int needUpdate);
	void onFirebaseInfoboxGetUpdateSuccess(String jsonStr);
	void onFirebaseInfoboxGetUpdateFailed();
	void onFirebaseDownloadFileSuccess();
	void onDownloadFileFailed(int errorcode);
	void onGetMetaDataSuccess(String data);
	void onGetMetaDataFailed();
	void onIsNeedDownloadFile(int needDownload);

	// ads (AdManager)
	void startAudio();
	/**
	 * In the tests a rewarded video brackets its reward between startAudio and finishAudio:
	 * showAd, startAudio, finishReward or notFinishReward, finishAudio, hideAd.
	 */
	void finishAudio();
	void showAd();
	void hideAd();
	void clickAd();
	/**
	 * AdManager's polling threads keep sending these two, so the engine may hear them many times
	 * per unit.
	 */
	void fetchFailedAd();
	void fetchSucceededAd();
	/**
	 * In the tests info carries the ad unit id, as in finishReward[reward-unit]. notFinishReward
	 * comes when the user closes the video early.
	 */
	void finishReward(String info);
	void notFinishReward(String info);

	// purchases (PurchaseManager)
	void onPurchaseResult(String name, Boolean success, String price, String receipt, String signature, Boolean restored);
	void onProductPriceResult(String type, String name, String price, boolean available);
}
