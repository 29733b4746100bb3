/*
 * Gives a game engine one static entry point for ads, purchases, game services, social sharing,
 * analytics, Firebase cloud data and device queries, mostly by forwarding to AdManager, AdFacade,
 * PurchaseManager, GameServices and third-party SDKs. setMainActivity must come first: it stores
 * the Activity and call type that many methods read, and it initializes SDKs according to the
 * enable flags, so their setters belong before it. Asynchronous results return through notify/send
 * helpers that call either a native method or the registered UnityCallback, chosen by call_type.
 * Firebase operations share one sign-in flag and retry sign-in before acting, and cloud saves
 * share per-user version numbers kept in SharedPreferences.
 */
package com.calvonia.adplugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.c.o;
import com.calvonia.adplugincore.AdFacade;
import com.calvonia.adplugincore.AdListener2;
import com.calvonia.adplugincore.ServerSettings;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.gameanalytics.sdk.GameAnalytics;
import com.gamesparks.sdk.GSEventConsumer;
import com.gamesparks.sdk.android.GSAndroidPlatform;
import com.gamesparks.sdk.api.GSData;
import com.gamesparks.sdk.api.autogen.GSResponseBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.OnMixpanelTweaksUpdatedListener;
import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener;
import com.mixpanel.android.mpmetrics.Tweak;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so the class behaves as one process-wide instance. A second setMainActivity
 * call replaces the stored Activity and runs the whole startup sequence again, including the
 * background threads it starts.
 */
public class AdPlugIn {
    /**
     * Both advertising-ID threads write this field, so it holds the result of whichever finished
     * last. It stays null until one of them completes, and getAdvertisInfo returns null in the
     * meantime.
     */
    private static AdvertisingIdClient.Info advertisingInfo = null;
	/**
	 * Filled only by the fetchAdvertisingId thread. It stays empty until that lookup succeeds, and
	 * while it is empty getFirebaseRankID falls through to the device-based ID.
	 */
	private static String advertisingId = "";
		
	private static com.facebook.e_2 callbackManager;
	/**
	 * Receives every notify/send call when call_type is the Unity type. It is assigned only by
	 * setUnityListener, which ignores the listener under any other call type.
	 */
	public static UnityCallback callbackinterfaceforunity;
	
	/**
	 * Set by tenjinOnResume and never cleared. tenjinEvent and tenjinEventWithValue send nothing
	 * until it is true, so Tenjin events fired from inside setMainActivity are dropped when
	 * tenjinOnResume has not run yet.
	 */
	private static boolean tenjinInitSuccess = false;
	
	/**
	 * tenjinEnabled gates tenjinOnResume and the Tenjin event methods only; setMainActivity does
	 * not read it.
	 */
	private static boolean tenjinEnabled = true;
	/**
	 * appLovinEnabled, facebookEnabled, gameAnalyticsEnabled and the Firebase switches below are
	 * read while setMainActivity runs, so their setters shape startup only when called before it.
	 * Changing them afterwards affects only the later feature calls that check them.
	 */
	private static boolean appLovinEnabled = true;
	private static boolean facebookEnabled = true;
	private static boolean adEnabled = false;
	private static boolean gameAnalyticsEnabled = true;
	/**
	 * When true, onAdpluginStop leaves the GameAnalytics session running instead of ending it.
	 */
	private static boolean gameAnalyticsSessionNoEnd = false;
	/**
	 * Gates the remote config fetch in setMainActivity and the getFrieBaseCfg readers, which
	 * return "" or 0 while it is false.
	 */
	private static boolean firebaseConfigEnabled = true;
	/**
	 * If this or the storage, infobox or firestore switch is true at startup, setMainActivity
	 * starts Firebase sign-in. This switch also gates score reading and writing and
	 * getFireBaseDBData.
	 */
	private static boolean firebaseDatabaseEnabled = false;

	/**
	 * Gates every cloud-save method: metadata, upload, download and version checks all report
	 * failure or return early while it is false.
	 */
	private static boolean firebaseStorageEnabled = false;
	/**
	 * Gates the infobox version and update reads; with it off, the version check answers 0 and the
	 * update read reports failure.
	 */
	private static boolean infoboxEnabled = false;
	/**
	 * Chooses the "android_debug" node instead of "android" in both infobox paths, so debug builds
	 * read a separate set of data.
	 */
	private static boolean infoboxDebugMode = false;
	/**
	 * Apart from starting sign-in at startup, this switch only lets getFirebaseRankID return an ID
	 * when the database switch is off.
	 */
	private static boolean firestoreEnabled = false;
	/**
	 * Gates the GameSparks login, score and leaderboard calls; some GameSparks methods below do
	 * not check it.
	 */
	private static boolean gsEnabled = false;

	private static boolean loadingViewEnabled = true;

	private static boolean useWfIncentivize = false;
	private static boolean useAppsFlyer = false;

	private static boolean flagK = false;

	/**
	 * Defaults to CALLTYPE_NOT_DEFINED, under which each notify/send method only logs "NO CALL
	 * TYPE" and the engine receives nothing. setMainActivity assigns it.
	 */
	public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;

	// Forwards the core module's house-ad callbacks to the engine's notifiers
	private static AdListener2 unityCallbackHandler = new AdListener2() {
		@Override
		public void onInterstitialOpened() {
			AdPlugIn.notifyPushAdStart();
		}

		@Override
		public void onPromotionDisplayed(String message) {
			AdPlugIn.notifyPushAdStartNameN(message);
		}

		@Override
		public void onPromotionClicked() {
			AdPlugIn.notifyPushAdClick();
		}

		@Override
		public void onPromotionInstall(String message) {
			AdPlugIn.notifyPushAdClickNameN(message);
		}

		@Override
		public void onPromotionClosed() {
			AdPlugIn.notifyPushAdClose();
		}

		@Override
		public void onVideoOpened() {
			AdPlugIn.notifyPushAdVideoStart();
		}

		@Override
		public void onVideoDisplayed(String message) {
			AdPlugIn.notifyPushAdVideoStartNameN(message);
		}

		@Override
		public void onVideoClicked() {
			AdPlugIn.notifyPushAdVideoClick();
		}

		@Override
		public void onVideoInstall(String message) {
			AdPlugIn.notifyPushAdVideoClickNameN(message);
		}

		@Override
		public void onVideoClosed() {
			AdPlugIn.notifyPushAdVideoClose();
		}

		@Override
		public void onLocalVideoClosed() {
			AdPlugIn.notifyLocalVideoClose();
		}

		@Override
		public void onAppWallClick(String message) {
			AdPlugIn.notifyAppWallClick(message);
		}

		@Override
		public void onAppWallClosed() {
			AdPlugIn.notifyAppWallClose();
		}

		@Override
		public void onAppExit() {
			AdPlugIn.notifyAppWallExitApplication();
		}
	};

	/**
	 * Created only by setUnityListener under the Unity call type, keyed by callback index with one
	 * subscription per index.
	 */
	public static Map<Integer,UnitySubscription> unitysubscribemap;

	/**
	 * Returns "" unless setMainActivity ran with tgaEnabled set, because that is the only place
	 * tgaAppId is assigned.
	 */
	public static String getTGAAppID(){
		return tgaAppId;
	}

