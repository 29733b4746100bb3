package com.calvonia.adplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.applovin.c.o;
import com.facebook.AccessToken;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.OnMixpanelTweaksUpdatedListener;
import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener;
import com.mixpanel.android.mpmetrics.Tweak;
import com.calvonia.adplugincore.AdFacade;
import com.calvonia.adplugincore.AdListener2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdPlugIn {
    private static AdvertisingIdClient.Info advertisingInfo = null;
	private static String advertisingId = "";
	private static Map<String, Object> abTestDefaults;
	private static Map<String, Tweak<Long>> longTweaks;
	private static Map<String, Tweak<String>> stringTweaks;
		
	private static com.facebook.e_2 callbackManager;
	public static UnityCallback callbackinterfaceforunity;
	
	private static boolean adShown = false;
	
	private static boolean adsEnabled = true;
	private static boolean scoresEnabled = true;
	private static boolean facebookEnabled = true;
	private static boolean adEnabled = false;
	private static boolean tgaEnabled = true;
	private static boolean mixpanelEnabled = false;
	private static boolean analyticsEnabled = true;
	private static boolean gameAnalyticsSessionNoEnd = false;
	private static boolean firebaseConfigEnabled = true;
	private static boolean firebaseReady = false;

	private static boolean analyticsEnabled2 = false;
	private static boolean analyticsEnabled3 = true;
	private static boolean infoboxEnabled = false;
	private static boolean debugMode = false;
	private static boolean pushEnabled = false;
	private static boolean gsEnabled = false;

	private static boolean localVideoEnabled = true;

	private static boolean useWfIncentivize = false;
	private static boolean useAppsFlyer = false;

	private static boolean flagK = false;

	public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;

	// Forwards the core module's callbacks to the plugin's handlers
	private static AdListener2 unityCallbackHandler = new AdListener2() {
		@Override
		public void onSdkInitialized() {
			AdPlugIn.onSdkInit();
		}

		@Override
		public void onConnected() {
			AdPlugIn.handleConnected();
		}

		@Override
		public void onDisconnected() {
			AdPlugIn.handleDisconnected();
		}

		@Override
		public void onSucceeded(String message) {
			AdPlugIn.handleSucceeded(message);
		}

		@Override
		public void onFailed(String message) {
			AdPlugIn.handleFailed(message);
		}

		@Override
		public void onReceived(String message) {
			AdPlugIn.handleReceived(message);
		}

		@Override
		public void onOpened() {
			AdPlugIn.handleOpened();
		}

		@Override
		public void onClosed() {
			AdPlugIn.handleClosed();
		}

		@Override
		public void onShown() {
			AdPlugIn.handleShown();
		}

		@Override
		public void onHidden() {
			AdPlugIn.handleHidden();
		}

		@Override
		public void onClicked() {
			AdPlugIn.handleClicked();
		}

		@Override
		public void onError(String message) {
			AdPlugIn.handleError(message);
		}

		@Override
		public void onMessage(String message) {
			AdPlugIn.handleMessage(message);
		}

		@Override
		public void onCompleted() {
			AdPlugIn.handleCompleted();
		}
	};

	public static Map<Integer,UnitySubscription> unitysubscribemap;


	static void onSdkInit()
	{
	    startSdkTasks();
	}

	public static String getTGAAppID(){
		return defaultText;
	}

	// Prints the name of the method found at stack depth 1
	private static void printEnteredMethod(){
		System.out.println("====== enter:" + Thread.currentThread().getStackTrace()[1].getMethodName());
	}

	public static void setIsUseWfIncentivize(boolean usewfinncentive){
		useWfIncentivize = usewfinncentive;
	}

	public static void setIsUseAppsFlyer(boolean usewfinncentive){
		useAppsFlyer = usewfinncentive;
	}

	public static boolean getIsUseAppsFlyer(){
		return useAppsFlyer;
	}

    public static void setIsUseTenjin(boolean use){
		adsEnabled = use;
		}

	public static boolean getIsUseTenjin(){
		return adsEnabled;
	}

	public static void setIsUseAppLovin(boolean use){
		scoresEnabled = use;
		}

	public static boolean getIsUseAppLovin(){
		return scoresEnabled;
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

	public static void setIsUseMixpanel(boolean use){mixpanelEnabled = use;}

	public static boolean getIsUsMixpanel(){return mixpanelEnabled;}

	public static void setIsUseGameAnalytics(boolean use){
		analyticsEnabled = use;
	}

	public static boolean getIsUseGameAnalytics(){
		return analyticsEnabled;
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
		firebaseReady = use;
	}

	public static boolean getIsUseFireBaseDataBase(){
		return firebaseReady;
	}

	public static void setIsUseFireBaseDataBaseInfobox(boolean use){
		infoboxEnabled = use;
	}

	public static boolean getIsUseFireBaseDataBaseInfobox(){
		return infoboxEnabled;
	}

	public static void setIsFireBaseDataBaseInfoboxDebugMode(boolean use){
		debugMode = use;
	}

	public static boolean getIsFireBaseDataBaseInfoboxDebugMode(){
		return debugMode;
	}

	public static void setIsUseFireBaseStorage (boolean use){
		analyticsEnabled2 = use;
	}

	public static boolean getIsUseFireBaseStorage(){ return analyticsEnabled2; }

	public static void setIsUseFireBaseAnalytics(boolean use){
		analyticsEnabled3 = use;
	}

	public static boolean getIsUseFireBaseAnalytics(){
		return analyticsEnabled3;
	}

	public static void setIsUseFireBaseCloudFirestore(boolean use){
		pushEnabled = use;
	}
	public static boolean getIsUseLoadingView(){return localVideoEnabled;}

	public static void setIsUseLoadingView(boolean use){localVideoEnabled = use;}
	public static boolean getIsUseFireBaseCloudFirestore(){
		return pushEnabled;
	}
	public static boolean getIsTenjinInitSuccess(){
		return adShown;
	}
	/**
	 * adposition is not used. Banner setup is posted to the UI thread, and exceptions are only
	 * printed.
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
	 * adposition is not used. The ids and placements arrays are passed through as given.
	 */
	public static void initIntersitialWithPlacement( final String[] inersitialids, final String[] placements, int adposition)
	{

		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().initPlacementInterstitials(inersitialids, placements);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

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

	public static void initRewardVideoWithPlacement( final String[] rewardids, final String [] placements, int adposition)
	{
		AdPlugIn.activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				try {
					AdManager.getInstance().initPlacementRewardedVideos(rewardids, placements);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void setFetchNativeAdsInterval(long interval)
	{
		AdManager.getInstance().setNativeHideInterval(interval);
	}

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
	 * Returns 1 or 0 instead of a boolean, like the other is/if queries in this class.
	 */
	public static int isdNativeAdsCanShow()
	{
		return AdManager.getInstance().isNativeLoaded()?1:0;
	}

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
	 * The refresh count is copied into a final local so the posted Runnable can use it.
	 */
	public static void hideAndRefreshNativeAdsInterval(int refreshtimes)
	{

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


	public static int getCallType()
	{
		return call_type.getValue();
	}
	public static void startTestActivity()
	{
		AdManager.getInstance().onStop();
	}

	public static void setMainActivity(Activity mainActivity, CallType calltype, String publicKey, String gameanalyticskey,String secretkey, String buildname, String tgaappid)
	{
		mixpanelEnabled = false;
		// Empty Mixpanel token and push values are passed on. The Mixpanel block is skipped
		// anyway, because mixpanelEnabled was just cleared.
		setMainActivity(mainActivity,calltype,publicKey,gameanalyticskey,secretkey,buildname,"","", tgaappid);
	}

	/* mixpanel token start */

	private static MixpanelAPI mixpanel;

	public static AdvertisingIdClient.Info getAdvertisInfo(){return advertisingInfo;}

    /* mixpanel token end */

	public static void setMainActivity(Activity mainActivity, CallType calltype, String publicKey, String gameanalyticskey,String secretkey, String buildname, String mixpaneltoken, String mixpanelpush, String tgaappid)
	{

		// The activity must be stored before anything that reads AdPlugIn.activity. This includes
		// the advertising ID threads and every init or show method that posts to runOnUiThread.
		call_type = calltype;
		activity = mainActivity;

		fetchNetTime();
		startNetTimeTicker();

		// The listener is attached before initialize, so callbacks raised during initialization
		// are not lost.
		AdFacade.getInstance().setListener(unityCallbackHandler);
		AdFacade.getInstance().initialize(mainActivity);

		AdManager.getInstance().setActivity(mainActivity);
		PurchaseManager.getInstance().setPublicKey(publicKey);
		PurchaseManager.getInstance().initialize(mainActivity);
		GameServices.getInstance().initialize(mainActivity);

		//retention
		final SharedPreferences data = activity.getSharedPreferences("userinfo_local", 0);
		// A value of 0 marks first launch, because no timestamp is stored yet.
		long lastLoginTime = data.getLong("firstLogin", 0);
		if (0 == lastLoginTime){
			SharedPreferences.Editor editor = data.edit();
			// Launch time is stored in epoch milliseconds. The first launch counts as session 1 of
			// day 1.
			editor.putLong("firstLogin", new Date().getTime());
			editor.putLong("day1count", 1);
			editor.apply();
		} else {
			long nowTime = new Date().getTime();
			// Whole days since first launch, counted from 1: an elapsed time of 0 to 23h59m gives
			// 1, 24h to 47h59m gives 2. A device clock set back before the stored time makes the
			// difference negative, and the result 0 or below is skipped by the range check.
			long accumDay = (nowTime - lastLoginTime) / (24L * 3600L * 1000L) + 1;
			// Only day 1 and day 2 are tracked, so only the keys "day1count" and "day2count" are
			// ever written. Later days leave the counters untouched.
			if (accumDay < 3 && accumDay > 0){
				String cnt = "day" + accumDay + "count";
				long cnt_var = data.getLong(cnt, 0) + 1;
				SharedPreferences.Editor editor = data.edit();
				editor.putLong(cnt, cnt_var);
				editor.apply();
			}
		}

		if (analyticsEnabled) {
			GameAnalyticsManager.getInstance().initialize(gameanalyticskey, secretkey);
			GameAnalyticsManager.getInstance().setBuildName(buildname);
			GameAnalyticsManager.getInstance().setActivity(mainActivity);
		}

        if (tgaEnabled) {
			defaultText = tgaappid;
			String server = "http://tga-collector.example:9080";
			com.thinking.analyselibrary.b_2.a(mainActivity, defaultText, server);
			List<com.thinking.analyselibrary.b_2.a_2> typeList = new ArrayList<>();
			typeList.add(com.thinking.analyselibrary.b_2.a_2.APP_START);
			typeList.add(com.thinking.analyselibrary.b_2.a_2.APP_END);
			com.thinking.analyselibrary.b_2.a(activity).a(typeList);
		}


		initFacebook(activity);
		// The current access token is read here only after the login check reports nonzero.
		if (isFacebookAlreadyLogin() != 0)
		{
			facebookUserId = AccessToken.getCurrentAccessToken().getUserId();
			requestFacebookProfile();
		}

		if (scoresEnabled) {
			o.b(activity);
		}
		fetchAdvertisingId();

		if (mixpanelEnabled) {
			/* mixpanel token start */

			mixpanel = MixpanelAPI.getInstance(activity, mixpaneltoken);
			// The user is identified with Mixpanel's own distinct ID, both for events and for
			// People.
			mixpanel.identify(mixpanel.getDistinctId());
			mixpanel.getPeople().identify(mixpanel.getDistinctId());
			fetchAdvertisingIdForMixpanel();

			/* A/B Test */

			abTestDefaults = new HashMap<>();
			longTweaks = new HashMap<>();
			stringTweaks = new HashMap<>();

			// Push handling is set up only for a non-empty value. A null value is not guarded here
			// and would throw.
			if (!mixpanelpush.isEmpty()) {
				mixpanel.getPeople().initPushHandling(mixpanelpush);
			}


			mixpanel.getPeople().addOnMixpanelUpdatesReceivedListener(new OnMixpanelUpdatesReceivedListener() {
				@Override
				public void onMixpanelUpdatesReceived() {
				}
			});

			mixpanel.getPeople().addOnMixpanelTweaksUpdatedListener(new OnMixpanelTweaksUpdatedListener() {
				@Override
				public void onMixpanelTweakUpdated() {
				}
			});
			/* A/B Test end */
		}
		/* mixpanel end */
		b.a.a.a.c_2.a(activity, new com.crashlytics.android.a_2());

		// Captures gsEnabled, which no setter shown here changes, so this is always false.
		boolean spreadsheetsEnabled = gsEnabled;

		if (firebaseConfigEnabled) {
			// The fetch cache expiry is in seconds: 0 when the config settings flag is set,
			// otherwise 86400, which is one day.
			long cacheExpiration = com.google.firebase.e.a_2.a().c().getConfigSettings().a() ? 0 : 86400;

			com.google.firebase.e.a_2.a().a(cacheExpiration).a(new OnSuccessListener<Void>() {
				@Override
				public void a(Void aVoid) {
					Log.d("AdPlugInLog", "Fetch Succeeded");
					// The fetched values are used only after this call, which runs on success. On
					// failure the previously active values stay in place.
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

		// Firebase sign-in is needed when any of the database, storage, infobox or Firestore
		// switches is on.
		if (firebaseReady || analyticsEnabled2 || infoboxEnabled || pushEnabled) {
			firebaseAuth = FirebaseAuth.getInstance();
			firebaseAuth.d();
			// With no current user, sign-in uses the Facebook token when Facebook is enabled and a
			// token exists. In every other case, or when that sign-in fails, it falls back to the
			// call on firebaseAuth.c().
			if (firebaseAuth.a() == null) {
				if (facebookEnabled) {
					AccessToken accesstoken = AccessToken.getCurrentAccessToken();

					if (accesstoken != null) {
						firebaseAuth.a(com.google.firebase.auth.a_2.a(accesstoken.getToken())).a(new OnCompleteListener<AuthResult>() {
							@Override
							public void a(Task<AuthResult> task) {
								// firebaseLoginSuccess is written only from these callbacks or
								// from the existing-user branch. It stays false until the task
								// completes.
								firebaseLoginSuccess = task.b() ? true : false;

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

		// lastLoginTime was read before the first-launch block stored a timestamp, so it is still
		// 0 on the very first run. This lets the same value choose between the first-launch event
		// and the second-session event.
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
			// This repeats the day calculation from the retention block with a fresh clock
			// reading. A launch that crosses a day boundary between the two readings could count
			// one day and report the next.
			long nowDay = (new java.util.Date().getTime() - lastLoginTime) / (24L * 3600L * 1000L) + 1;
			if (nowDay < 3 && nowDay > 0){
				String cnt = "day" + nowDay + "count";
				long cnt_var = data.getLong(cnt, 0);
				// The counter was already incremented above, so a value of 2 means this is the
				// second session within that day. The event fires once per day bucket; later
				// sessions see 3 or more and send nothing.
				if (cnt_var == 2) {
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
       if(mixpanelEnabled) {

			// The advertising ID lookup blocks, so it runs on its own thread. The property is set
			// to "0" when no info is returned or the lookup throws.
			Thread th = new Thread() {

				@Override
				public void run() {

					try {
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

    private static void fetchAdvertisingId()
    {
        // This runs on a background thread. Until it finishes, advertisingId stays "" and
        // advertisingInfo stays null, and they keep those values when the lookup fails.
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
     * Returns the stored UUID, or derives one from ANDROID_ID and stores it. The same ANDROID_ID
     * always yields the same UUID. Returns "" if the stored value is not a valid UUID or
     * derivation fails.
     */
    private static String getDeviceId() {
        SharedPreferences prefs = activity.getSharedPreferences("device_id.xml", 0);
        String id = prefs.getString("device_id", null);
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            if (id != null) {
                id = UUID.fromString(id).toString();
            } else {
                // nameUUIDFromBytes builds a type-3 (MD5 name-based) UUID. A null ANDROID_ID
                // throws here and ends up as "".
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

    @SuppressLint("UseSparseArrays")
	public static void setUnityListener(UnityCallback callbackiframe){

		// The callback and the subscription map are set up only in Unity mode. In any other mode
		// later subscriptions are rejected, because the map stays null.
		if(call_type == CallType.CALLTYPE_CALLBYUNITY){
        callbackinterfaceforunity = callbackiframe;
		if(null == unitysubscribemap){
			unitysubscribemap = new HashMap<>();
		}
		}
	}

	public static void subscribeUnityCallBackFunctions(int i_callbackindex, String s_objectname, String s_methodname){
        if(null == unitysubscribemap){
			Log.e("AdplugIn", "subscribeUnityCallBackFunctions: --- CallType is Unity ?? --- ");
			return;
        }
		// Only the first subscription for each index is kept. Later ones with the same index are
		// logged and ignored.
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

	public static int ifSucFetchBanner(){
		return AdManager.getInstance().hasLoadedBanner()?1:0;
	}

    public static void fetchBanner(){
        AdManager.getInstance().loadBanners();
    }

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

    public static void showBigAd(int timems){
        try {
            AdManager.getInstance().showInterstitialWithin(timems);
        }catch (Exception e)
        {
			System.out.println("Exception: showBigAd?? " );
            e.printStackTrace();
        }
    }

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

	static private String cropImagePath = null;
	static private Activity activity;
	static private FirebaseAuth firebaseAuth;
	static private Boolean isFirstTime = true;
	static private Boolean firebaseLoginSuccess = false;

	private static AdView adView;

	private static String facebookUserId = "";
	private static String facebookUserName = "";

	private static com.google.firebase.storage.c_2 downloadTask;
	private static String cachedDbData = "";
	private static Date cacheDate;

	static private long netTimeSec;
	static private long endTime;

	static private int retryCount;
	static private int attemptCount;

	private static final String defaultValue = null;

	private static String defaultText = "";

	private static String debugToastMessage = "char string not initialize";

	private static boolean debugEnabled = false;
}