	// Prints the name of the method that calls it (stack depth 2; 0 is getStackTrace, 1 this method)
	private static void printEnteredMethod(){
		System.out.println("====== enter:" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	public static void setIsUseWfIncentivize(boolean usewfinncentive){
		useWfIncentivize = usewfinncentive;
	}

	public static void setIsUseAppsFlyer(boolean use){
		useAppsFlyer = use;
	}

	public static boolean getIsUseAppsFlyer(){
		return useAppsFlyer;
	}

    public static void setIsUseTenjin(boolean use){
		tenjinEnabled = use;
		}

	public static boolean getIsUseTenjin(){
		return tenjinEnabled;
	}

	public static void setIsUseAppLovin(boolean use){
		appLovinEnabled = use;
		}

	public static boolean getIsUseAppLovin(){
		return appLovinEnabled;
	}

	public static void setIsUseFacebook(boolean use){
		facebookEnabled = use;
		}

	public static boolean getIsUseFacebook(){
		return facebookEnabled;
	}

	public static boolean getIsDebugPurchaseWithServer(){return adEnabled;}

	public static void setIsDebugPurchaseWithServer(boolean en){adEnabled = en;}

	public static void setIsUseTGAAnalytics(boolean use){
		tgaEnabled = use;
		}

	public static boolean getIsUseTGAAnalytics(){
		return tgaEnabled;
	}

	/**
	 * Only the nine-argument setMainActivity honours this switch; the seven-argument overload
	 * forces mixpanelEnabled back to false before delegating.
	 */
	public static void setIsUseMixpanel(boolean use){mixpanelEnabled = use;}

	public static boolean getIsUsMixpanel(){return mixpanelEnabled;}

	public static void setIsUseGameAnalytics(boolean use){
		gameAnalyticsEnabled = use;
	}

	public static boolean getIsUseGameAnalytics(){
		return gameAnalyticsEnabled;
	}

	public static void setIsGameAnalyticsSeesionNoEnd(boolean use){
		gameAnalyticsSessionNoEnd = use;
	}

	public static boolean getIsGameAnalyticsSeesionNoEnd(){
		return gameAnalyticsSessionNoEnd;
	}

	public static void setIsUseFireBaseCfg(boolean use){
		firebaseConfigEnabled = use;
	}

	public static boolean getIsUseFireBaseCfg(){
		return firebaseConfigEnabled;
	}

	public static void setIsUseFireBaseDataBase(boolean use){
		firebaseDatabaseEnabled = use;
	}

	public static boolean getIsUseFireBaseDataBase(){
		return firebaseDatabaseEnabled;
	}

	public static void setIsUseFireBaseDataBaseInfobox(boolean use){
		infoboxEnabled = use;
	}

	public static boolean getIsUseFireBaseDataBaseInfobox(){
		return infoboxEnabled;
	}

	public static void setIsFireBaseDataBaseInfoboxDebugMode(boolean use){
		infoboxDebugMode = use;
	}

	public static boolean getIsFireBaseDataBaseInfoboxDebugMode(){
		return infoboxDebugMode;
	}

	public static void setIsUseFireBaseStorage (boolean use){
		firebaseStorageEnabled = use;
	}

	public static boolean getIsUseFireBaseStorage(){ return firebaseStorageEnabled; }

	public static void setIsUseFireBaseAnalytics(boolean use){
		firebaseAnalyticsEnabled = use;
	}

	public static boolean getIsUseFireBaseAnalytics(){
		return firebaseAnalyticsEnabled;
	}

	public static void setIsUseFireBaseCloudFirestore(boolean use){
		firestoreEnabled = use;
	}
	public static boolean getIsUseLoadingView(){return loadingViewEnabled;}

	public static void setIsUseLoadingView(boolean use){loadingViewEnabled = use;}
	public static boolean getIsUseFireBaseCloudFirestore(){
		return firestoreEnabled;
	}

	public static void setIsUseGameSparks(boolean use){
		gsEnabled = use;
	}

	public static boolean getIsUseGameSparks(){
		return gsEnabled;
	}
	/**
	 * True after the first tenjinOnResume call with Tenjin enabled; nothing resets it.
	 */
	public static boolean getIsTenjinInitSuccess(){
		return tenjinInitSuccess;
	}
	/**
	 * Posts the work to the UI thread and returns at once, so a banner query made right after this
	 * call can still find nothing initialized. An exception inside the Runnable is printed, not
	 * rethrown to the caller.
	 */
	public static void initBanner(final String[] bannerids, int adposition)
	{

		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().initBanners(bannerids);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Like initBanner, but AdManager.createBanners also receives the requested width and height.
	 */
	public static void initBannerCustom(final String[] bannerids, int adposition,final int iWidth,final int iHeight)
	{

		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().createBanners(bannerids, iWidth,iHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Queued on the UI thread like the other init methods. It needs the Activity stored by
	 * setMainActivity; with none stored, the runOnUiThread call itself throws
	 * NullPointerException.
	 */
	public static void initIntersitial( final String[] inersitialids)
	{

		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().initInterstitials(inersitialids);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * adposition is not used. The placements and their ad unit ids are handed on in that order.
	 */
	public static void initIntersitialWithPlacement( final String[] inersitialids, final String[] placements, int adposition)
	{

		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().initPlacementInterstitials(placements, inersitialids);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rewarded-video counterpart of initIntersitial, with the same UI-thread posting and printed
	 * exceptions.
	 */
	public static void initRewardVideo( final String[] rewardids)
	{
		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().initRewardedVideos(rewardids);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Placements and ids are handed to AdManager with placements first, matching the interstitial
	 * placement initializer.
	 */
	public static void initRewardVideoWithPlacement( final String[] rewardids, final String [] placements, int adposition)
	{
		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().initPlacementRewardedVideos(placements, rewardids);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike the init methods, so it takes effect before this call
	 * returns.
	 */
	public static void setFetchNativeAdsInterval(long interval)
	{
		AdManager.getInstance().setNativeHideInterval(interval);
	}

	/**
	 * All four layout parameters are passed through unchanged inside a UI-thread Runnable.
	 */
	public static void initNativeAds(final String facebookappkey,
									 final int adConChoicesPosition,
									 final int mediaPosition, final float mediaWidthProportion)
	{

		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try
				{
					AdManager.getInstance().initNativeAds(facebookappkey, adConChoicesPosition, mediaPosition, mediaWidthProportion);
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns 1 when AdManager reports a loaded native ad and 0 otherwise, evaluated on the
	 * caller's thread.
	 */
	public static int isdNativeAdsCanShow()
	{
		return AdManager.getInstance().isNativeLoaded()?1:0;
	}

	/**
	 * Show, hide and refresh for native ads are all posted to the UI thread, so they take effect
	 * after the method returns.
	 */
	public static void showNativeAds()
	{
		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().showNativeAd();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	public static void hideNativeAds()
	{
		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().hideNativeAd();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	public static void hideAndRefreshNativeAds()
	{

		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().updateNativeAdVisibility();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * refreshtimes is handed on to checkNativeAdTimeout unchanged.
	 */
	public static void hideAndRefreshNativeAdsInterval(int refreshtimes)
	{

		// Copied into a final local so the anonymous Runnable can capture it.
		final int repeattime = refreshtimes;
		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().checkNativeAdTimeout(repeattime);
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Returns the numeric value of the enum stored by setMainActivity, or the not-defined value
	 * before then.
	 */
	public static int getCallType()
	{
		return call_type.getValue();
	}
	public static void startTestActivity()
	{
		AdManager.getInstance().onStop();
	}

	/**
	 * Delegates with an empty Mixpanel token and push id. mixpanelEnabled is cleared first, so the
	 * nine-argument body never reaches MixpanelAPI with the empty token.
	 */
	public static void setMainActivity(Activity mainActivity, CallType calltype, String publicKey, String gameanalyticskey,String secretkey, String buildname, String tgaappid)
	{
		mixpanelEnabled = false;
		// The empty strings reach the nine-argument overload as mixpaneltoken and mixpanelpush,
		// and both are skipped there because Mixpanel is now off.
		setMainActivity(mainActivity,calltype,publicKey,gameanalyticskey,secretkey,buildname,"","", tgaappid);
	}

	/* mixpanel token start */

	private static MixpanelAPI mixpanel;

	/**
	 * Null until one of the background advertising-ID lookups has finished.
	 */
	public static AdvertisingIdClient.Info getAdvertisInfo(){return advertisingInfo;}

    /* mixpanel token end */

	public static void setMainActivity(Activity mainActivity, CallType calltype, String publicKey, String gameanalyticskey,String secretkey, String buildname, String mixpaneltoken, String mixpanelpush, String tgaappid)
	{

		// call_type and activity are stored before anything else, because the notifiers, the
		// UI-thread posts and nearly every SDK call below read them.
		call_type = calltype;
		activity = mainActivity;

		// Both start background threads: fetchNetTime reads the network time once, and
		// startNetTimeTicker keeps a running value for the whole process.
		fetchNetTime();
		startNetTimeTicker();

		// The listener is attached before initialize, so any event AdFacade raises during
		// initialization already has somewhere to go.
		AdFacade.getInstance().setListener(unityCallbackHandler);
		AdFacade.getInstance().initialize(mainActivity);

		// AdManager receives the Activity here; the ad init methods above rely on it having been
		// set.
		AdManager.getInstance().setActivity(mainActivity);
		// The public key is set before initialize, so PurchaseManager has it from its first use.
		PurchaseManager.getInstance().setPublicKey(publicKey);
		PurchaseManager.getInstance().initialize(mainActivity);
		GameServices.getInstance().initialize(mainActivity);

		//retention
		final SharedPreferences data = activity.getSharedPreferences("userinfo_local", Context.MODE_PRIVATE);
		// firstLogin holds the epoch milliseconds of the first launch. A value of 0 means this is
		// the first launch, and that same value decides the "_joint_time" event at the end of this
		// method.
		long lastLoginTime = data.getLong("firstLogin", 0);
		if (0 == lastLoginTime){
			SharedPreferences.Editor editor = data.edit();
			// A first launch records its time and counts itself as session 1 of day 1 in
			// day1count.
			editor.putLong("firstLogin", new Date().getTime());
			editor.putLong("day1count", 1);
			editor.apply();
		} else {
			long nowTime = new Date().getTime();
			// Whole days since the first launch, plus one. For example, 0 to 23.9 hours gives day
			// 1 and 24 to 47.9 hours gives day 2. A clock set back before firstLogin gives a
			// negative difference; Java's division truncates toward zero, so up to 23.9 hours back
			// still gives day 1, and anything earlier gives 0 or less, which the range check
			// skips.
			long accumDay = (nowTime - lastLoginTime) / (24L * 3600L * 1000L) + 1;
			// Only days 1 and 2 are counted, in day1count and day2count; later launches change
			// nothing. Example: a launch 30 hours after the first one raises day2count from 0 to
			// 1.
			if (accumDay < 3 && accumDay > 0){
				String cnt = "day" + accumDay + "count";
				long cnt_var = data.getLong(cnt, 0) + 1;
				SharedPreferences.Editor editor = data.edit();
				editor.putLong(cnt, cnt_var);
				editor.apply();
			}
		}

		// GameAnalytics is set up only when enabled at this moment; the keys and build name are
		// not kept anywhere else in this class.
		if (gameAnalyticsEnabled) {
			GameAnalyticsManager.getInstance().initialize(gameanalyticskey, secretkey);
			GameAnalyticsManager.getInstance().setBuildName(buildname);
			GameAnalyticsManager.getInstance().setActivity(mainActivity);
		}

        // tgaAppId is assigned only here, so getTGAAppID stays empty when TGA is disabled at
        // startup. The APP_START and APP_END types are then passed to the TGA instance.
        if (tgaEnabled) {
			tgaAppId = tgaappid;
			String server = ServerSettings.url("http://tga-collector.example:9080");
			com.thinking.analyselibrary.b_2.a(mainActivity, tgaAppId, server);
			List<com.thinking.analyselibrary.b_2.a_2> typeList = new ArrayList<>();
			typeList.add(com.thinking.analyselibrary.b_2.a_2.APP_START);
			typeList.add(com.thinking.analyselibrary.b_2.a_2.APP_END);
			com.thinking.analyselibrary.b_2.a(activity).a(typeList);
		}


		// initFacebook returns at once when Facebook is disabled, and isFacebookAlreadyLogin then
		// returns 0, so the profile block below is skipped.
		initFacebook(activity);
		if (isFacebookAlreadyLogin() != 0)
		{
			// An existing token gives the user id immediately. The name arrives later, when
			// requestFacebookProfile's asynchronous response comes back.
			facebookUserId = AccessToken.getCurrentAccessToken().getUserId();
			requestFacebookProfile();
		}

		if (appLovinEnabled) {
			o.b(activity);
		}
		// Runs whether or not Mixpanel is enabled; the result feeds getFirebaseRankID and
		// getAdvertisInfo.
		fetchAdvertisingId();

		// The whole Mixpanel block depends on mixpanelEnabled as it stands here, which the
		// seven-argument overload has forced to false.
		if (mixpanelEnabled) {
			/* mixpanel token start */

			mixpanel = MixpanelAPI.getInstance(activity, mixpaneltoken);
			// The distinct id is used both for events and for the People profile, so both are
			// tracked under the same identity.
			mixpanel.identify(mixpanel.getDistinctId());
			mixpanel.getPeople().identify(mixpanel.getDistinctId());
			// Starts a separate thread that writes the advertising id, or "0" when it cannot be
			// read, as a People property.
			fetchAdvertisingIdForMixpanel();

			/* A/B Test */

			abTestDefaults = new HashMap<>();
			// The three A/B maps are created only here. When Mixpanel was off at startup,
			// addMixpanelABTestDefaultValues ignores calls and the getMixpanelCfg readers fall
			// back to stored values and defaults.
			longTweaks = new HashMap<>();
			stringTweaks = new HashMap<>();

			// An empty push id skips push handling.
			if (!mixpanelpush.isEmpty()) {
				mixpanel.getPeople().initPushHandling(mixpanelpush);
			}


			// The updates listener has an empty body; only tweak updates change state in this
			// class.
			mixpanel.getPeople().addOnMixpanelUpdatesReceivedListener(new OnMixpanelUpdatesReceivedListener() {
				@Override
				public void onMixpanelUpdatesReceived() {
				}
			});

			// Once Mixpanel reports tweak updates, bAbTestFlag switches the getMixpanelCfg readers
			// from stored values to live tweaks. Nothing clears it again during the process.
			mixpanel.getPeople().addOnMixpanelTweaksUpdatedListener(new OnMixpanelTweaksUpdatedListener() {
				@Override
				public void onMixpanelTweakUpdated() {
					bAbTestFlag = true;
				}
			});
			/* A/B Test end */
		}
		/* mixpanel end */
		b.a.a.a.c_2.a(activity, new com.crashlytics.android.a_2());

		// Captures gsEnabled, the GameSparks switch that setIsUseGameSparks sets.
		boolean gameSparksEnabled = gsEnabled;

		// The fetch is asynchronous; getFrieBaseCfgString and getFrieBaseCfgLong can be called
		// before it completes.
		if (firebaseConfigEnabled) {
			// The cache expiration is 0 seconds or 86400 seconds (24 × 3600, one day), chosen by
			// the boolean that getConfigSettings().a() returns.
			long cacheExpiration = com.google.firebase.e.a_2.a().c().getConfigSettings().a() ? 0 : 86400;

			com.google.firebase.e.a_2.a().a(cacheExpiration).a(new OnSuccessListener<Void>() {
				@Override
				public void a(Void aVoid) {
					Log.d("AdPlugInLog", "Fetch Succeeded");
					com.google.firebase.e.a_2.a().b();
				}
			}).a(new OnFailureListener() {
				@Override
				public void a(Exception exception) {
					Log.d("AdPlugInLog", "Fetch failed");
					exception.printStackTrace();
				}
			});
		}

		// Sign-in starts when any Firebase feature that needs it is enabled. A Facebook token is
		// tried first when Facebook is enabled and a token exists; if that task's b() is false,
		// c() is tried next, and without a token c() is tried directly. Each completion writes
		// firebaseLoginSuccess, which later Firebase calls read instead of waiting.
		if (firebaseDatabaseEnabled || firebaseStorageEnabled || infoboxEnabled || firestoreEnabled) {
			firebaseAuth = FirebaseAuth.getInstance();
			firebaseAuth.d();
			// A non-null a() result skips the sign-in requests and marks the login as done
			// straight away.
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accesstoken = AccessToken.getCurrentAccessToken();

					if (accesstoken != null) {
						// The Facebook token is wrapped by com.google.firebase.auth.a_2.a and
						// passed to firebaseAuth.a; the listener below only runs when that task
						// completes.
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accesstoken.getToken())).a(new OnCompleteListener<AuthResult>() {
							@Override
							public void a(Task<AuthResult> task) {
								firebaseLoginSuccess = task.b() ? true : false;

								// The fallback c() runs only after the Facebook attempt has
								// finished with b() false, so the two requests never overlap.
								if (!firebaseLoginSuccess) {
									firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
										@Override
										public void a(Task<AuthResult> task) {
											firebaseLoginSuccess = task.b() ? true : false;
										}
									});
								}
							}
						});
					} else {
						firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
							@Override
							public void a(Task<AuthResult> task) {
								firebaseLoginSuccess = task.b() ? true : false;
							}
						});
					}
				} else {
					firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
						@Override
						public void a(Task<AuthResult> task) {
							firebaseLoginSuccess = task.b() ? true : false;
						}
					});
				}
			} else {
				firebaseLoginSuccess = true;
			}
		}

		// Launch events: the first launch sends "_joint_time". On day 1 or 2, the launch that
		// brings that day's count to exactly 2 sends "_open_2nd_session_d" followed by the day
		// number.
		if (0 == lastLoginTime) {
			if (getIsUseFireBaseAnalytics()) {
				AdPlugIn.firebaseEvent("_joint_time");
			}
			if (getIsUseTGAAnalytics()) {
				AdPlugIn.TGAEvent("_joint_time", "");
			}
			if (getIsUseFacebook()) {
				com.facebook.appevents.g.a(activity).a("_joint_time");
			}
		} else {
			// Uses the same day arithmetic as the counting block above. The counter was already
			// incremented earlier in this method, and apply() updates the in-memory preferences at
			// once, so getLong here sees the new count.
			long nowDay = (new java.util.Date().getTime() - lastLoginTime) / (24L * 3600L * 1000L) + 1;
			if (nowDay < 3 && nowDay > 0){
				String cnt = "day" + nowDay + "count";
				long cnt_var = data.getLong(cnt, 0);
				// Example: the second launch within 24 hours reads day1count 2 and sends
				// "_open_2nd_session_d1"; a third launch reads 3 and sends nothing more.
				if (cnt_var == 2) {
					// Tenjin also needs 30 minutes since the first launch, through
					// isCanSendTenjinEvent, plus tenjinInitSuccess, which only tenjinOnResume
					// sets.
					if (isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_open_2nd_session_d" + nowDay);
					}
					if (getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_open_2nd_session_d" + nowDay);
					}
					if (getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_open_2nd_session_d" + nowDay, "");
					}
					if (getIsUseFacebook()) {
						com.facebook.appevents.g.a(activity).a("_open_2nd_session_d" + nowDay);
					}
				}
			}
		}
	}

	/* mixpanel token start */

	private static void fetchAdvertisingIdForMixpanel()
    {
       // Runs on its own thread because AdvertisingIdClient.getAdvertisingIdInfo must not be
       // called on the main thread. A null result or any of the three exceptions stores "0" as the
       // People property, so the property is always written once the thread ends.
       if(mixpanelEnabled) {

			Thread th = new Thread() {

				@Override
				public void run() {

					try {
						// Also overwrites the shared advertisingInfo field that getAdvertisInfo
						// returns.
						advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
						if (null != advertisingInfo) {
							mixPanelSetPeopleProperty("Android Advertising ID", advertisingInfo.getId());
						} else {
							mixPanelSetPeopleProperty("Android Advertising ID", "0");
						}
					} catch (IOException e) {
						// Unrecoverable error connecting to Google Play services (e.g.,
						// the old version of the service doesn't support getting AdvertisingId).
						e.printStackTrace();
						mixPanelSetPeopleProperty("Android Advertising ID", "0");
					} catch (GooglePlayServicesNotAvailableException e) {
						// Google Play services is not available entirely.
						e.printStackTrace();
						mixPanelSetPeopleProperty("Android Advertising ID", "0");
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
						mixPanelSetPeopleProperty("Android Advertising ID", "0");
					}
				}
			};
			th.start();
		}
    }

    /**
     * Same background lookup without Mixpanel. Failures leave advertisingId empty, so
     * getFirebaseRankID keeps using the device ID.
     */
    private static void fetchAdvertisingId()
    {
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    if (null != advertisingInfo) {
                    	advertisingId = advertisingInfo.getId();
                    }
                } catch (IOException e) {
                    // Unrecoverable error connecting to Google Play services (e.g.,
                    // the old version of the service doesn't support getting AdvertisingId).
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        };
        th.start();
    }

    /**
     * Returns a UUID string derived from ANDROID_ID. The first call builds a name-based UUID from
     * the ANDROID_ID bytes and stores it in device_id.xml, and later calls reread it. Because the
     * derivation is deterministic, a lost preference file regenerates the same value on the same
     * device. Any exception, such as a stored value that UUID.fromString rejects or a null
     * ANDROID_ID, gives "", which loginGS treats as a reason to stop.
     */
    private static String getDeviceId() {
        SharedPreferences prefs = activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            if (id != null) {
                // Round-tripping through UUID.fromString normalizes the stored text and throws on
                // malformed input, which the catch turns into "".
                id = UUID.fromString(id).toString();
            } else {
                // nameUUIDFromBytes produces a version 3 (MD5-based) UUID, so equal input bytes
                // always give the same result.
                UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                prefs.edit().putString("device_id", uuid.toString()).apply();
                id = uuid.toString();
            }
			return id;
        }
        catch (Exception e) {
            e.printStackTrace();
			return "";
        }
    }

    /* mixpanel end */

    public static void  setShowInterstitialInterval(long interval)
    {
        AdManager.getInstance().setShowInterval(interval);
    }

    /**
     * Takes effect only when call_type is the Unity type, which setMainActivity sets, so it must
     * be called after setMainActivity. Otherwise both the listener and the subscription map stay
     * null.
     */
    @SuppressLint("UseSparseArrays")
	public static void setUnityListener(UnityCallback callback){

		if(call_type == CallType.CALLTYPE_CALLBYUNITY){
        callbackinterfaceforunity = callback;
		if(null == unitysubscribemap){
			unitysubscribemap = new HashMap<>();
		}
		}
	}

	/**
	 * Needs the map created by setUnityListener and rejects an index that is already subscribed,
	 * so the first registration for an index wins. Both problems are only logged.
	 */
	public static void subscribeUnityCallBackFunctions(int i_callbackindex, String s_objectname, String s_methodname){
        if(null == unitysubscribemap){
			Log.e("AdplugIn", "subscribeUnityCallBackFunctions: --- CallType is Unity ?? --- ");
			return;
        }
		// Checking before creating keeps an earlier subscription from being silently replaced.
		UnitySubscription subitem = unitysubscribemap.get(i_callbackindex);
		if(null != subitem){
			Log.e("AdplugIn", "subscribeUnityCallBackFunctions: subscribe index have exist!!" );
			return;
		}
		subitem =  new UnitySubscription();
		subitem.callbackType = UnityCallbackType.fromIndex(i_callbackindex);
		subitem.objectName = s_objectname;
		subitem.methodName = s_methodname;
		unitysubscribemap.put(i_callbackindex,subitem);
	}

	/**
	 * Returns 1 when AdManager reports a loaded banner and 0 otherwise.
	 */
	public static int ifSucFetchBanner(){
		return AdManager.getInstance().hasLoadedBanner()?1:0;
	}

    /**
     * Starts banner loading on the caller's thread; ifSucFetchBanner reports the result later.
     */
    public static void fetchBanner(){
        AdManager.getInstance().loadBanners();
    }

    /**
     * Show, hide and remove calls run on the caller's thread, unlike the init methods. Any
     * exception is printed and swallowed, so the caller gets no signal of failure.
     */
    public static void showBanner(){
        try {
            AdManager.getInstance().showBanner();
        }
        catch (Exception e)
        {
			System.out.println("Exception: showBanner?? " );
            e.printStackTrace();
        }
    }

    public static void hideBanner(){
        try {
            AdManager.getInstance().hideBanner();
        }
        catch (Exception e)
        {
			System.out.println("Exception: hideBanner?? " );
            e.printStackTrace();
        }
    }

    public static void removeBanner(){
        try {
            AdManager.getInstance().destroyBanners();
        }catch (Exception e)
        {
			System.out.println("Exception: removeBanner?? " );
            e.printStackTrace();
        }
    }

    public static void showBigAd(){
        try {
            AdManager.getInstance().showInterstitial();
        }catch (Exception e)
        {
			System.out.println("Exception: showBigAd?? " );
            e.printStackTrace();
        }
    }

    /**
     * timems is passed through unchanged to showInterstitialWithin.
     */
    public static void showBigAd(int timems){
        try {
            AdManager.getInstance().showInterstitialWithin(timems);
        }catch (Exception e)
        {
			System.out.println("Exception: showBigAd?? " );
            e.printStackTrace();
        }
    }

	/**
	 * The placement name must match one registered through initIntersitialWithPlacement.
	 */
	public static void showBigAdWithPlacement(String sPlacement){
		try {
			AdManager.getInstance().showPlacementInterstitial(sPlacement);
		}catch (Exception e)
		{
			System.out.println("Exception: showBigAdWithPlacement?? " );
			e.printStackTrace();
		}
	}

	public static void showBigAdWithPlacementInterval(String sPlacement, int timems){
		try {
			AdManager.getInstance().showPlacementInterstitialWithin(sPlacement, timems);
		}catch (Exception e)
		{
			System.out.println("Exception: showBigAdWithPlacementInterval?? " );
			e.printStackTrace();
		}
	}

    public static void hideBigAd(){
        AdManager.getInstance().onResume();
    }

    /**
     * Query methods in this class return 1 or 0 as int rather than boolean.
     */
    public static int isBigAdAvailable(){
		return AdManager.getInstance().isInterstitialReady()?1:0;
    }

	public static int isBigAdAvailable(int timems){
		return AdManager.getInstance().isInterstitialReadyWithin(timems)?1:0;
	}

	public static int isBigAdAvailableWithPlacement(String sPlacement){
		return AdManager.getInstance().isPlacementInterstitialReady(sPlacement)?1:0;
	}

	public static int isBigAdAvailableWithPlacementInterval(String sPlacement, int timems){
		return AdManager.getInstance().isPlacementInterstitialReadyWithin(sPlacement, timems)?1:0;
	}

    public static void fetchBigAd(){
        AdManager.getInstance().loadInterstitials();
    }

	/**
	 * Set only by setMainActivity. Methods that use it without their own null check throw
	 * NullPointerException when called before that.
	 */
	static private Activity activity;
	static private Boolean isFirstTime = true;

	/**
	 * The banner view created by initNativeBanner; null until then, which the show and hide
	 * methods check.
	 */
	private static AdView adView;

	private static String cachedDbData = "";
	private static Date cacheDate;

	/**
	 * Written once by fetchNetTime in seconds since the epoch; stays 0 if that single read fails.
	 */
	static private long netTimeSec;
	/**
	 * Refreshed from the network about once a minute by startNetTimeTicker and advanced by one
	 * each second in between; 0 until the first successful read.
	 */
	static private long realNetTimeSec;

	static private int retryCount;
	static private int attemptCount;

	private static final String defaultValue = null;

	/**
	 * Empty unless setMainActivity ran with TGA enabled.
	 */
	private static String tgaAppId = "";

	private static String debugToastMessage = "char string not initialize";

	/**
	 * Set by the banner's onAdLoaded and never cleared, so a later failed reload does not turn it
	 * back to false.
	 */
	private static boolean nativeBannerLoaded = false;

	private static String savedString = "";

	// rewarded video ad
	public static int ifSucFetchIncentivizedVideo()
	{
		// Starts at 0, so an exception from AdManager reads as not ready.
		int rst = 0;
		try{
			if(AdManager.getInstance().isRewardedVideoReady())
				rst = 1;
		}catch(Exception e)
		{
			System.out.println("Exception: ifSucFetchIncentivizedVideo?? " );
			e.printStackTrace();
		}

		return rst;
	}

	public static void fetchIncentivizedVideo()
	{
		try{
			AdManager.getInstance().loadRewardedVideos();
		}catch(Exception e)
		{
			System.out.println("Exception: fetchIncentivizedVideo?? " );
			e.printStackTrace();
		}
	}

	public static int ifSucFetchIncentivizedVideoWithPlacement(String palcement)
	{
		int rst = 0;
		try{
			if(AdManager.getInstance().isPlacementRewardReady(palcement))
				rst = 1;
		}catch(Exception e)
		{
			System.out.println("Exception: ifSucFetchIncentivizedVideoWithPlacement?? " );
			e.printStackTrace();
		}

		return rst;
	}
	/**
	 * Shows only when AdManager reports a rewarded video ready; otherwise the call does nothing
	 * and nothing is notified from here.
	 */
	public static void showIncentivizedVideo()
	{
		try{
			if(AdManager.getInstance().isRewardedVideoReady())
			{
				AdManager.getInstance().showRewardedVideo();
			}
		}catch(Exception e)
		{
			System.out.println("Exception: showIncentivizedVideo?? " );
			e.printStackTrace();
		}
	}

	/**
	 * Same readiness guard, checked for the named placement.
	 */
	public static void showIncentivizedVideoWithPlacement(String placement)
	{
		try{
			if(AdManager.getInstance().isPlacementRewardReady(placement))
			{
				AdManager.getInstance().showPlacementRewardedVideo(placement);
			}
		}catch(Exception e)
		{
			System.out.println("Exception: showIncentivizedVideoWithPlacement?? " );
			e.printStackTrace();
		}
	}
	//normalvideo
	public static void fetchNormalVideo()
	{
		try{
			AdManager.getInstance().onPause();
		}catch(Exception e)
		{
			System.out.println("Exception: fetchNormalVideo?? " );
			e.printStackTrace();
		}
	}

	public static int ifSucFetchNormalVideo()
	{
		int rst = 0;
		try{
			if(AdManager.getInstance().isRewardVideoSupported())
			{
				rst = 1;
			}
		}catch(Exception e)
		{
			System.out.println("Exception: ifSucFetchNormalVideo?? " );
			e.printStackTrace();
		}

		return rst;
	}

	public static void showNormalVideo()
	{
		try{
			if(AdManager.getInstance().isRewardVideoSupported())
			{
				AdManager.getInstance().onStart();
			}
		}catch(Exception e)
		{
			System.out.println("Exception: showNormalVideo?? " );
			e.printStackTrace();
		}
	}

	/**
	 * Hands the network type and rank loop straight to AdFacade.loadInterstitial.
	 */
	public static void addPushAd(String networkType, int rankloop)
	{
		try{
			AdFacade.getInstance().loadInterstitial(networkType, rankloop);
		}catch(Exception e)
		{
			System.out.println("Exception: addPushAd?? " );
			e.printStackTrace();
		}
	}

	/**
	 * Preloads the promotion that ifSucFetchPushAd later reports through
	 * AdFacade.isPromotionReady.
	 */
	public static void initPushAd()
	{
		AdFacade.getInstance().preloadPromotion();
	}

	public static void fetchPushAd(String networkType, int rankloop)
	{
		AdFacade.getInstance().preloadInterstitial(networkType, rankloop);
	}

	public static int ifSucFetchPushAd()
	{
		if(AdFacade.getInstance().isPromotionReady())
		{
			return 1;
		}
		return 0;
	}
	public static void showPushAd()
	{
		AdFacade.getInstance().showInterstitial();
	}

	/**
	 * All three arguments are passed through to startPromotionActivity without checks.
	 */
	public static void showLocalPushAd(String localnetmode, String id, int initType)
	{
		AdFacade.getInstance().startPromotionActivity(localnetmode, id, initType);
	}


	/**
	 * Loads the app wall that isSucFetchAppWall reports and showAppWall displays; rankloop_appwall
	 * is passed unchanged.
	 */
	public static void initAppWall(int rankloop_appwall)
	{
		AdFacade.getInstance().loadAppWall(rankloop_appwall);
	}
	public static int isSucFetchAppWall()
	{
		if(AdFacade.getInstance().isAppWallReady())
		{
			return 1;
		}
		return 0;
	}

	public static void showAppWall() 
	{		
		AdFacade.getInstance().showAppWall();
	}

	public static void showExitAppWall()
	{
		AdFacade.getInstance().showExitAd();
	}

	/**
	 * Signs in only when setMainActivity has stored an Activity; otherwise it prints a message and
	 * returns.
	 */
	public static void authenticateLocalPlayer()
	{
		try{
			printEnteredMethod();
			if(activity != null)
			{
				GameServices.getInstance().signIn();
			}
			else
			{
				System.out.print("??????? currentactivity == null ????\n");
			}	
		}catch(Exception e)
		{
			System.out.println("Exception: authenticateLocalPlayer?? " );
			e.printStackTrace();
		}
	}

	public static void onGameCenterStart()
	{
		try{
			GameServices.getInstance().connect();
		}catch(Exception e)
		{
			System.out.println("Exception: onGameCenterStart?? " );
			e.printStackTrace();
		}
	}

	public static void onGameCenterStop()
	{
		try{
			GameServices.getInstance().disconnect();
		}catch(Exception e)
		{
			System.out.println("Exception: onGameCenterStop?? " );
			e.printStackTrace();
		}
	}

	public static void onGameCenterActivityResult(int requestCode, int responseCode, Intent intent)
	{
		try{
			GameServices.getInstance().handleActivityResult(requestCode, responseCode, intent);
		}catch(Exception e)
		{
			System.out.println("Exception: onGameCenterActivityResult?? " );
			e.printStackTrace();
		}
	}

	// Facebook callback object
	private static CallbackManager facebookCallbackManager;

	/**
	 * The host activity's results are forwarded here. Every request code first goes to the
	 * Facebook callback manager, which carries the login, share and invite callbacks registered
	 * below, and then codes 103 and 104, started by openAlbumPicker and cropImage, drive the
	 * album-crop flow. Exceptions are printed and swallowed.
	 */
	public static void onAdpluginActivityResult(int requestCode, int responseCode, Intent intent)
	{
		try{
			// facebook callback
			if (AdPlugIn.facebookEnabled && AdPlugIn.facebookCallbackManager != null) {
				// Facebook login, share and invite results arrive only through this forward, so a
				// host activity that skips this method never receives those callbacks.
				AdPlugIn.facebookCallbackManager.onActivityResult(requestCode, responseCode, intent);
			}


			switch (requestCode) {
			// 103 is the image chosen in openAlbumPicker; both branches end in cropImage with the
			// picked URI, which starts the crop under code 104.
			case 103:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					cropFromAlbumResult(intent);
				}else{
					cropFromPhotoResult(intent);
				}
				break;
			// 104 is the finished crop: the file at cropImagePath is re-encoded as
			// mycrop_image.png in the external cache, and that path is reported through
			// notifyAlbumSelected.
			case 104:
				File f = new File(cropImagePath);
				if (f!=null && f.exists() && f.isFile()) {
					Bitmap bitmap = BitmapFactory.decodeFile(cropImagePath);
					// Dividing by 1 keeps the original size, so this is a same-size copy; PNG is
					// lossless, so the quality value 100 has no effect.
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);

					// The result always goes to the same file name, so each crop replaces the
					// previous one.
					File target = new File(activity.getExternalCacheDir(), "mycrop_image.png");
					OutputStream fos = new FileOutputStream(target);

					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);

					fos.flush();
					fos.close();

					notifyAlbumSelected(target.getAbsolutePath());
				}

				break;
			}
		}catch(Exception e)
		{
			System.out.println("Exception: onAdpluginActivityResult?? " );
			e.printStackTrace();
		}
	}

	/**
	 * Every notify/send helper in this class has this shape: under the Cocos2d-x call type it
	 * calls the native method, under the Unity call type it calls the listener if one is set, and
	 * under any other type it only logs.
	 */
	private static void notifyAlbumSelected(String path) // cropper
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			nativeSelectAlbumSuccess(path);
		}
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if(callbackinterfaceforunity != null)
			{
				callbackinterfaceforunity.onSelectAlbumSuccess(path);
			}
			else
			{
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}

	/**
	 * Carries the deferred deep link URL from tenjinOnResume's callback to the engine.
	 */
	private static void notifyDeeplink(String str)
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			nativeTenjinDeeplink(str);
		}
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if(callbackinterfaceforunity != null)
			{
				callbackinterfaceforunity.onTenjinDeeplink(str);
			}
			else
			{
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdplugIn", "NO CALL TYPE");
		}

	}

	/**
	 * Starts a GameAnalytics session when GameAnalytics is enabled, unless both checks on
	 * com.gameanalytics.sdk.e.a_2 return true.
	 */
	public static void onAdpluginResume()
	{	
		if(gameAnalyticsEnabled)
		{
			// The session is started only when the e() and f() checks are not both true.
			if(!(com.gameanalytics.sdk.e.a_2.e() && com.gameanalytics.sdk.e.a_2.f()))
			{
				Log.d("AdPlugInLog", "GameAnalytics.startSession");
				GameAnalytics.startSession();
			}
		}
	}

	/**
	 * Ends the session unless the no-end switch is set; it does nothing when GameAnalytics is
	 * disabled.
	 */
	public static void onAdpluginStop()
	{
		if(gameAnalyticsEnabled)
		{
			if(!AdPlugIn.gameAnalyticsSessionNoEnd)
			{
				GameAnalytics.endSession();
			}
		}
	}

	//leaderboard
	public static void submitScoreToCatagory(int score, String leaderboard)
	{
		try{
			GameServices.getInstance().submitScore(score, leaderboard);
		}catch(Exception e)
		{
			System.out.println("Exception: submitScoreToCatagory?? " );
			e.printStackTrace();
		}
	}

	// type is "<action>;<target>"
	public static void setTestFunc2(String type)
	{
		// Splits on ';'. "download;<package>" opens the store page for that package.
		// "follow;<name>" calls dianZan except for one reserved name that does nothing, and
		// "goto;<anything>" always calls dianZan. These three actions need a second part: without
		// a ';' the arry[1] access throws ArrayIndexOutOfBoundsException. Any other action is
		// ignored.
		String[] arry = type.split(";");
		if(arry[0].equals("download"))	
		{
			Uri uri = Uri.parse("market://details?id="+arry[1]);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			activity.startActivity(it); 
		}	
		else if(arry[0].equals("follow"))		
		{
			if(arry[1].equals("ketchapp"))
			{
			}		
			else
			{
				dianZan();
			}
		}
		else if(arry[0].equals("goto"))
		{
			if(arry[1].equals("facebook"))
			{
				dianZan();		
			}	
			else
			{
				dianZan();

			}
		}
	}

	//show single leaderboard
	public static void showLeaderboard(String id)
	{
		try{
			GameServices.getInstance().showLeaderboard(id);
		}catch(Exception e)
		{
			System.out.println("Exception: showLeaderboard?? " );
			e.printStackTrace();
		}
	}
	//show gamecenter
	public static void showGameCenter()
	{
		try{
			GameServices.getInstance().showAllLeaderboards();
		}catch(Exception e)
		{
			System.out.println("Exception: showGameCenter?? " );
			e.printStackTrace();
		}
	}
	//achievement
	public static void reportAchievement(String achNo)
	{
		try{
			GameServices.getInstance().unlockAchievement(achNo);
		}catch(Exception e)
		{
			System.out.println("Exception: reportAchievement?? " );
			e.printStackTrace();
		}
	}

	public static void reportAchievementIncrement(String achNo, int progress)
	{
		try{
			GameServices.getInstance().incrementAchievement(achNo, progress);
		}catch(Exception e)
		{
			System.out.println("Exception: reportAchievementIncrement?? " );
			e.printStackTrace();
		}
	}


	public static void showAchievements()
	{
		try{
			GameServices.getInstance().showAchievements();
		}catch(Exception e)
		{
			System.out.println("Exception: showAchievements?? " );
			e.printStackTrace();
		}
	}

	public static void purchase(String productId, int callback)
	{
		try{
			PurchaseManager.getInstance().launchPurchase(productId, callback);
		}catch(Exception e)
		{
			System.out.println("Exception: purchase?? " );
			e.printStackTrace();
		}
	}

	/**
	 * Not wrapped in try/catch like its neighbours, so an exception from PurchaseManager reaches
	 * the caller.
	 */
	public static void declareNoneConsumableProducts(String[] products, int callback)
	{
		PurchaseManager.getInstance().setPendingSkus(products, callback);
	}

	public static void getAllProductsInfo(String[] products, int callback)
	{
		try{
			PurchaseManager.getInstance().queryProducts(products, callback);
		}catch(Exception e)
		{
			System.out.println("Exception: getAllProductsInfo?? " );
			e.printStackTrace();
		}
	}
	/**
	 * Two product lists, each with its own callback index, are queried in one call.
	 */
	public static void getAllProductsInfoNew(String[] products1, int callback1, String[] products2, int callback2 )
	{
		try{
			PurchaseManager.getInstance().queryProductsAndSubscriptions(products1, callback1, products2, callback2);
		}catch(Exception e)
		{
			System.out.println("Exception: getAllProductsInfoNew?? " );
			e.printStackTrace();
		}
	}

	public static void onIAPActivityResult(int requestCode, int responseCode,Intent data)
	{
		try{
			PurchaseManager.getInstance().handleActivityResult(requestCode, responseCode,data);
		}catch(Exception e)
		{
			System.out.println("Exception: onIAPActivityResult?? " );
			e.printStackTrace();
		}
	}

	/**
	 * A package counts as installed when getPackageInfo finds it; NameNotFoundException gives 0,
	 * and other exceptions are not caught here.
	 */
	public static int ifInstallSoftware(String targetex_id)
	{
		PackageManager pm = activity.getPackageManager();
		try {
			pm.getPackageInfo(targetex_id, PackageManager.GET_ACTIVITIES);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void showRateApp(String url, String content)
	{
		try{
			AdFacade.getInstance().showPromotion(url);
		}catch(Exception e)
		{
			System.out.println("Exception: showRateApp?? " );
			e.printStackTrace();
		}
	}

	public static void dianZan() { 

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/examplestudio")));
		}
	}

	/**
	 * account fills the app URI and url the web fallback path. The fallback runs only when the app
	 * URI cannot be opened, and an exception there reaches the caller.
	 */
	public static void faceBook(String url, String account)
	{    
		Uri uri = null;    
		try {              
			uri = Uri.parse("fb://page/"+account);      
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			activity.startActivity(it); 
		} catch (Exception e) {                
			uri = Uri.parse("https://www.facebook.com/"+url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
		} 

	}

	/**
	 * The same username is used in the app URI and in the web fallback that runs when the app URI
	 * fails.
	 */
	public static void instagram(String msg){

		Uri uri = Uri.parse("instagram://user?username="+msg);
		Intent rateing = new Intent(Intent.ACTION_VIEW,uri);
		try{
			activity.startActivity(rateing);
		}catch(Exception ex){
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.instagram.com/"+msg)));
		}
	}

	/**
	 * Same app-first, web-fallback pattern with the screen name in both URIs.
	 */
	public static void twitter(String msg)
	{
		Uri uri = Uri.parse("twitter://user?screen_name="+msg);
		Intent rateing = new Intent(Intent.ACTION_VIEW,uri);
		try{
			activity.startActivity(rateing);
		}catch(Exception ex){
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/"+msg)));
		}
	}

	/**
	 * Opens a share chooser. With no imagePath the intent is plain text. With an existing file,
	 * the image is decoded, re-encoded as <picname>.png under /screenshoot/ on external storage
	 * and attached as EXTRA_STREAM. The text is msg directly followed by the store link for appid,
	 * with no separator, so msg must end with its own space or newline. Any exception is printed
	 * and no chooser appears.
	 */
	public static void shareApp(String msg,String imagePath, String appid, String picname)
	{
		if(activity == null)
			return;
		try{
			Intent it = new Intent(Intent.ACTION_SEND);
			// A null or empty imagePath both mean a text-only share.
			if(imagePath == null || imagePath.equals(""))
			{
				it.setType("text/plain");    
			}
			else
			{
				File ofile = new File(imagePath);
				if(ofile != null && ofile.exists() && ofile.isFile())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);
					// The copy is written to external storage; a failed write throws, the catch
					// below prints it, and no chooser is shown.
					File file = Environment.getExternalStorageDirectory();
					File parentFile = new File(file.getAbsolutePath() + "/screenshoot/");
					parentFile.mkdirs();
					String str = picname+".png";
					File cFile= new File(parentFile,str);
					OutputStream fos;
					fos = new FileOutputStream(cFile);
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					Uri uri;
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
						uri = Uri.fromFile(cFile);
					}else {
						uri = FileProvider.getUriForFile(activity,
								activity.getApplicationContext().getPackageName()+".fileprovider",
								cFile);
					}
					it.setType("image/png");
					it.putExtra(Intent.EXTRA_STREAM,uri);
				}
			}
			// Example: msg "Play now! " and appid "com.example.game" gives "Play now! " followed
			// by the store details link ending in id=com.example.game.
			it.putExtra(Intent.EXTRA_TEXT, msg+String.format("https://play.google.com/store/apps/details?id=%s", appid));      
			// The flag is set on the inner intent that the chooser wraps.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(it, "Share"));	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as shareApp, except that EXTRA_TEXT is msg alone, so the caller supplies any link
	 * inside msg.
	 */
	public static void shareAppAllUrl(String msg,String imagePath, String appid, String picname)
	{
		if(activity == null)
			return;

		try{
			Intent it = new Intent(Intent.ACTION_SEND);
			if(imagePath == null || imagePath.equals(""))
			{
				it.setType("text/plain");    
			}
			else
			{
				File ofile = new File(imagePath);
				if(ofile != null && ofile.exists() && ofile.isFile())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);
					File file = Environment.getExternalStorageDirectory();
					File parentFile = new File(file.getAbsolutePath() + "/screenshoot/");
					parentFile.mkdirs();
					String str = picname+".png";
					File cFile= new File(parentFile,str);
					OutputStream fos;
					fos = new FileOutputStream(cFile);
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					Uri uri = null;
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
						uri = Uri.fromFile(cFile);
					}else {
						uri = FileProvider.getUriForFile(activity,
								activity.getApplicationContext().getPackageName()+".fileprovider",
								cFile);
					}
					it.setType("image/png");
					it.putExtra(Intent.EXTRA_STREAM,uri);
				}
			}
			// Unlike shareApp, no store link is appended.
			it.putExtra(Intent.EXTRA_TEXT, msg);      
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(it, "Share"));	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//facebook
	public static void shareAppFacebook(String msg, String imagePath, String appid, String picname)
	{
		// The key is matched against package and activity names as given, lower-cased and
		// upper-cased; see shareToMatchingApp.
		String key="Facebook";
		shareToMatchingApp(key, msg, imagePath, appid, picname);
	}
	//twitter
	public static void shareAppTwitter(String msg, String imagePath, String appid, String picname){
		String key="Twitter";
		shareToMatchingApp(key, msg, imagePath, appid, picname);
	}
	//Instagram
	public static void shareAppInstagram(String msg, String imagePath, String appid, String picname){
		String key="Instagram";
		shareToMatchingApp(key, msg, imagePath, appid, picname);
	}

	// shares to the first app whose package or activity name contains key; falls back to shareApp
	private static void shareToMatchingApp (String key, String msg, String imagePath, String appid, String picname) {
		if(activity == null)
			return;
		try {
			// The intent is used only to query candidates; each match gets its own fresh intent
			// below.
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");

			final PackageManager pm = activity.getPackageManager();
			// Candidates are activities that accept an image/png ACTION_SEND, even when only text
			// will be sent.
			final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			for (final ResolveInfo info : matches) {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("image/png");

				final ActivityInfo activityInfo = info.activityInfo;
				// A match needs the key, its lower-case or its upper-case form inside the package
				// name or the activity name. Example: key "Twitter" matches a package containing
				// "twitter" through the lower-case test.
				if (activityInfo.packageName.contains(key) != true &&
						activityInfo.name.contains(key)       != true &&

						activityInfo.packageName.contains(key.toLowerCase())       != true &&
						activityInfo.name.contains(key.toLowerCase())       != true &&

						activityInfo.packageName.contains(key.toUpperCase())       != true &&
						activityInfo.name.contains(key.toUpperCase())       != true ) {

					// not select such type
					continue;
				}

				// The image work is inside the loop, but the loop stops after the first match, so
				// it runs at most once.
				if(imagePath == null || imagePath.equals(""))
				{
					it.setType("text/plain");
				}
				else
				{
					// A missing imagePath file makes decodeFile return null, createScaledBitmap
					// then throws, and the outer catch falls back to shareApp.
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);
					File file = Environment.getExternalStorageDirectory();
					File parentFile = new File(file.getAbsolutePath() + "/screenshoot/");
					parentFile.mkdirs();
					String str = picname+".png";
					File cFile= new File(parentFile,str);
					OutputStream fos;
					fos = new FileOutputStream(cFile);
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();

					if(cFile==null || !cFile.exists() || !cFile.isFile())
					{

					}
					else {
						Uri uri;
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
							uri = Uri.fromFile(cFile);
						}else {
							uri = FileProvider.getUriForFile(activity,
									activity.getApplicationContext().getPackageName()+".fileprovider",
									cFile);
						}
						it.setType("image/png");
						it.putExtra(Intent.EXTRA_STREAM,uri);

					}
				}

				// The list only records that a match was found; it is checked after the loop to
				// decide on the fallback.
				targetedShareIntents.add(it);
				// setPackage limits the intent to the matched app, so the chooser offers only that
				// target.
				it.setPackage(activityInfo.packageName);
				it.putExtra(Intent.EXTRA_TEXT,msg+String.format("https://play.google.com/store/apps/details?id=%s", appid));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(Intent.createChooser(it, "Share"));
				break;

			}
			// No matching app was found, so the generic chooser from shareApp is used instead.
			if (targetedShareIntents.isEmpty() != true ) {
			}
			else {
				shareApp(msg, imagePath, appid, picname);
			}
		}catch(Exception e)
		{
			// Any exception, including a failed image write, also falls back to the generic
			// chooser.
			shareApp(msg, imagePath, appid, picname);
		}
	}


	//email
	public static void sendMailUrl(String msg,String app, String account, String url)
	{
		// msg becomes the mailto: recipient and account the subject, with an empty body.
		// ACTION_SENDTO with a mailto: URI limits the choice to email apps.
		try{
			Intent it = new Intent(Intent.ACTION_SENDTO);
			it.setData(Uri.parse("mailto:"+msg)); 
			it.putExtra(Intent.EXTRA_SUBJECT,account);
			it.putExtra(Intent.EXTRA_TEXT,"");
			activity.startActivity(it);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// game analytics
	public static void gameAnalyticsMissionBegin(String task)
	{
		// Each GameAnalytics wrapper below is a no-op while gameAnalyticsEnabled is false.
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logMissionBegin(task);
	}

	public static void gameAnalyticsMissionComplete(String task)
	{
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logMissionComplete(task);
	}

	public static void gameAnalyticsMissionFailed(String task, String error)
	{
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logMissionFailed(task, error);
	}

	public static void gameAnalyticsEvent(String type)
	{
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logEvent(type);
	}

	public static void gameAnalyticsEventData(String type, String key, String value)
	{
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logEventData(type, key, value);
	}

	public static void gameAnalyticsEventData_2(String type, String key, String value, String key2, String value2)
	{
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logEventDataPairs(type, key, value, key2, value2);
	}

	public static void gameAnalyticsGetGoal(String type, int value)
	{
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logGetGoal(type, value);
	}
	public static void gameAnalyticsUseGoal(String type, int value)
	{
		if(gameAnalyticsEnabled)
			GameAnalyticsManager.getInstance().logUseGoal(type, value);
	}

	/**
	 * Returns 0 when GameAnalytics is disabled, when GameAnalytics.a() is false, or when the value
	 * does not parse as a long. Example: "15" gives 15, while "abc" and "1.5" give 0.
	 */
	public static long getGameanalyticsCfgLong(String key)
	{
		long ret = 0;

		if(gameAnalyticsEnabled)
		{
			if(GameAnalytics.a())
			{
				try{
					ret = Long.parseLong(GameAnalytics.b(key, "0"));
				}catch(Exception e)
				{
					ret = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * String counterpart; returns "" under the same disabled or a() false conditions, otherwise
	 * GameAnalytics.b(key, "").
	 */
	public static String getGameanalyticsCfgString(String key)
	{
		String ret = "";
		if(gameAnalyticsEnabled)
		{
			if(GameAnalytics.a())
			{ ret = GameAnalytics.b(key, "");}
		}
		return ret;
	}

    /**
     * Holds the last remote infobox version read by fetchInfoboxVersion, whether or not an update
     * was needed; 0 until a version is read.
     */
    private static int infoboxVersion = 0;

    // プラグイン設定
    private static boolean testMode;
    private static boolean verboseLogEnabled;

    private static String configValue = "";

    // Tenjin
    public static void tenjinOnResume() {
        // Does nothing while Tenjin is disabled. Otherwise it registers a deferred-deep-link
        // callback and sets tenjinInitSuccess, which the Tenjin event methods wait for.
        if (!tenjinEnabled) {
            return;
        }

        TenjinSDK eventInstance = TenjinSDK.getInstance(activity, "");
        // isAvailable() returns true, so eventInstance.b() is the call made and the a() branch is
        // not reached.
        if (isAvailable()) {
            eventInstance.b();
        } else {
            eventInstance.a();
        }
        eventInstance.c();

        // The callback acts only for a first session opened through a Tenjin link. It logs a
        // "UserSource" event to Firebase and TGA and forwards any deferred deep link through
        // notifyDeeplink.
        eventInstance.getDeeplink(new Callback() {
            @Override
            public void onSuccess(boolean clickedTenjinLink, boolean isFirstSession, Map<String, String> map) {
                if (!clickedTenjinLink) {
                    return;
                }
                // Later sessions return without logging anything, so UserSource is sent at most
                // once for the install.
                if (isFirstSession) {
                    if (firebaseAnalyticsEnabled) {

                        Bundle bundle = new Bundle();
                        // Keys are renamed for the event: advertising_id to advertiseid,
                        // campaign_id to campaignid, ad_network to adnetwork, referrer to source.
                        // Keys missing from the map are left out rather than sent empty.
                        if(map.containsKey("advertising_id")){
                            bundle.putString("advertiseid", map.get("advertising_id"));
                        }
                        if(map.containsKey("campaign_id")){
                            bundle.putString("campaignid", map.get("campaign_id"));
                        }
                        if(map.containsKey("ad_network")){
                            bundle.putString("adnetwork", map.get("ad_network"));
                        }
                        if(map.containsKey("referrer")){
                            bundle.putString("source", map.get("referrer"));
                        }
                        FirebaseAnalytics.getInstance(activity).logEvent("UserSource", bundle);
                    }

                    // Same renamed keys as the Firebase bundle, serialized to a JSON string
                    // because TGAEvent takes its properties as text.
                    if(tgaEnabled) {
                        JSONObject jobject = new JSONObject();
                        try {
                            if(map.containsKey("advertising_id")){
                                jobject.put("advertiseid", map.get("advertising_id"));
                            }
                            if(map.containsKey("campaign_id")){
                                jobject.put("campaignid", map.get("campaign_id"));
                            }
                            if(map.containsKey("ad_network")){
                                jobject.put("adnetwork", map.get("ad_network"));
                            }
                            if(map.containsKey("referrer")){
                                jobject.put("source", map.get("referrer"));
                            }
                            TGAEvent("UserSource", jobject.toString());
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                    // The deep link is forwarded only on a first session, after the attribution
                    // events.
                    if(map.containsKey("deferred_deeplink_url")){
                        notifyDeeplink(map.get("deferred_deeplink_url"));
                    }
                }
            }
        });

        // Set right after registering, not inside the callback, so events can be sent before any
        // deep link reply arrives.
        tenjinInitSuccess = true;
    }

    /**
     * Sends nothing until tenjinOnResume has run at least once with Tenjin enabled.
     */
    public static void tenjinEvent(String eventName) {
        if (tenjinEnabled && tenjinInitSuccess) {
            TenjinSDK eventInstance
                    = TenjinSDK.getInstance(activity, "");
            eventInstance.a(eventName);
        }
    }

    public static void tenjinEventWithValue(String eventName, int value) {
        if (tenjinEnabled && tenjinInitSuccess) {
            TenjinSDK eventInstance
                    = TenjinSDK.getInstance(activity, "");
            eventInstance.a(eventName, value);
        }
    }

    /**
     * Each Mixpanel wrapper checks both the switch and a non-null instance, so calls are dropped
     * when setMainActivity ran without Mixpanel.
     */
    public static void flushMixpanel() {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.flush();
        }
    }

    public static void mixPanelEvent(String eventName) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.track(eventName);
        }
    }

    public static void mixPanelSetPeopleProperty(String propertyName, String value) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.getPeople().set(propertyName, value);
        }
    }

    public static void mixPanelSetPeoplePropertyDouble(String propertyName,
                                                       double value) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.getPeople().set(propertyName, value);
        }
    }

    public static void mixPanelIncPeopleProperty(String propertyName, double value) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.getPeople().increment(propertyName, value);
        }
    }

    /**
     * Each call registers a one-key JSON object built from key and value.
     */
    public static void mixPanelRegisterSuperProperty(String key, String value) {
        if (mixpanelEnabled && mixpanel != null) {
            try {
                JSONObject superProperties = new JSONObject();
                superProperties.put(key, value);
                mixpanel.registerSuperProperties(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Once variant leaves a super property that already has a value unchanged.
     */
    public static void mixPanelRegisterSuperPropertyOnce(String key, String value) {
        if (mixpanelEnabled && mixpanel != null) {
            try {
                JSONObject superProperties = new JSONObject();
                superProperties.put(key, value);
                mixpanel.registerSuperPropertiesOnce(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires the stored Activity; the message is also kept in debugToastMessage.
     */
    public static void showDebugToast(final String aMessage) {
        debugToastMessage = aMessage;

        // The toast is built on the UI thread because Toast.makeText needs a thread with a Looper.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast debugToast = Toast.makeText(AdPlugIn.activity, aMessage, Toast.LENGTH_SHORT);
                debugToast.show();
            }
        });
    }

    private static int pushAdState;

    /**
     * These private push-ad, video and app-wall notifiers are called only from
     * unityCallbackHandler, so they run on whatever thread AdFacade invokes its listener on.
     */
    private static void notifyPushAdClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdStart() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdStart();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdStart();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdClick() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdClick();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdClick();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * The NameN variants pass on the string that AdFacade's listener supplied, unchanged.
     */
    private static void notifyPushAdStartNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdStartNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdStartNameN(url);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdClickNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdClickNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdClickNameN(url);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoStart() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoStart();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoStart();
            }
            else{
                Log.e("AdplugIn unity","AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoClick() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoClick();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoClick();
            }
            else{
                Log.e("AdplugIn unity","AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoStartNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoStartNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoStartNameN(url);
            }
            else{
                Log.e("AdplugIn unity","AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoClickNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoClickNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoClickNameN(url);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * Reached from AdFacade's onLocalVideoClosed, the close event for the video prepared by
     * initLocalVideo.
     */
    private static void notifyLocalVideoClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeLocalVideoClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyLocalVideoClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * Passes the click event text from the app wall on to the engine unchanged.
     */
    private static void notifyAppWallClick(String event) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeAppWallClick(event);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyAppWallClick(event);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyAppWallClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeAppWallClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyAppWallClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * Reached from AdFacade's onAppExit; the engine decides what to do with it.
     */
    private static void notifyAppWallExitApplication() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeAppWallExitApplication();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyAppWallExitApplication();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }
    // 言語切り替え
    public static boolean isZh() {
        String currentLanguage = activity.getResources().getConfiguration().locale.getLanguage();
        if (currentLanguage.endsWith("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the default locale in Locale.toString form, for example "en_US", or "zh_CN_#Hans"
     * when a script is set.
     */
    public static String getLocalLanguage() {
        Locale locale = Locale.getDefault();
        return locale.toString();
    }

    /**
     * Comma-separated, with a comma only between entries; three locales might give "en,en_US,fr".
     */
    public static String getAllLocalLanguage() {
        String languages = "";

        Locale[] locales = Locale.getAvailableLocales();

        for (Locale locale : locales) {
            if (languages.isEmpty() == false) {
                languages += ",";
            }

            languages += locale.toString();
        }

        return languages;
    }

    /**
     * Reads only the first line of /proc/meminfo and converts kB to MB with one division by 1024.
     * Example: "MemTotal: 3882412 kB" gives 3882412 / 1024 = 3791. The number is taken between the
     * first ':' and the first 'k', then trimmed.
     */
    public static long getTotaoMemory() {

        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String memTotalLine = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(memInfoPath), 8);
            firstLine = reader.readLine();
            if (firstLine != null) {
                memTotalLine = firstLine;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // the first line holds the total memory in kB, between ':' and "kB"
        return Long.parseLong(memTotalLine.substring(memTotalLine.indexOf(':') + 1, memTotalLine.indexOf('k')).trim()) / 1024;
    }

    /**
     * Available memory as reported by ActivityManager, in whole MB.
     */
    public static long getAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        //获取当前可使用的内存
        am.getMemoryInfo(mi);

        // availMem is in bytes; two divisions by 1024 give whole MB, for example 1610612736 bytes
        // gives 1536.
        return mi.availMem / 1024 / 1024;
    }

    /**
     * Copies an asset to zPath in 1 KB chunks. A new file is written synchronously on the caller's
     * thread, but an existing file is rewritten later on the UI thread, so this method can return
     * before the new contents are in place. Errors in either path are only printed.
     */
    public static void copyFileFromAssetsToSDCard(final String zFileName, final String zPath) {
        if (activity == null) {
            return;
        }

        try {
            final File tOutFile = new File(zPath);

            // The Runnable re-creates the File from zPath because it runs later, outside this try
            // block.
            if (tOutFile.exists()) {
                // an existing file is overwritten on the UI thread
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        File tOutFile = new File(zPath);
                        try (InputStream tIn = activity.getAssets().open(zFileName);
                             FileOutputStream tOut = new FileOutputStream(tOutFile)) {

                            int cSize = 0;
                            byte[] cBuffer = new byte[1024];
                            while ((cSize = tIn.read(cBuffer)) != -1) {
                                tOut.write(cBuffer, 0, cSize);
                            }
                            tOut.flush();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Try-with-resources closes both streams even when the copy fails partway.
                try (InputStream tIn = activity.getAssets().open(zFileName);
                     FileOutputStream tOut = new FileOutputStream(tOutFile)) {

                    int cSize = 0;
                    byte[] cBuffer = new byte[1024];
                    while ((cSize = tIn.read(cBuffer)) != -1) {
                        tOut.write(cBuffer, 0, cSize);
                    }
                    tOut.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies through FileChannel.transferFrom and returns false on any exception;
     * uploadGameFileWithVersion then deletes its temporary copy and gives up.
     */
    private static boolean copyFile(File zSrc, File zDst) {
        try (FileChannel tSrcCh = new FileInputStream(zSrc).getChannel();
             FileChannel tDstCh = new FileOutputStream(zDst).getChannel()) {
            // Starts at position 0 of the destination and asks for the source's full size.
            tDstCh.transferFrom(tSrcCh, 0, tSrcCh.size());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * versionCode of this package; fetchInfoboxVersion compares the remote infobox version against
     * it. Returns 0 when there is no Activity or the lookup fails.
     */
    public static int getVersion() {
        if (activity == null) return 0;

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the value last stored by fetchInfoboxVersion, which may be lower, equal or higher
     * than getVersion.
     */
    public static int getInfoboxVersion() {
        return infoboxVersion;
    }

    public static String getSignatureMd5() {
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;

            MessageDigest md = MessageDigest.getInstance("");
            md.update(signatures[0].toByteArray(), 0, signatures[0].toByteArray().length);

            byte[] digest = md.digest();
            StringBuffer toRet = new StringBuffer();
            // Each byte is masked to 0 to 255 and written as two lower-case hex digits, with a
            // leading 0 when needed; for example 0x0A becomes "0a" and 0xFF becomes "ff".
            for (int i = 0; i < digest.length; i++) {
                String data = Integer.toHexString((digest[i] & 0x000000FF));

                if (data.length() == 1) {
                    toRet.append("0");
                }

                toRet.append(data);
            }

            return toRet.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the lookup or digest returns an empty string.
            return "";
        }
    }

    // store management
    public static void openStore() {
        AdFacade.getInstance().showOffers();
    }

    public static void openStoreApp(String aMarketLink) {
        AdFacade.getInstance().showPromotion(aMarketLink);
    }

    // facebook

    public static void initFacebook(Activity aActivity) {
        // Must run before login, share and invite calls, because it creates
        // facebookCallbackManager, which they register callbacks on and onAdpluginActivityResult
        // forwards to.
        if (!facebookEnabled)
            return;

        FacebookSdk.sdkInitialize(aActivity);
        AppEventsLogger.activateApp(aActivity.getApplication());

        facebookCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Returns 1 when a current access token exists and 0 otherwise, and always 0 while Facebook is
     * disabled.
     */
    public static int isFacebookAlreadyLogin() {
        if (!facebookEnabled)
            return 0;

        if (AccessToken.getCurrentAccessToken() != null) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void loginFacebook() {

        // With a token already present it only logs and returns, so no success callback is sent.
        // Otherwise login starts, and the result arrives through onAdpluginActivityResult into the
        // callback registered below.
        if (!facebookEnabled) {
            return;
        }

        // Only the public_profile read permission is requested.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        } else {
            Log.e("AdPluginError", "loginFacebook: already login");
            return;
        }

        // The callback is registered after starting login; the result only comes back later
        // through onAdpluginActivityResult, so it is registered in time.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // A success without a token is reported as a failure. A real success stores the
                // user id, notifies the engine, then fetches the name in the background.
                if (loginResult.getAccessToken() != null) {
                    facebookUserId = loginResult.getAccessToken().getUserId();
                    notifyFacebookLoginSuccess();

                    requestFacebookProfile();
                } else {
                    notifyFacebookLoginFailed();
                }
            }

            @Override
            public void onCancel() {
                notifyFacebookLoginFailed();
            }

            @Override
            public void onError(final FacebookException exception) {
                notifyFacebookLoginFailed();
            }

        });
    }

    /**
     * Asks for the publish_actions permission. Success or failure is reported through the
     * PublishPermission notifiers once the result comes back through onAdpluginActivityResult.
     */
    public static void requestPublishPermission() {
        if (!facebookEnabled)
            return;

        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {

                notifyPublishPermissionSuccess();
            }

            @Override
            public void onCancel() {
                notifyPublishPermissionFailed();
            }

            @Override
            public void onError(final FacebookException exception) {
                notifyPublishPermissionFailed();
            }

        });
    }

    /**
     * POSTs the score to /me/scores with the current token. A Graph error reports its error code
     * through notifySubmitScoreFailed; otherwise notifySubmitScoreSuccess runs.
     */
    public static void facebookSubmitScore(int aScore) {
        if (!facebookEnabled)
            return;

        Bundle params = new Bundle();
        params.putInt("score", aScore);

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/scores", params,
                HttpMethod.POST, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse aResponse) {
                FacebookRequestError error = aResponse.getError();
                if (error != null) {
                    Log.e("AdPlugInLog", "FacebookSubmitScore error:" + error.getErrorMessage());
                    notifySubmitScoreFailed(error.getErrorCode());
                } else {
                    notifySubmitScoreSuccess();
                }
            }
        });
        request.j();
    }

    public static void getFacebookFriendsScore() {

        // Reads /<app id>/scores, where the app id comes from the com.facebook.sdk.ApplicationId
        // manifest meta-data; app id 12345 gives "/12345/scores". Without that meta-data the path
        // becomes "//scores".
        if (!facebookEnabled)
            return;

        requestFacebookGraph("/" + getMetaDataString("com.facebook.sdk.ApplicationId", "") + "/scores");
    }

    /**
     * Success sends the response's b() value as a string through notifyFriendsScoreSuccess; any
     * Graph error sends notifyFriendsScoreFailed.
     */
    private static void requestFacebookGraph(String url) {
        if (!facebookEnabled)
            return;

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), url, null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse aResponse) {
                        FacebookRequestError error = aResponse.getError();
                        if (error == null) {
                            notifyFriendsScoreSuccess(aResponse.b().toString());
                        } else {
                            notifyFriendsScoreFailed();
                        }
                    }
                });
        request.j();
    }

    /**
     * The loader receives the Activity before loadImage is called.
     */
    public static void getFacebookFriendsImage(String aId) {
        if (!facebookEnabled)
            return;

        FriendImageLoader qimg = new FriendImageLoader();
        qimg.setActivity(activity);
        qimg.loadImage(aId, true);
    }

    public static void logoutFacebook() {

        // Only logs out when a token exists; a second logout just logs.
        if (facebookEnabled) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            } else {
                Log.e("AdPluginError", "logoutFacebook: already logout");
            }
        }

        // The cached id and name are cleared even when Facebook is disabled or no token exists, so
        // Firebase storage calls and getFirebaseRankID stop using the Facebook id at once.
        facebookUserId = "";
        facebookUserName = "";
    }

    /**
     * The link, description and url fill the link content, and the share result is reported
     * through notifyShareSuccess or notifyShareFailed once it comes back through
     * onAdpluginActivityResult.
     */
    public static void shareFacebook(String sharelink, String description, String url) {
        if (facebookEnabled) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .a(Uri.parse(sharelink))
                    .e(description)
                    .d(url)
                    .a();

            com.facebook.share.widget.c_2 shareDialog = new com.facebook.share.widget.c_2(activity);
            shareDialog.a(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    notifyShareFailed();
                }

                @Override
                public void onError(FacebookException error) {
                    notifyShareFailed();
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    notifyShareSuccess();
                }
            });

            // b(content) is called only when the static c_2.a check for ShareLinkContent passes;
            // otherwise neither notifier fires for this call.
            if (com.facebook.share.widget.c_2.a(ShareLinkContent.class)) {
                shareDialog.b(content);
            }
        }
    }

    /**
     * previewImageUrl must not be null; an empty string leaves the preview unset.
     */
    public static void inviteFacebook(String appLinkUrl, String previewImageUrl) {
        if (facebookEnabled) {
            AppInviteContent.Builder builder = new AppInviteContent.Builder();
            builder.a(appLinkUrl);
            // Calling isEmpty on a null previewImageUrl throws NullPointerException, so callers
            // pass "" for no preview.
            if (!previewImageUrl.isEmpty()) {
                builder.b(previewImageUrl);
            }
            AppInviteContent content = builder.a();

            AppInviteDialog inviteDialog = new AppInviteDialog(activity);
            AppInviteDialog.a(activity, content);
            inviteDialog.a(facebookCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onCancel() {
                    notifyInviteFailed();
                }

                @Override
                public void onError(FacebookException error) {
                    notifyInviteFailed();
                }

                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    notifyInviteSuccess();
                }
            });
        }
    }

    /**
     * Asynchronous: the id and name fields change only when the /me response arrives, and only
     * when response.a() is null.
     */
    private static void requestFacebookProfile() {
        if (facebookEnabled) {
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            // When response.a() is not null, both fields keep their earlier
                            // values.
                            if (response.a() == null) {
                                JSONObject jsonObject = response.b();

                                // optString turns a missing field into "", so a response without
                                // "id" clears facebookUserId.
                                String userId = jsonObject.optString("id");
                                AdPlugIn.facebookUserName = jsonObject.optString("name");
                                AdPlugIn.facebookUserId = userId;
                            }
                        }
                    });
            request.j();
        }
    }

    public static String getFacebookUserID() {
        return facebookUserId;
    }

    public static String getFacebookUserName() {
        return facebookUserName;
    }

    private static void notifyFacebookLoginSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookLoginSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookLoginSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }

    }

    private static void notifyFacebookLoginFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookLoginFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookLoginFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPublishPermissionSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookReqPublishPermissionSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookReqPublishPermissionSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPublishPermissionFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookReqPublishPermissionFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookReqPublishPermissionFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifySubmitScoreSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookSubmitScoreSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookSubmitScoreSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifySubmitScoreFailed(int errorCode) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookSubmitScoreFailed(errorCode);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookSubmitScoreFailed(errorCode);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyFriendsScoreSuccess(String scores) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookGetFriendsScoreSuccess(scores);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookGetFriendsScoreSuccess(scores);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyFriendsScoreFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookGetFriendsScoreFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookGetFriendsScoreFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyShareSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookShareSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookShareSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyShareFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookShareFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookShareFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyInviteSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookInviteSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookInviteSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyInviteFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookInviteFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookInviteFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }


    /**
     * Returns 1 only when GameSparks is enabled and the platform reports an authenticated session.
     */
    public static int isGSAlreadyLogin() {
        if (gsEnabled && GSAndroidPlatform.gs().isAuthenticated()) {
            return 1;
        }
        return 0;
    }

    /**
     * Authenticates with GameSparks using the id from getDeviceId and returns before any request
     * when that id is empty. The response handler is empty, so nothing is reported back to the
     * engine.
     */
    public static void loginGS(String displayName) {
        if (gsEnabled) {
            String deviceId = getDeviceId();
            if (deviceId.isEmpty()) {
                return;
            }
            GSAndroidPlatform.gs().getRequestBuilder().createDeviceAuthenticationRequest()
                    .setDeviceId(deviceId)
                    .setDeviceOS("ANDROID")
                    .setDisplayName(displayName)
                    .send(new GSEventConsumer<GSResponseBuilder.AuthenticationResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.AuthenticationResponse authenticationResponse) {
                        }
                    });
        }
    }

    /**
     * Gated by facebookEnabled and a current token rather than by gsEnabled. The token string is
     * sent as is and the response is ignored.
     */
    public static void loginGSWithFacebook() {
        if (facebookEnabled) {
            AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
            if (fbAccessToken == null) {
                Log.e("AdPlugInLog", "facebook not login, please login facebook first!");
                return;
            }
            String token = fbAccessToken.getToken();

            GSAndroidPlatform.gs().getRequestBuilder().createFacebookConnectRequest()
                    .setAccessToken(token)
                    .send(new GSEventConsumer<GSResponseBuilder.AuthenticationResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.AuthenticationResponse authenticationResponse) {
                        }
                    });
        }
    }

    /**
     * Sends the display name change without checking gsEnabled and ignores the response.
     */
    public static void changeGSDisplayName(String newName) {
        GSAndroidPlatform.gs().getRequestBuilder().createChangeUserDetailsRequest()
                .setDisplayName(newName)
                .send(new GSEventConsumer<GSResponseBuilder.ChangeUserDetailsResponse>() {
                    @Override
                    public void onEvent(GSResponseBuilder.ChangeUserDetailsResponse changeUserDetailsResponse) {
                    }
                });
    }

    /**
     * Logs an event keyed by shortCode with one attribute, tagName set to scoreValue; the response
     * is ignored.
     */
    public static void submitGSScore(String shortCode, String tagName, int scoreValue) {
        if (gsEnabled) {
            GSAndroidPlatform.gs().getRequestBuilder().createLogEventRequest()
                    .setEventKey(shortCode)
                    .setEventAttribute(tagName, scoreValue)
                    .send(new GSEventConsumer<GSResponseBuilder.LogEventResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.LogEventResponse logEventResponse) {
                        }
                    });
        }
    }

    /**
     * scoreValue is used as the number of entries requested around the player on the shortCode
     * leaderboard.
     */
    public static void getAroundMeGSScore(String shortCode, String tagName, int scoreValue) {
        if (gsEnabled) {
            GSAndroidPlatform.gs().getRequestBuilder().createAroundMeLeaderboardRequest()
                    .setEntryCount(scoreValue)
                    .setLeaderboardShortCode(shortCode)
                    .send(new GSEventConsumer<GSResponseBuilder.AroundMeLeaderboardResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.AroundMeLeaderboardResponse aroundMeLeaderboardResponse) {
                        }
                    });
        }
    }

    /**
     * saveJson is copied key by key into a top-level map for GSData, so nested objects stay as
     * org.json values, and it is sent as attribute shortCode2 next to tag set to saveValue. Only a
     * JSON parse failure reports notifyGameDataFailed; a server error is only logged.
     */
    public static void submitGSGameData(String shortCode, String tag, String saveValue, String shortCode2, String saveJson) {

        try {

            //json convert to map
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            // Parsing happens before any request, so malformed input sends nothing to the server.
            JSONObject json = new JSONObject(saveJson);
            Iterator keysToCopyIterator = json.keys();
            while (keysToCopyIterator.hasNext()) {
                String key = keysToCopyIterator.next().toString();
                jsonMap.put(key, json.get(key));
            }

            GSData gsData = new GSData(jsonMap);

            GSAndroidPlatform.gs().getRequestBuilder().createLogEventRequest()
                    .setEventKey(shortCode)
                    .setEventAttribute(tag, saveValue)
                    .setEventAttribute(shortCode2, gsData)
                    .send(new GSEventConsumer<GSResponseBuilder.LogEventResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.LogEventResponse logEventResponse) {
                            if (logEventResponse.hasErrors()) {
                                Log.d("AdPlugInLog", "Score submitted error");
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached only for JSON errors; it runs synchronously before this method returns.
            notifyGameDataFailed();
        }

    }

    /**
     * Sends an event with tag set to tag2 and logs server errors only; no result reaches the
     * engine from here.
     */
    public static void getGSGameData(String shortCode, String tag, String tag2) {
        GSAndroidPlatform.gs().getRequestBuilder().createLogEventRequest()
                .setEventKey(shortCode)
                .setEventAttribute(tag, tag2)
                .send(new GSEventConsumer<GSResponseBuilder.LogEventResponse>() {
                    @Override
                    public void onEvent(GSResponseBuilder.LogEventResponse logEventResponse) {
                        if (logEventResponse.hasErrors()) {
                            Log.d("AdPlugInLog", "Score submitted error");
                        }
                    }
                });
    }

    private static void notifyGameDataFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeGSSubmitGameDataFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.gsSubmitGameDataFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * Prepares the video that ifSucFetchLocalVideo (isVideoReady) and showLocalVideo use. The
     * cross-promotion trio below uses prepareRemoteVideo, isVideoLoaded and showVideo instead.
     */
    public static void initLocalVideo(String p_sStartUrl, int p_iCountdown, int p_iLocalVideoDelay) {
        AdFacade.getInstance().prepareLocalVideo(p_sStartUrl, p_iCountdown, p_iLocalVideoDelay);
    }

    public static int ifSucFetchLocalVideo() {
        if (AdFacade.getInstance().isVideoReady()) {
            return 1;
        }
        return 0;
    }

    public static void showLocalVideo() {
        AdFacade.getInstance().showLocalVideo();
    }

    /**
     * Same parameters as initLocalVideo plus a video path, and the stored Activity is passed
     * explicitly.
     */
    public static void initCrossPromotionLocalVideo(String p_sStartUrl, String p_sVideoPath, int p_iCountdown, int p_iLocalVideoDelay) {
        AdFacade.getInstance().prepareRemoteVideo(activity, p_sStartUrl, p_sVideoPath, p_iCountdown, p_iLocalVideoDelay);
    }

    public static int ifSucCrossPromotionLocalVideo() {
        if (AdFacade.getInstance().isVideoLoaded()) {
            return 1;
        }
        return 0;
    }

    public static void showCrossPromotionLocalVideo() {
        AdFacade.getInstance().showVideo();
    }


    /**
     * Builds the view tree directly rather than through runOnUiThread, so it must be called on the
     * UI thread. The ad starts loading at once but stays GONE until showNativeBanner.
     */
    public static void initNativeBanner(String unitId) {
        // create the ad view and add to layout
        adView = new AdView(activity);
        // AdSize.e is used as given; the layout below places the view whatever size it turns out
        // to be.
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().a();
        adView.loadAd(adRequest);
        RelativeLayout.LayoutParams bannerLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout bannerLayout = new RelativeLayout(activity.getApplicationContext());
        // A 1-pixel-high anchor with id 1 is centred in a full-screen layout; placing the ad BELOW
        // it puts the ad's top edge at the vertical middle of the screen.
        View dummy = new View(activity);
        dummy.setId(1);
        RelativeLayout.LayoutParams dummyLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        dummyLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bannerLayout.addView(dummy, dummyLayoutParam);
        RelativeLayout.LayoutParams adLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParam.addRule(RelativeLayout.BELOW, 1);
        bannerLayout.addView(adView, adLayoutParam);
        // addContentView adds the layout on top of the existing content instead of replacing it.
        activity.addContentView(bannerLayout, bannerLayoutParam);

        // Hidden until showNativeBanner, even once loaded.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Each failure requests a new ad at once, with no delay or retry limit, so loads
                // repeat for as long as they fail.
                AdRequest adRequest = new AdRequest.Builder().a();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                nativeBannerLoaded = true;
            }
        });
    }

    public static int ifSucFetchNativeBanner() {
        if (nativeBannerLoaded == true) {
            return 1;
        }
        return 0;
    }

    /**
     * Shows only after at least one successful load, and the visibility change is posted to the UI
     * thread.
     */
    public static void showNativeBanner() {
        if (nativeBannerLoaded == true) {
            if (adView != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Hiding does not wait for a load; it only needs the view to exist.
     */
    public static void hideNativeBanner() {
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.GONE);
                }
            });
        }
    }


    public static int isHaveMicrophone() {
        int permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (permission == PermissionChecker.PERMISSION_GRANTED) {
            return 1;
        }
        return 0;
    }

    /**
     * Request codes: 100 microphone, 101 storage, 102 album storage, 105 generic permission. The
     * grant results go to the host activity's onRequestPermissionsResult.
     */
    public static void requestMicrophone() {
        int permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (permission != PermissionChecker.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 100);
        }
    }

    public static void requestExternalStorage() {
        int permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PermissionChecker.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 101);
        }
    }


    public static void requestCamera() {
        requestPermission(Manifest.permission.CAMERA);
    }

    public static int isPermissionCameraGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Asks only when the permission is not yet granted, so a granted permission brings up no
     * dialog and no callback.
     */
    public static void requestPermission(String permission) {
        int permissionState = PermissionChecker.checkSelfPermission(activity, permission);
        if (permissionState != PermissionChecker.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {permission};
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 105);
        }
    }

    /**
     * Returns 1 only for PERMISSION_GRANTED; a denial or a permission blocked by app ops both give
     * 0.
     */
    public static int isPermissionGranted(String permission) {
        int permissionState = PermissionChecker.checkSelfPermission(activity, permission);
        if (permissionState != PermissionChecker.PERMISSION_GRANTED) {
            return 0;
        }
        return 1;
    }

    /**
     * Before API 19 it reports 1 without checking. From 19 it reads the hidden
     * OP_POST_NOTIFICATION constant and calls checkOpNoThrow by reflection for this app's uid and
     * package, returning 1 only for MODE_ALLOWED.
     */
    public static int isNotificationEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 1;
        }
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = activity.getApplicationInfo();

            String pkg = activity.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            // Reflection is used because checkOpNoThrow and OP_POST_NOTIFICATION are not part of
            // the public AppOpsManager API.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            int status = (Integer) checkOpNoThrowMethod.invoke(appOpsMgr, value, uid, pkg);

            if (status == AppOpsManager.MODE_ALLOWED) {
                return 1;
            } else {
                return 0;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reflection failed: assume notifications are enabled
        return 1;
    }

    public static void goToSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns the default when the manifest has no meta-data bundle or no such key; a key holding
     * a non-string value makes Bundle.getString return null.
     */
    private static String getMetaDataString(final String name, final String defaultString) {
        final Bundle bundle = getMetaDataBundle(activity.getPackageManager(), activity.getPackageName());
        if (bundle != null && bundle.containsKey(name)) {
            return bundle.getString(name);
        }
        return defaultString;
    }

    /**
     * Returns null when the package cannot be found, after logging the exception.
     */
    private static Bundle getMetaDataBundle(PackageManager packageManager, String packageName) {
        Bundle bundle = null;
        try {
            bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return bundle;
    }

    public static void oneLink(String url) {
        Uri uri = Uri.parse("http://onelink.to/" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static int getBannerHeightPxHavePad() {
        return AdManager.getInstance().getDefaultBannerHeight();
    }

    public static int getBannerHeightPx() {
        return AdManager.getInstance().getLoadedBannerHeight();
    }

    /**
     * True for the large and xlarge screen size buckets, since SCREENLAYOUT_SIZE_LARGE (3) and
     * XLARGE (4) are the highest values under the mask.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int isPadNew() {
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 when the long side is at least twice the short side, using whole-number division
     * of pixel sizes. Example: 2160×1080 gives 2, so 1; 2340×1080 also gives 2, so 1; 1920×1080
     * and 2280×1200 give 1, so 0.
     */
    public static int isIphoneX() {
        int width = 0, height = 0;
        //老系统兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17, getRealMetrics measures the whole display, including areas taken by the
            // system bars.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            width = point.x;
            height = point.y;
        }
        if (width > 0 && height > 0) {
            boolean isFull = false;
            if (width > height) {
                // Integer division drops the fraction, so a ratio of 2.17 counts as 2 and 1.99 as
                // 1.
                isFull = (width / height) >= 2;
            } else {
                isFull = (height / width) >= 2;
            }
            if (isFull == true) {
                return 1;
            }
        }
        return 0;
    }

    public static void onBackPressed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeBackPressed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.backPressed();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    private static MixpanelAPI mixpanel_tracker;
    private static AdvertisingIdClient.Info advertisingIdInfo;
    private static Map<String, Object> propertyMap;
    /**
     * Last body downloaded by getFireBaseDBData and when it arrived; the body is returned only on
     * the same calendar day.
     */
    private static String cache_data = "";
    private static Date cache_date;
    /**
     * Set from the access token or the profile response and cleared by logoutFacebook. Firebase
     * storage paths and the "fb" rank ID use it, and storage calls fail while it is empty.
     */
    private static String facebookUserId = ""; // Save profile id
    private static String facebookUserName = ""; // Save profile name
    private static long storedTime;
    private static final String NULL_STRING = null;
    /**
     * Gates firebaseEvent, firebaseSetUserProperty, the Tenjin UserSource event and the launch
     * events sent from setMainActivity.
     */
    private static boolean firebaseAnalyticsEnabled = true; // firebase analytics
    /**
     * True when getFireBaseDBData should start a download. It is cleared while one runs and set
     * again after a failure or on a new day.
     */
    private static Boolean cache_expired = true;
    /**
     * Shared sign-in state for every Firebase operation. Each sign-in completion overwrites it,
     * and a false value makes the next operation try signing in first.
     */
    private static Boolean firebaseLoginSuccess = false;

    public static void onNetworkStateChanged(int isConnected){
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeNetworkStateChanged(isConnected);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onNetworkStateChanged(isConnected);
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }
    
    /**
     * Returns 1 only when there is an active network that reports itself connected. No active
     * network, or a NullPointerException such as one from a missing Activity, gives 0.
     */
    public static int isNetworkConnected(){
        try {
            ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取当前网络状态
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
    
            //判断网络是否可用
            if (activeNetworkInfo == null) {
                //无网络连接
                return 0;
            } else{
                return activeNetworkInfo.isConnected() ? 1 : 0;
            }
        } catch (NullPointerException e) {
            Log.d("AdPlugInLog", "get network exception" + e.getLocalizedMessage());
            return 0;
        }
    }
    
    public static void closeAppWall() {
        AdFacade.closeOverlays();
    }

    /**
     * The event is sent with an empty Bundle, so only its name is recorded. Nothing is sent while
     * firebaseAnalyticsEnabled is false.
     */
    public static void firebaseEvent(String type) {
        if (firebaseAnalyticsEnabled) {
            Bundle bundle = new Bundle(); 
            FirebaseAnalytics.getInstance(activity).a(type, bundle);
        }
    }

    /**
     * Sets the user property through FirebaseAnalytics while Firebase analytics is enabled;
     * otherwise nothing is sent.
     */
    public static void firebaseSetUserProperty(String key, String value) {
        if (firebaseAnalyticsEnabled) {
            FirebaseAnalytics.getInstance(activity).a(key, value);
        }
    }

    /**
     * Returns "" when remote config is disabled; otherwise the value for key from the config
     * instance.
     */
    public static String getFrieBaseCfgString(String key) {
        if (! firebaseConfigEnabled) {
            return "";
        }

        return com.google.firebase.e.a_2.a().b(key);
    }

    public static long getFrieBaseCfgLong(String key) {
        if (! firebaseConfigEnabled) {
            return 0;
        }
        return com.google.firebase.e.a_2.a().a(key);
    }

    public static String getFirebaseRankID(){
        // An ID is returned when either firebaseDatabaseEnabled or firestoreEnabled is set; an empty
        // string means neither is.
        if ( !firebaseDatabaseEnabled && !firestoreEnabled ) {
            return "";
        }
        // The profile request is asynchronous, so this call still falls through to the Google or
        // device ID; a later call returns "fb" + id once the profile has arrived. For example,
        // profile id 123 gives "fb123".
        if ( isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty() ) {
            requestFacebookProfile();
        }
        if ( isFacebookAlreadyLogin() != 0 && !facebookUserId.isEmpty() ) {
            return "fb" + facebookUserId;
        }
        else {
            // advertisingId is empty until fetchAdvertisingId's thread succeeds, so early calls
            // can return "id" + device UUID and later ones "google" + advertising id. Scores
            // written in between end up under two different IDs.
            if ( !advertisingId.isEmpty() ) {
                return "google" + advertisingId;
            }
            return "id" + getDeviceId();
        }
    }

    /**
     * Only "fb" IDs with a known Facebook name get that name. Every other case, including "google"
     * IDs and an empty ID, shows "id" + the device UUID.
     */
    private static String getDisplayName(String userId){
        String defaultName = "id" + getDeviceId();
        if ( userId.isEmpty() ) {
            return  defaultName;
        }

        if ( userId.startsWith("fb")  ) {
            if ( !facebookUserName.isEmpty() ) {
                return facebookUserName;
            }
        }

        return defaultName;
    }

    /**
     * Non-blocking fetch of the text at path with a once-per-day cache. The first call, and the
     * first call on a new calendar day, starts a download and returns "", as does any call while
     * it runs; after it finishes, calls on the same day return the body. The cache is not keyed by
     * path, so a different path on the same day still gets the first body.
     */
    public static String getFireBaseDBData(final String path) {
        if ( !firebaseDatabaseEnabled ) {
            return "";
        }

        // When not signed in, sign-in is started and "" is returned at once; the caller has to ask
        // again later.
        if ( !firebaseLoginSuccess ) { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if ( !task.b() ) {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
            }
            return "";
        }

        // Dates are compared as yyyy-MM-dd in the default time zone, so a body cached at 23:50
        // counts as stale at 00:05.
        Date nowDate = new Date();
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        String now = simpleFormat.format(nowDate);
        Boolean sameDate = false;
        if (cache_date != null) {
            sameDate = simpleFormat.format(cache_date).equalsIgnoreCase(now);
            if ( !sameDate )
            {
                sameDate = false;
                cache_expired = true;
            }
        }

        // A cached body from today is returned without touching the network.
        if ( ! cache_data.isEmpty() && sameDate)
        {
            return cache_data;
        }

        // Clearing cache_expired before the thread starts keeps repeated calls from starting
        // parallel downloads.
        if ( cache_expired )
        {
            cache_expired = false;
            new Thread() {
                @Override
                public void run(){
                    try{
                        URL url = new URL(path);
                        URLConnection uc = url.openConnection();                
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = uc.getInputStream().read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }

                        // The body is decoded as UTF-8. cache_date is set only after a complete
                        // read, and both fields are written from the download thread.
                        cache_data = bos.toString("UTF-8");
                        cache_date = new Date();
                    } catch( Exception ex ) {
                        // A failure marks the cache as expired again, so the next call retries the
                        // download.
                        cache_expired = true;
                        ex.printStackTrace();
                    }
                }
            }.start();
            return "";
        }

        // Reached while a download is still running, or after a failed download on the same day
        // before the retry starts.
        return "";
    }

    /**
     * Writes at once when signed in; otherwise it signs in first and writes from the completion
     * callback. If every sign-in attempt fails, the score is dropped and the engine gets no
     * callback.
     */
    public static void submitFireBaseScore(final String boardName, final int score) {
        if ( !firebaseDatabaseEnabled ) {
            return;
        }
        
        if (firebaseLoginSuccess) {
            // getFirebaseRankID is evaluated at write time, so the ID reflects the Facebook and
            // advertising state at that moment.
            writeScore(boardName, getFirebaseRankID(), score);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if ( firebaseLoginSuccess ) {
                                    writeScore(boardName, getFirebaseRankID(), score);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if ( firebaseLoginSuccess ) {
                                                writeScore(boardName, getFirebaseRankID(), score);
                                            } 
                                        }
                                    });
                                }
                            }
                        });
                    } else { 
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    writeScore(boardName, getFirebaseRankID(), score);
                                } 
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                writeScore(boardName, getFirebaseRankID(), score);
                            } 
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                writeScore(boardName, getFirebaseRankID(), score);
            }
        }
    }

    /**
     * Stores name and score under the reference built from "/" + boardName + "/scores" and
     * a(userId); an empty userId writes nothing.
     */
    private static void writeScore(String boardName, final String userId, final int score) {
        if ( !firebaseDatabaseEnabled ) {
            return;
        }

        if ( userId.isEmpty() ) {
            return;
        }

        // The board path is rebuilt on every write; for example board "main" gives "/main/scores".
        com.google.firebase.database.d_2 database = com.google.firebase.database.f.a().a("/" + boardName + "/scores");

        HashMap<String, Object> scoreBagsMap = new HashMap<String, Object>();
        // The display name is recomputed on every write, so a Facebook name learned later replaces
        // the device-based name at the next submit.
        scoreBagsMap.put("name", getDisplayName(userId));
        scoreBagsMap.put("score", score);        

        database.a(userId).a(scoreBagsMap);
    }

    /**
     * Unlike score submission, every failure path here reports sendScoresFailure, and a success
     * sends the board as a JSON string.
     */
    public static void getFireBaseScores(String boardName){
        if ( !firebaseDatabaseEnabled ) {
            sendScoresFailure();
            return;
        }
        
        if (firebaseLoginSuccess) {
            fetchScores(boardName);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchScores(boardName);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if (firebaseLoginSuccess) {
                                                fetchScores(boardName);
                                            } else {
                                                // we failed to read anonymously
                                                sendScoresFailure();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchScores(boardName);
                                } else {
                                    // we failed to read anonymously
                                    sendScoresFailure();
                                }
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchScores(boardName);
                            } else {
                                // we failed to read anonymously
                                sendScoresFailure();
                            }
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                fetchScores(boardName);
            }
        }
    }

    /**
     * The query is built with d() and a(100) on the scores path. Each child in the result becomes
     * one JSON entry named by c() and holding JSONObject.wrap of a(), so nested maps and lists
     * become JSON objects and arrays.
     */
    private static void fetchScores(final String boardName) {
        if ( !firebaseDatabaseEnabled ) {
            sendScoresFailure();
            return;
        }

        String path = "/" + boardName + "/scores";
        com.google.firebase.database.f database = com.google.firebase.database.f.a();
        database.a(path).d().a(100).a(new com.google.firebase.database.m() {
            @Override
            public void a(com.google.firebase.database.a_2 dataSnapshot) {
                JSONObject jsonObj = new JSONObject();

                // All children are collected first and sent together in one sendScores call.
                for (com.google.firebase.database.a_2 childDataSnapshot : dataSnapshot.d()) {
                    try
                    {
                        jsonObj.put(childDataSnapshot.c(), JSONObject.wrap(childDataSnapshot.a()));
                    } catch ( JSONException e ){
                        e.printStackTrace();
                        // One child that cannot be added sends a failure and stops, so a partial
                        // board is never sent.
                        sendScoresFailure();
                        return;
                    }
                }

                sendScores(jsonObj.toString());
            }

            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {
                Log.w("AdPlugInLog", "Failed to read value.", databaseError.b());
                sendScoresFailure();
            }

        });
    }

    private static void sendScores(String jsonStr) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseGetScoresSuccess(jsonStr);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseGetScoresSuccess(jsonStr);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void sendScoresFailure() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseGetScoresFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseGetScoresFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * Every failure, including infobox being disabled or sign-in failing, answers 0 ("no update")
     * rather than an error.
     */
    public static void getFireBaseInfoboxVersion(final String boardName){
        if ( !infoboxEnabled ) {
            sendInfoboxNeedUpdate(0);
            return;
        }
        if ( firebaseLoginSuccess ) {
            fetchInfoboxVersion(boardName);
            return;
        }

        firebaseAuth.d();
        if (firebaseAuth.a() == null) {
            // try to login firebase
            if (facebookEnabled) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                        @Override                               
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (!firebaseLoginSuccess) {
                                firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void a(Task<AuthResult> tsk) {
                                        firebaseLoginSuccess = tsk.b();
                                        if (firebaseLoginSuccess) {
                                            fetchInfoboxVersion(boardName);
                                        } else { 
                                            sendInfoboxNeedUpdate(0);
                                        }
                                    }
                                });
                            } else { 
                                fetchInfoboxVersion(boardName);
                            }
                        }
                    });
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchInfoboxVersion(boardName);
                            } else { 
                                sendInfoboxNeedUpdate(0);
                            }
                        }
                    });
                }
            } else {
                firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void a(Task<AuthResult> task) {
                        firebaseLoginSuccess = task.b();
                        if (firebaseLoginSuccess) {
                            fetchInfoboxVersion(boardName);
                        } else { 
                            sendInfoboxNeedUpdate(0);
                        }
                    }
                });
            }
        } else {
            firebaseLoginSuccess = true;
            fetchInfoboxVersion(boardName);
        }
    }

    /**
     * Reads /<board>/infobox/android/version, or android_debug in debug mode; board "main" gives
     * "/main/infobox/android/version".
     */
    private static void fetchInfoboxVersion(final String boardName) {
        if ( !infoboxEnabled ) {
            sendInfoboxNeedUpdate(0);
            return ;
        }
        String path = "/" + boardName + "/infobox";
        if ( infoboxDebugMode ) {
            path += "/android_debug";
        } else {
            path += "/android";
        }
        path += "/version";
        com.google.firebase.database.f database = com.google.firebase.database.f.a();
        
        database.a(path).a(new com.google.firebase.database.m() {
            @Override
            public void a(com.google.firebase.database.a_2 dataSnapshot) {
                // The stored version must be a whole number (a Long). A missing node or another
                // value answers that no update is needed, as a failed read does.
                if (!(dataSnapshot.a() instanceof Long)) {
                    com.google.firebase.database.d_2.a();
                    sendInfoboxNeedUpdate(0);
                    return;
                }
                Long ver = (Long)dataSnapshot.a();
                
                // The local side of the comparison is the app's versionCode from getVersion.
                int version = getVersion();
                boolean need_update = false;
                // The remote version is kept in infoboxVersion even when no update is needed. An
                // update is reported only when the remote version is strictly greater; for
                // example, remote 5 and local 5 gives 0, and remote 6 gives 1.
                infoboxVersion = ver.intValue();
                if ( ver.intValue() > version ) {
                    need_update = true;
                }
                if ( !need_update ) {
                    com.google.firebase.database.d_2.a();
                }

                Log.d("AdPlugInLog", "box version " + (need_update ? 1 : 0));
                sendInfoboxNeedUpdate(need_update ? 1 : 0);
            }

            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {
                Log.w("AdPlugInLog", "box Failed to read value.", databaseError.b());
                com.google.firebase.database.d_2.a();
                sendInfoboxNeedUpdate(0);
            }
        });
    }

    /**
     * Fetches the infobox node for the given version after the same sign-in sequence as the other
     * Firebase calls; failures report sendInfoboxUpdateFailure.
     */
    public static void getFireBaseInfoboxUpdate(String boardName, String version){
        if ( !infoboxEnabled ) {
            sendInfoboxUpdateFailure();
            return;
        }
        if ( firebaseLoginSuccess ) {
            fetchInfoboxUpdate(boardName, version);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchInfoboxUpdate(boardName, version);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if (firebaseLoginSuccess) {
                                                fetchInfoboxUpdate(boardName, version);
                                            } else {
                                            sendInfoboxUpdateFailure(); 
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else { 
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchInfoboxUpdate(boardName, version);
                                } else {
                                    sendInfoboxUpdateFailure();
                                }
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchInfoboxUpdate(boardName, version);
                            } else {
                                sendInfoboxUpdateFailure();
                            }
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                fetchInfoboxUpdate(boardName, version);
            }
        }
    }

    /**
     * Path example: board "main" with version "7" gives "/main/infobox/android/7". The version
     * string is used as a path segment as given.
     */
    private static void fetchInfoboxUpdate(String boardName, String version) {
        if ( !infoboxEnabled ) {
            sendInfoboxUpdateFailure();
            return;
        }
        String path = "/" + boardName + "/infobox";
        if ( infoboxDebugMode ) {
            path += "/android_debug";
        } else {
            path += "/android";
        }
        path += "/" + version;

        com.google.firebase.database.f database = com.google.firebase.database.f.a();
        
        database.a(path).a(new com.google.firebase.database.m() {
            @Override
            public void a(com.google.firebase.database.a_2 dataSnapshot) {
                Log.w("AdPlugInLog", "box success to read value.");
                JSONObject jsonObj = new JSONObject();

                for (com.google.firebase.database.a_2 childDataSnapshot : dataSnapshot.d()) {
                    try
                    {
                        // Children are copied with their raw a() values, unlike fetchScores, which
                        // wraps them with JSONObject.wrap.
                        jsonObj.put(childDataSnapshot.c(), childDataSnapshot.a());
                    } catch ( JSONException e ){
                        e.printStackTrace();
                        com.google.firebase.database.d_2.a();
                        sendInfoboxUpdateFailure();
                        return;
                    }
                }
                com.google.firebase.database.d_2.a();
                sendInfoboxUpdate(jsonObj.toString());
            }

            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {
                Log.w("AdPlugInLog", "box Failed to read value.", databaseError.b());
                com.google.firebase.database.d_2.a();
                sendInfoboxUpdateFailure();
            }
        });
    }

    /**
     * needUpdate is 1 only when fetchInfoboxVersion found a remote version strictly above the
     * local versionCode.
     */
    private static void sendInfoboxNeedUpdate(int needUpdate) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseInfoboxIsNeedUpdate(needUpdate);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseInfoboxIsNeedUpdate(needUpdate);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void sendInfoboxUpdate(String jsonStr) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseInfoboxGetUpdateSuccess(jsonStr);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseInfoboxGetUpdateSuccess(jsonStr);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void sendInfoboxUpdateFailure() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseInfoboxGetUpdateFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseInfoboxGetUpdateFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    public static void getFirebaseMetaData(final String boardName, final String fileLocalPath, final String metadata){
        // Metadata needs storage enabled, a known Facebook profile id and non-empty input. When
        // the profile id is still missing, a profile request is started so a later call can
        // succeed, but this call still reports failure.
        if ( !firebaseStorageEnabled || facebookUserId.isEmpty() || metadata.isEmpty() ) {
            // facebook not login yet, try request again
            if ( isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty() ) {
                requestFacebookProfile();
            }
            // Failure is reported even when a profile request was just started; the engine has to
            // call again once the name and id are known.
            sendMetaDataFailed();
            return;
        }
        // only checks that the metadata is valid JSON
        try {
            new JSONObject(metadata);
        } catch ( JSONException ex ) {
            ex.printStackTrace();
            sendMetaDataFailed();
            return;
        }

        // The sign-in sequence matches the other Firebase entry points, and each sign-in failure
        // reports sendMetaDataFailed.
        if ( firebaseLoginSuccess ) {
            fetchMetadata(boardName, fileLocalPath, metadata);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchMetadata(boardName, fileLocalPath, metadata);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if (firebaseLoginSuccess) {
                                                fetchMetadata(boardName, fileLocalPath, metadata);
                                            } else {
                                                // we failed to read anonymously
                                                sendMetaDataFailed();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchMetadata(boardName, fileLocalPath, metadata);
                                } else {
                                    // we failed to read anonymously
                                    sendMetaDataFailed();
                                }
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchMetadata(boardName, fileLocalPath, metadata);
                            } else {
                                // we failed to read anonymously
                                sendMetaDataFailed();
                            }
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                fetchMetadata(boardName, fileLocalPath, metadata);
            }
        }
    }

	/*
	 * Firebase storage: fetching
	 * metadata, uploading and downloading game files, and checking their
	 * versions, together with the callbacks that report their results.
	 */

	//firebase storage
	private static FirebaseAuth firebaseAuth;
	/**
	 * Holds only the most recent download; starting another replaces it, so
	 * cancelDownloadFirebaseFile acts on the latest one.
	 */
	private static com.google.firebase.storage.c_2 downloadTask;

	private static final String NO_VALUE = null;


	private static void fetchMetadata(String gameId, String fileLocalPath, String metaData) {

		// The checks are repeated here because this method can run from a sign-in callback after
		// the state has changed.
		if (!firebaseStorageEnabled || facebookUserId.isEmpty() || metaData.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendMetaDataFailed();
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		Uri file = Uri.fromFile(new File(fileLocalPath));
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "getmatadata get metadata success");

						try {
							// The reply has one entry per key of the requested metadata JSON: the
							// value storageMetadata.a(key) returns, or "0" when that is null. Keys
							// not asked for are not returned.
							JSONObject data = new JSONObject();
							JSONObject jsonObject = new JSONObject(metaData);
							Iterator keys = jsonObject.keys();
							while(keys.hasNext()){
								String key = (String)keys.next();
								if (storageMetadata.a(key) != null) {
									data.put(key, storageMetadata.a(key));
								}else{
									data.put(key, String.valueOf(0));
								}
							}

							sendMetaDataSuccess(data.toString());

						} catch (JSONException e) {
							e.printStackTrace();
							sendMetaDataFailed();
						}

					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						Log.e("AdPlugInLog", "getmatadata get metadata failed:" + exception.getMessage());
						// The exception is cast to the storage exception type to read its error
						// code.
						int errorCode = ((com.google.firebase.storage.g)exception).a();
						// -13010: the file does not exist yet, report every key as 0
						if (errorCode == -13010) {
							try {
								JSONObject data = new JSONObject();
								JSONObject jsonObject = new JSONObject(metaData);
								Iterator keys = jsonObject.keys();
								while(keys.hasNext()){
									String key = (String)keys.next();
									data.put(key, String.valueOf(0));
								}
								sendMetaDataSuccess(data.toString());

							} catch (JSONException e) {
								e.printStackTrace();
								sendMetaDataFailed();
							}
						} else {
							sendMetaDataFailed();
						}
					}
				});

	}

	/**
	 * Uploads only when the remote copy is not newer than the last version this device recorded
	 * (see uploadGameFileWithVersion). Nothing is reported to the engine on success or failure.
	 */
	public static void uploadFirebaseFile(final String gameId, final String fileLocalPath, final String metaData) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		if (firebaseLoginSuccess) {
			uploadGameFile(gameId, fileLocalPath, metaData, false);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, false);
										} else {
											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																uploadGameFile(gameId, fileLocalPath, metaData, false);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, false);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										uploadGameFile(gameId, fileLocalPath, metaData, false);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				uploadGameFile(gameId, fileLocalPath, metaData, false);
			}
		}
	}

	/**
	 * Same flow with fromuser set to true, which uploads even when the remote copy is newer and
	 * numbers the new version above both.
	 */
	public static void forceUploadFirebaseFile(final String gameId, final String fileLocalPath, final String metaData) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		if (firebaseLoginSuccess) {
			uploadGameFile(gameId, fileLocalPath, metaData, true);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, true);
										} else {
											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																uploadGameFile(gameId, fileLocalPath, metaData, true);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											uploadGameFile(gameId, fileLocalPath, metaData, true);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										uploadGameFile(gameId, fileLocalPath, metaData,true);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				uploadGameFile(gameId, fileLocalPath, metaData, true);
			}
		}
	}

	/**
	 * Reads the remote version before uploading; a missing local file stops here with only a log
	 * line.
	 */
	private static void uploadGameFile(String gameId, String fileLocalPath, String metaData, boolean fromuser) {

		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		File fileObj = new File(fileLocalPath);
		// Checked before the metadata request, so no network call is made for a file that does not
		// exist.
		if (!fileObj.exists()) {
			Log.e("AdPlugInLog", "uploadGameFile failed, file not exist");
			return;
		}

		Uri file = Uri.fromFile(fileObj);
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "uploadGameFile get metadata success");
						// The remote "version" metadata is parsed as a long; uploads made by this
						// class always store it as a decimal string.
						long version = Long.parseLong(storageMetadata.a("version"));
						uploadGameFileWithVersion(gameId, fileLocalPath, version, metaData, fromuser);
					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						int errorCode = ((com.google.firebase.storage.g)exception).a();
						// -13010: the file does not exist yet, upload it as version 0
						if (errorCode == -13010) {
							uploadGameFileWithVersion(gameId, fileLocalPath, 0, metaData, fromuser);
						} else {
							Log.e("AdPlugInLog", "uploadGameFile get metadata failed:" + exception.getMessage());
						}
					}
				});
	}

	/**
	 * Worked versions: local 3 and remote 3 upload as 4 and record 4. Local 3 and remote 5 on a
	 * normal upload skip the upload because the remote save is newer. Forced with the same
	 * numbers, the upload is version 6 and 6 is recorded.
	 */
	private static void uploadGameFileWithVersion(final String gameId, final String fileLocalPath, final long version, final String metaData, final boolean fromuser) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			return;
		}

		// Versions are kept per Facebook id in the firebase_storage preferences under <id>version;
		// 0 when none has been recorded.
		SharedPreferences preferences = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE);
		//本地最新版本
		final long localVersion = preferences.getLong(facebookUserId + "version", 0);
		// A normal upload stops silently here, without notifying the engine.
		if (version > localVersion && !fromuser) {
			return;
		}

		// The copy and the upload setup run on a new thread so the file copy does not block the
		// caller.
		new Thread() {
			@Override
			public void run() {
				super.run();
				com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
				JSONObject jsonObject = null;
				try {
					// Invalid metaData leaves jsonObject null, and the upload then carries only
					// the version.
					jsonObject = new JSONObject(metaData);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					File fileObj = new File(fileLocalPath);
					// The upload reads a ".FirebaseTmp" copy made next to the file, not the file
					// itself, so the game can keep writing the original while the upload runs.
					// Each upload thread has its own copy, deleted when its upload ends, so a
					// second upload of the same save cannot overwrite the copy being sent.
					final File tmpFileObj = new File(fileLocalPath + "." + getId() + ".FirebaseTmp");
					if (!fileObj.exists()) {
						Log.e("AdPlugInLog", "uploadGameFile failed, file not exist");
						return;
					} else {
						// The temp file is created only when missing; copyFile overwrites its
						// contents either way.
						if (!tmpFileObj.exists())
							tmpFileObj.createNewFile();
					}

					Uri file = Uri.fromFile(fileObj);
					Uri tmpFile = Uri.fromFile(tmpFileObj);

					//上传的是临时副本
					if (!copyFile(fileObj, tmpFileObj)) {
						// A failed copy removes the temp file so no partial copy is left behind.
						tmpFileObj.delete();
						return;
					}

					// Re-checked on the upload thread because logoutFacebook can clear the id
					// after the earlier checks; the temp copy is removed before giving up.
					if (facebookUserId.isEmpty()) {
						tmpFileObj.delete();
						return;
					}

					com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
					com.google.firebase.storage.h.a_2 metaDataBuilder = new com.google.firebase.storage.h.a_2();
					if (fromuser) {
						// The version is stored as a decimal string in the object's metadata and
						// later parsed with Long.parseLong by the version checks.
						metaDataBuilder.a("version", String.valueOf(Math.max(localVersion, version) + 1));
					} else {
						metaDataBuilder.a("version", String.valueOf(localVersion + 1));
					}
					if (!metaData.isEmpty() && jsonObject != null) {
						Iterator keys = jsonObject.keys();
						while(keys.hasNext()){
							String key = (String)keys.next();
							metaDataBuilder.a(key, jsonObject.optString(key));
						}
					}

					// The upload reads from the temp copy's URI while the remote name comes from
					// the original file.
					com.google.firebase.storage.l uploadTask = storageRef.a(tmpFile, metaDataBuilder.a());
					uploadTask.b( new OnSuccessListener<com.google.firebase.storage.l.a_2>() {
						@Override
						public void onSuccess(com.google.firebase.storage.l.a_2 taskSnapshot) {
							Log.i("AdPlugInLog", "uploadGameFile success");
							tmpFileObj.delete();
							SharedPreferences.Editor editor = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE).edit();
							// clear() is applied before putLong, so afterwards the file holds only
							// this user's version; versions recorded for other Facebook ids are
							// dropped.
							editor.clear();
							if (fromuser) {
								editor.putLong(facebookUserId + "version", Math.max(localVersion, version) + 1);
							} else {
								editor.putLong(facebookUserId + "version", localVersion + 1);
							}
							editor.apply();
						}
					});

					// Both outcomes delete the temp copy, so each upload thread cleans up its own
					// file.
					uploadTask.b(new OnFailureListener() {
						@Override
						public void onFailure(Exception exception) {
							tmpFileObj.delete();
							exception.printStackTrace();
							Log.e("AdPlugInLog", "uploadGameFile failed");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Downloads into targetLocalPath only when the remote version is newer than the recorded one;
	 * otherwise it reports failure code 1. Code 0 covers every other failure.
	 */
	public static void downloadFirebaseFile(String gameId, String fileLocalPath, String targetLocalPath) {

		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		if (firebaseLoginSuccess) {
			downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
										} else {

											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
															} else {
																sendDownloadFileFailed(0);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
										} else {
											sendDownloadFileFailed(0);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
									} else {
										sendDownloadFileFailed(0);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				downloadGameFile(gameId, fileLocalPath, targetLocalPath, false);
			}
		}
	}

	/**
	 * Same flow, but downloads whatever version is stored remotely, even when it is not newer.
	 */
	public static void forceDownloadFirebaseFile(String gameId, String fileLocalPath, String targetLocalPath) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		if (firebaseLoginSuccess) {
			downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
										} else {

											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
															} else {
																sendDownloadFileFailed(0);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
										} else {
											sendDownloadFileFailed(0);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
									} else {
										sendDownloadFileFailed(0);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				downloadGameFile(gameId, fileLocalPath, targetLocalPath, true);
			}
		}
	}

	/**
	 * Any metadata read failure, including a save that does not exist remotely yet, reports code
	 * 0.
	 */
	private static void downloadGameFile(String gameId, final String fileLocalPath, final String targetLocalPath, final boolean forceDownload) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		Uri file = Uri.fromFile(new File(fileLocalPath));
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "downloadGameFile get metadata success");
						// The remote version travels to downloadGameFileWithVersion, which records
						// it after a successful download.
						long version = Long.parseLong(storageMetadata.a("version"));
						downloadGameFileWithVersion(gameId, fileLocalPath, targetLocalPath, version, forceDownload);
					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						Log.e("AdPlugInLog", "downloadGameFile get metadata failed:" + exception.getMessage());
						sendDownloadFileFailed(0);
					}
				});
	}

	/**
	 * The remote name is built from fileLocalPath, but the bytes are written to targetLocalPath,
	 * so the two can differ.
	 */
	private static void downloadGameFileWithVersion(final String gameId, final String fileLocalPath, final String targetLocalPath,
													final long version, final boolean forceDownload) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendDownloadFileFailed(0);
			return;
		}

		// Reads the same per-user key that uploads and earlier downloads write.
		SharedPreferences preferences = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE);
		//本地最新版本
		long localVersion = preferences.getLong(facebookUserId + "version", 0);

		// Example: local 4 and remote 4 give code 1 with no download; remote 5 downloads and
		// records 5. Forcing skips this check.
		if (version <= localVersion && !forceDownload) {
			//要下载的版本不比本地版本高
			sendDownloadFileFailed(1);
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		try {
			Uri file = Uri.fromFile(new File(fileLocalPath));
			com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());

			File targetFile = new File(targetLocalPath);
			// The target file is created before the transfer when it does not exist yet.
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			// The task is kept in downloadTask so cancelDownloadFirebaseFile can reach it.
			downloadTask = storageRef.a(targetFile);
			downloadTask.b( new OnSuccessListener<com.google.firebase.storage.c_2.a_2>() {
				@Override
				public void onSuccess(com.google.firebase.storage.c_2.a_2 taskSnapshot) {
					Log.i("AdPlugInLog", "downloadGameFile success");
					SharedPreferences.Editor editor = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE).edit();
					// clear() drops every other recorded version before the new one is stored, as
					// in the upload path.
					editor.clear();
					editor.putLong(facebookUserId + "version", version);
					editor.apply();
					notifyDownloadFinished();
				}
			});
			downloadTask.b(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					exception.printStackTrace();
					Log.e("AdPlugInLog", "downloadGameFile failed");
					sendDownloadFileFailed(0);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			sendDownloadFileFailed(0);
		}
	}

	/**
	 * Returns 1 when no download has been started; otherwise it turns the stored task's l() result
	 * into 1 or 0.
	 */
	public static int cancelDownloadFirebaseFile() {
		if(downloadTask != null) {
			return downloadTask.l() ? 1 : 0;
		}
		return 1;
	}

	/**
	 * Answers through sendIsNeedDownloadFile: 1 when the remote copy is newer, 0 when it is not, 2
	 * when storage, the Facebook id, sign-in or the metadata read is unavailable.
	 */
	public static void isNeedDownloadFirebaseFile(String gameId, String fileLocalPath) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendIsNeedDownloadFile(2);
			return;
		}

		if (firebaseLoginSuccess) {
			checkGameFileVersion(gameId, fileLocalPath);
		} else {
			firebaseAuth.d();
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken()))
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											checkGameFileVersion(gameId, fileLocalPath);
										} else {

											firebaseAuth.c()
													.a(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(Task<AuthResult> task) {
															firebaseLoginSuccess = task.b();
															if (firebaseLoginSuccess) {
																checkGameFileVersion(gameId, fileLocalPath);
															} else {
																sendIsNeedDownloadFile(2);
															}
														}
													});
										}
									}
								});
					} else {
						firebaseAuth.c()
								.a(new OnCompleteListener<AuthResult>() {
									@Override
									public void onComplete(Task<AuthResult> task) {
										firebaseLoginSuccess = task.b();
										if (firebaseLoginSuccess) {
											checkGameFileVersion(gameId, fileLocalPath);
										} else {
											sendIsNeedDownloadFile(2);
										}
									}
								});
					}
				} else {
					firebaseAuth.c()
							.a(new OnCompleteListener<AuthResult>() {
								@Override
								public void onComplete(Task<AuthResult> task) {
									firebaseLoginSuccess = task.b();
									if (firebaseLoginSuccess) {
										checkGameFileVersion(gameId, fileLocalPath);
									} else {
										sendIsNeedDownloadFile(2);
									}
								}
							});
				}
			} else {
				firebaseLoginSuccess = true;
				checkGameFileVersion(gameId, fileLocalPath);
			}
		}
	}

	/**
	 * Example: local 4 with remote 5 gives 1; remote 4 or 3 gives 0. A remote save that does not
	 * exist yet fails the metadata read and gives 2.
	 */
	private static void checkGameFileVersion(String gameId, String fileLocalPath) {
		if (!firebaseStorageEnabled || facebookUserId.isEmpty()) {
			if (isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty()) {
				requestFacebookProfile();
			}
			sendIsNeedDownloadFile(2);
			return;
		}

		com.google.firebase.storage.i storage = com.google.firebase.storage.d_2.a().e();
		Uri file = Uri.fromFile(new File(fileLocalPath));
		com.google.firebase.storage.i storageRef = storage.a(gameId + "/" + "files" + "/" + facebookUserId + "/" + file.getLastPathSegment());
		storageRef.c()
				.a(new OnSuccessListener<com.google.firebase.storage.h>() {
					@Override
					public void onSuccess(com.google.firebase.storage.h storageMetadata) {
						Log.i("AdPlugInLog", "downloadGameFile get metadata version success");
						SharedPreferences preferences = activity.getSharedPreferences("firebase_storage", Context.MODE_PRIVATE);
						long localVersion = preferences.getLong(facebookUserId + "version", 0);
						long fileVersion = Long.parseLong(storageMetadata.a("version"));
						// Equal versions count as not newer, matching the download check.
						if (fileVersion <= localVersion) {
							//要下载的版本不比本地版本高
							sendIsNeedDownloadFile(0);
						} else {
							sendIsNeedDownloadFile(1);
						}
					}
				})
				.a(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						Log.e("AdPlugInLog", "downloadGameFile get metadata version failed:" + exception.getMessage());
						sendIsNeedDownloadFile(2);
					}
				});
	}

	private static void notifyDownloadFinished() {
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseDownloadFileSuccess();
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (callbackinterfaceforunity != null) {
				callbackinterfaceforunity.onFirebaseDownloadFileSuccess();
			}
			else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}


	private final static String placeholder=null;
	/**
	 * Counts seconds since startNetTimeTicker last read the network time. 0 means the next loop
	 * reads again; it runs from 1 to 59 and then returns to 0.
	 */
	private static int _tickCounter = 0;
	
	private static AdView _adView = null;

	private static boolean bIsAdplugIndebug = false;
	private static boolean bAdInited = false;

	// Mixpanel A/B test
	private static boolean mixpanelEnabled = false;
	/**
	 * Set by the tweaks listener and never cleared; from then on the getMixpanelCfg readers use
	 * live tweaks.
	 */
	private static boolean bAbTestFlag = false;
	/**
	 * Defaults as given to addMixpanelABTestDefaultValues, either Integer or String per key.
	 */
	private static Map<String, Object> abTestDefaults;
	private static Map<String, Tweak<Long>> longTweaks;
	private static Map<String, Tweak<String>> stringTweaks;

	// tga switch
	private static boolean tgaEnabled = true;

	// crop image path
	private static String cropImagePath = null;


	/**
	 * errorcode 1 means the remote save was not newer than the recorded version; 0 covers every
	 * other failure.
	 */
	private static void sendDownloadFileFailed(int errorcode){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseDownloadFileFailed(errorcode);
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onDownloadFileFailed(errorcode);
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}
	
	private static void sendMetaDataSuccess(String data){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseGetMetaDataSuccess(data);
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onGetMetaDataSuccess(data);
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}
	
	private static void sendMetaDataFailed(){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseGetMetaDataFailed();
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onGetMetaDataFailed();
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}
	

	private static void sendIsNeedDownloadFile(int needDownload){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseIsNeedDownloadFile(needDownload);
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onIsNeedDownloadFile(needDownload);
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}

	/**
	 * Only Integer and String defaults are accepted, and Integers are registered as Long tweaks.
	 * The maps exist only when Mixpanel was enabled in setMainActivity, so earlier calls, or calls
	 * without Mixpanel, are ignored.
	 */
	public static void addMixpanelABTestDefaultValues(String key, Object object) {
		if (mixpanelEnabled && abTestDefaults != null && longTweaks != null) {
			if(object instanceof Integer) {
				abTestDefaults.put(key, object);
				Tweak<Long> tLong = MixpanelAPI.longTweak(key, ((Integer)object).longValue());
				longTweaks.put(key, tLong);
			} else if (object instanceof String){
				abTestDefaults.put(key, object);
				Tweak<String> tStr = MixpanelAPI.stringTweak(key, (String)object);
				stringTweaks.put(key, tStr);
			} else {
				Log.e("AdPlugInLog", "addMixpanelABTestDefaultValues unsupport value type!!");
			}
		}
	}
	
	/**
	 * Value order: the live tweak once bAbTestFlag is set (also saved to the mixpanel_ABTest
	 * preferences), else the value saved in an earlier session, else the registered default, else
	 * 0. Returns 0 when Mixpanel is disabled.
	 */
	public static long getMixpanelCfgLong(String key) {
		if(mixpanelEnabled) {
			long ret = 0;
			if(abTestDefaults != null) {
				// The default is read as an Integer, matching what addMixpanelABTestDefaultValues
				// stores for numeric keys.
				Integer intValue = (Integer) abTestDefaults.get(key);
				
				// abTestDefaults.get(key) return null if key not exist
				if(intValue != null) {
					ret = intValue.longValue();
				}
			}
			
			// Saving each live value lets the next session return it before any tweak update has
			// arrived.
			if(bAbTestFlag && longTweaks != null) {
				Tweak<Long> tLong = longTweaks.get(key);
				// A key without a registered tweak gets one created on first read, using the
				// current default.
				if(tLong == null) {
					tLong = MixpanelAPI.longTweak(key, ret);
					longTweaks.put(key, tLong);
				}
				SharedPreferences sharedPreferences = activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong(key, tLong.get());
				editor.apply();
				return tLong.get();
			}
			// Before tweaks arrive, a value saved in an earlier session wins over the registered
			// default.
			SharedPreferences sharedPreferences = activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
			return sharedPreferences.getLong(key, ret);
		}
		return 0l;
	}

	/**
	 * String counterpart of getMixpanelCfgLong with the same order of sources; returns "" when
	 * Mixpanel is disabled.
	 */
	public static String getMixpanelCfgString(String key) {
		if(mixpanelEnabled) {
			String ret = "";
			if(abTestDefaults != null) {
				String str = (String) abTestDefaults.get(key);
				// abTestDefaults.get(key) return null if key not exist
				if(str != null) {
					ret = str;
				}
			}

			if(bAbTestFlag && stringTweaks != null) {
				Tweak<String> tStr = stringTweaks.get(key);
				if(tStr == null) {
					tStr = MixpanelAPI.stringTweak(key, ret);
					stringTweaks.put(key, tStr);
				}
				SharedPreferences sharedPreferences = activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(key, tStr.get());
				editor.apply();
				return tStr.get();
			}
			SharedPreferences sharedPreferences = activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
			return sharedPreferences.getString(key, ret);
		}
		return "";
	}

	public static int isRootSystem() {
		return RootSystemChecker.isRooted() ? 1:0;

	}

	public static int isDeviceRooted() {
		return RootCheckHelper.isRooted() ? 1:0;
	}

	/**
	 * One background read of the HTTP Date header when setMainActivity runs; netTimeSec stays 0
	 * when the read fails.
	 */
	private static void fetchNetTime(){
		Thread t = new Thread() {
			@Override
			public void run() {
				URL url;
				try {
					url = new URL(ServerSettings.url("http://www.hko.gov.hk/contentc.htm"));
					URLConnection uc=url.openConnection();
					uc.connect();
					// getDate() gives milliseconds, or 0 when the header is absent; dividing by
					// 1000 gives seconds.
					long ld=uc.getDate();
					netTimeSec=(ld / 1000);
					Log.d("adpluginlog","get net time success!");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("adpluginlog","get net time failed!");
				}
			}
		};
		t.start();
	}

	/*
	用于ticker查询获取网络时间(60秒查询一次)
	 */
	private static void startNetTimeTicker() {
		// Runs for the life of the process on one thread. When _tickCounter is 0 it reads the
		// network Date and sets realNetTimeSec; otherwise it adds one second. The counter returns
		// to 0 after 60, so a fresh read happens about once a minute, plus the time the request
		// takes.
		Thread t = new Thread() {
			@Override
			public void run() {
				while(true) {
					URL url;
					try {
						// A failed read throws before _tickCounter++, so the counter stays 0 and
						// the read is retried one second later.
						if(_tickCounter == 0) {
							url = new URL(ServerSettings.url("http://www.hko.gov.hk/contentc.htm"));
							URLConnection uc = url.openConnection();
							uc.connect();
							_tickCounter++;
							long ld = uc.getDate();
							realNetTimeSec = (ld / 1000);
							Log.d("adpluginlog", "real get net time success!");
						}
						else {
							// Example: a read of 1000000 is followed by 1000001, 1000002 and so
							// on, 59 increments in all, before the next network read.
							realNetTimeSec++;
							_tickCounter++;
							if(_tickCounter >= 60) {
								_tickCounter = 0;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("adpluginlog", "real get net time failed!");
					}

					try{
						// The one-second sleep is what makes each local increment of realNetTimeSec
						// worth one second. Changing it breaks the extrapolation.
						Thread.sleep(1000);

					}
					catch (InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Returns the value from the single startup read; it does not advance, and stays 0 if that
	 * read failed.
	 */
	public static long getNetUTCTimeSec(){
		return netTimeSec;
	}

	/*
	用于结合上面的ticker与申请网络时间得到的真实的网络时间
	 */
	public static long getRealNetUTCTimeSec() {
		// Accurate to the network read plus elapsed loop iterations; each loop also spends time on
		// the request, so it can drift between reads.
		return realNetTimeSec;
	}

	/**
	 * startActivity is not wrapped, so a URL that nothing can open throws
	 * ActivityNotFoundException to the caller.
	 */
	public static void openUrl(String url) {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		activity.startActivity(intent);
	}

	/**
	 * Sends the request and closes the response unread. Failures are only printed.
	 */
	public static void requestImpressionUrl(final String url) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					new URL(url).openConnection().getInputStream().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	public static String GetInternalPath() {
		return activity.getFilesDir().toString();
	}

	/**
	 * Needs the VIBRATE permission in the manifest; the duration is in milliseconds.
	 */
	public static void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
		vibrator.vibrate(milliseconds);
	}

	/**
	 * Posted to the UI thread, so the clipboard changes after this method returns; paste targets
	 * read only the text.
	 */
	public static void copyToClipboard(final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
				clipboard.setPrimaryClip(ClipData.newPlainText("clip label", text));
			}
		});
	}

	/**
	 * Re-encodes the image as PNG into DCIM/Camera under a name made from the current time in
	 * milliseconds. A missing source file does nothing, and a failed write returns before the
	 * gallery entry is added.
	 */
	public static void saveImageToPhotoAlbum(String path) {
		File srcFile = new File(path);
		if (srcFile != null && srcFile.exists() && srcFile.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			File cameraDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			if (!cameraDir.exists()) {
				// mkdir creates only the last level, so it relies on DCIM already existing.
				cameraDir.mkdir();
			}
			// Millisecond names keep successive saves from overwriting each other unless two
			// happen in the same millisecond.
			String fileName = System.currentTimeMillis() + ".png";
			File destFile = new File(cameraDir, fileName);
			try {
				FileOutputStream out = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			// Runs only when the file was written.
			insertImageToGallery(destFile.getAbsolutePath(), activity);
		}
	}

	// registers the saved image with the media store so it shows up in the gallery
	private static void insertImageToGallery(String path, Context context) {
		ContentValues values = new ContentValues();
		values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
		values.put("mime_type", "image/png");
		values.put("_data", path);
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Without storage permission it only asks, under request code 102, and returns; the picker
	 * opens on a later call once the permission is granted.
	 */
	public static void selectFromAlbum() {
		if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
		} else {
			openAlbumPicker();
		}
	}

	/**
	 * The chosen image comes back to onAdpluginActivityResult under request code 103.
	 */
	private static void openAlbumPicker() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		activity.startActivityForResult(intent, 103);
	}

	// starts the system crop activity, writing a square PNG to the external cache
	private static void cropImage(Uri uri) {
		// A fresh empty file is created each time and its path stored in cropImagePath, which the
		// 104 branch later reads. If creation fails, cropImagePath keeps its earlier value.
		File cropFile = new File(activity.getExternalCacheDir(), "crop_image.png");
		try {
			if (cropFile.exists()) {
				cropFile.delete();
			}
			cropFile.createNewFile();
			cropImagePath = cropFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri outputUri = Uri.fromFile(cropFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 24 the crop activity needs an explicit read grant for the picked content URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		// aspectX and aspectY of 1 ask the crop activity for a 1:1 selection.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, 104);
	}

	private static void cropFromAlbumResult(Intent data) {
		cropImage(data.getData());
	}

	private static void cropFromPhotoResult(Intent data) {
		cropImage(data.getData());
	}

	public static void setLoadingViewText(final String text){
		AdManager.getInstance().setLoadingText(text);
	}
	
	public static void setBackFillAdmobInterstitial(final String id){
		AdManager.getInstance().setAdmobInterstitialId(id);
	}
	
	public static void initStartInterstitialAdmob(final String appID, final String unitID){

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {	
				
				try{
					
					AdManager.getInstance().initAdmobInterstitial(appID, unitID);
					
				}catch(Exception e){	
					e.printStackTrace();
				}
			}
		});
	}
	
	public static int isStartInterstitialAdmobCanShow(){
		return AdManager.getInstance().checkAdmobInterstitialReady();
	}
	
	public static void showStartInterstitialAdmob(){
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {	
				
				try{
					
					AdManager.getInstance().showAdmobInterstitial();
					
				}catch(Exception e){	
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A null or empty property sends the event with an empty JSON object. Malformed JSON drops the
	 * event after printing the exception. Nothing is sent while tgaEnabled is false.
	 */
	public static void TGAEvent(String name, String property) {
		if (tgaEnabled) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(activity).b(name, properties);
				} else {
					JSONObject emptyProperties = new JSONObject();
					com.thinking.analyselibrary.b_2.a(activity).b(name, emptyProperties);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty or null value calls d() instead of setting properties; invalid JSON is printed and
	 * nothing changes.
	 */
	public static void setTGAEventPublicProperties(String property) {
		if (tgaEnabled) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(activity).d(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(activity).d();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty or null value calls b(); otherwise the parsed JSON goes to c().
	 */
	public static void setTGAUserProperties(String property) {
		if (tgaEnabled) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(activity).c(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(activity).b();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same empty-value handling as setTGAUserProperties, but a non-empty value goes to
	 * b(properties).
	 */
	public static void setTGAUserPropertiesOnce(String property) {
		if (tgaEnabled) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(activity).b(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(activity).b();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same empty-value handling; a non-empty value goes to a(properties).
	 */
	public static void addTGAUserProperties(String property) {
		if (tgaEnabled) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(activity).a(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(activity).b();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static final String userInfoLocalPath = "userinfo_local";
	private static final String firstLoginTag = "firstLogin";

	/**
	 * True once at least 1800000 ms (30 minutes) have passed since firstLogin. Always false before
	 * setMainActivity has recorded a first launch time.
	 */
	public static Boolean isCanSendTenjinEvent(){
		SharedPreferences sharedPreferences = activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		long firstLoginTime = sharedPreferences.getLong(firstLoginTag, 0);
		Date curDate = new Date();
		if(0 != firstLoginTime && curDate.getTime() - firstLoginTime >= 1800000) {
			return true;
		}
		return false;
	}

	private static final String bannerClickTag = "bannerClick";
	/**
	 * These counters persist across launches in userinfo_local and return the new total, 1 on the
	 * first call. apply() updates the in-memory values at once, so quick successive calls return
	 * 1, 2, 3 even before the disk write finishes.
	 */
	public static int addBannerClickCount() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(bannerClickTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(bannerClickTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String interstitialClickTag = "interstitialClick";
	public static int addInterstitialClickCount() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(interstitialClickTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(interstitialClickTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String interstitialCloseTag = "interstitialClose";
	public static int addInterstitialCloseCount() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(interstitialCloseTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(interstitialCloseTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String interstitialImpressionTag = "interstitialImpression";
	public static int addInterstitialImpressionCount() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(interstitialImpressionTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(interstitialImpressionTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String rewardVideoClickTag = "rewardVideoClick";
	public static int addRewardVideoClickCount() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(rewardVideoClickTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(rewardVideoClickTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String purchaseTag = "purchase";
	public static int addPurchaseCount() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(purchaseTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(purchaseTag, curCount);
		editor.apply();
		return curCount;
	}

	public static void GameAnalyticsChargeSuccess(com.utils.ChargeInfo info, ChargeState state) {}

	public static void IRateEvent() {}

	/**
	 * Returns true, which fixes the branch tenjinOnResume takes.
	 */
	protected static boolean isAvailable() {
		return true;
	}

	public static void appsFlyerChargeSuccess(String name, String currency, float amount) {}

	public static void appsFlyerEvent(String event) {}

	public static void appsFlyerMissionBegin(String mission) {}

	public static void appsFlyerMissionComplete(String mission) {}

	public static void appsFlyerMissionFailed(String mission) {}

	public static void gameAnalyticsChargeSuccess(com.utils.ChargeInfo info, com.utils.ChargeType type) {}

	public static void gameAnalyticsChargeSuccess(String productId, String currency, String amount) {}

	public static String getAdNameAndVersion() {
		return "4.0.0";
	}

	public static String getAdPlugInVersion() {
		return "4.0.0";
	}

	public static String getTenjinApiKey() {
		return "YOUR_TENJIN_API_KEY";
	}

	@Deprecated
	public static void initBannerAndInterstitial(int type) {}

	@Deprecated
	public static void initWfIncentivizeSDK() {}

	/**
	 * Returns 1 without checking any permission; selectFromAlbum does its own check.
	 */
	public static int isPermissionAlbumGranted() {
		return 1;
	}

	@Deprecated
	public static void loadAD(String id, int type) {}

	/**
	 * The native methods are implemented in the engine's native library and are called only under
	 * the Cocos2d-x call type; calling one without that library loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeAppWallClick(String name);

	public static native void nativeAppWallClose();

	public static native void nativeAppWallExitApplication();

	public static native void nativeBackPressed();

	public static native void nativeClickAd();

	public static native void nativeFacebookGetFriendsImageFailed();

	public static native void nativeFacebookGetFriendsImageSuccess(String data);

	public static native void nativeFacebookGetFriendsScoreFailed();

	public static native void nativeFacebookGetFriendsScoreSuccess(String data);

	public static native void nativeFacebookInviteFailed();

	public static native void nativeFacebookInviteSuccess();

	public static native void nativeFacebookLoginFailed();

	public static native void nativeFacebookLoginSuccess();

	public static native void nativeFacebookReqPublishPermissionFailed();

	public static native void nativeFacebookReqPublishPermissionSuccess();

	public static native void nativeFacebookShareFailed();

	public static native void nativeFacebookShareSuccess();

	public static native void nativeFacebookSubmitScoreFailed(int errorCode);

	public static native void nativeFacebookSubmitScoreSuccess();

	public static native void nativeFetchFailedAd();

	public static native void nativeFetchSuccessdAd();

	public static native void nativeFinishAudio();

	public static native void nativeFinishReward(String name);

	public static native void nativeGSChangeNameFailed();

	public static native void nativeGSChangeNameSuccess();

	public static native void nativeGSGetArroundMeScoreFailed();

	public static native void nativeGSGetArroundMeScoreSuccess(String data);

	public static native void nativeGSGetGameDataFailed();

	public static native void nativeGSGetGameDataSuccess(String data);

	public static native void nativeGSLoginFailed();

	public static native void nativeGSLoginSuccess(String id, String name);

	public static native void nativeGSSubmitGameDataFailed();

	public static native void nativeGSSubmitGameDataSuccess();

	public static native void nativeGSSubmitScoreFailed();

	public static native void nativeGSSubmitScoreSuccess();

	public static native void nativeGetProductPrice(String productId, String price, String currencyCode, boolean isSuccess);

	public static native void nativeHideAd();

	public static native void nativeLocalVideoClose();

	public static native void nativeNetworkStateChanged(int state);

	public static native void nativeNotFinishReward(String name);

	public static native void nativePurchaseID(String productId, boolean isSuccess, boolean isRestored);

	public static native void nativePushAdClick();

	public static native void nativePushAdClickNameN(String name);

	public static native void nativePushAdClose();

	public static native void nativePushAdStart();

	public static native void nativePushAdStartNameN(String name);

	public static native void nativePushAdVideoClick();

	public static native void nativePushAdVideoClickNameN(String name);

	public static native void nativePushAdVideoClose();

	public static native void nativePushAdVideoStart();

	public static native void nativePushAdVideoStartNameN(String name);

	public static native void nativeSelectAlbumSuccess(String path);

	public static native void nativeSetInitEnvironment(Context context);

	public static native void nativeShowAd();

	public static native void nativeStartAudio();

	public static native void nativeTenjinDeeplink(String data);

	public static native void nativeTestFunc(String text);

	public static native void nativefirebaseDownloadFileFailed(int errorCode);

	public static native void nativefirebaseDownloadFileSuccess();

	public static native void nativefirebaseGetGameDataFailed(int errorCode);

	public static native void nativefirebaseGetGameDataSuccess(String data);

	public static native void nativefirebaseGetMetaDataFailed();

	public static native void nativefirebaseGetMetaDataSuccess(String data);

	public static native void nativefirebaseGetScoresFailed();

	public static native void nativefirebaseGetScoresSuccess(String data);

	public static native void nativefirebaseInfoboxGetUpdateFailed();

	public static native void nativefirebaseInfoboxGetUpdateSuccess(String data);

	public static native void nativefirebaseInfoboxIsNeedUpdate(int needUpdate);

	public static native void nativefirebaseIsNeedDownloadFile(int needDownload);

	public static void recordGameEnd() {}

	public static void recordGameStart() {}

	public static void requestAlbum() {}

	public static void restorePurchase() {}

	public static void showFacebookTestBanner(String id) {}

	public static void trackEvent(String event) {}

}
