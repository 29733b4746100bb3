/*
 * Runs the game's ads through the MoPub SDK: banners, interstitials, rewarded videos and one
 * native ad, plus optional AdMob interstitials, and reports every ad event to the game engine
 * through AdPlugIn. setActivity must come first, since every init, load and show uses the stored
 * activity; each init method then builds its ad objects, starts the SDK once through initSdk and
 * attaches listeners. The placement variants start background threads that poll each ad unit and
 * load it when a backoff table keyed by its fail count allows. SDK listeners update ready queues
 * or 1/0 state caches and call the notify helpers, which dispatch on AdPlugIn.call_type. Show
 * methods check readiness and a cooldown measured from interstitialShowTime, then post the show to
 * AdFacade.handler, with a loading overlay around placement shows.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import com.calvonia.adplugincore.AdFacade;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are read and written from the UI thread, the polling threads started by the init
 * methods and SDK callbacks; most collections stay null until their matching init method runs, so
 * public getters check for null first.
 */
public class AdManager {
	/**
	 * Created lazily by getInstance and never replaced, so all callers share one set of ad state.
	 */
	private static AdManager instance = null;
	
	/**
	 * Must be set through setActivity before any init, load or show call, because views are built
	 * on it and every UI hop goes through its runOnUiThread.
	 */
	private Activity activity = null;
	/**
	 * One MoPubView per id given to initBanners, in the same order; null until the first
	 * initBanners call.
	 */
	private ArrayList<MoPubView> bannerViews;
	/**
	 * Banners that reported onBannerLoaded, each added at most once; while it is non-empty,
	 * loadBanners starts no new loads.
	 */
	private ArrayList<MoPubView> loadedBanners;
	/**
	 * Every interstitial built by initInterstitials; loadInterstitials reloads all of them
	 * together.
	 */
	private ArrayList<MoPubInterstitial> interstitialViews;
	/**
	 * Queue of interstitials reported loaded; the head is the one checked and shown, and heads no
	 * longer ready are dropped.
	 */
	private ArrayList<MoPubInterstitial> readyInterstitials;
	/**
	 * Last interstitial put on screen by showInterstitialWithin or the placement show; a rewarded
	 * close resets its play status when no reward was flagged as showing.
	 */
	private MoPubInterstitial currentInterstitial;
	/**
	 * Rewarded ad unit ids from initRewardedVideos, loaded together by loadRewardedVideos.
	 */
	private ArrayList<String> rewardIds;
	/**
	 * Ids appended by onRewardedVideoLoadSuccess; handled as a queue whose head is shown and
	 * popped.
	 */
	private ArrayList<String> readyRewardIds;
	/**
	 * Placement name to its MoPubInterstitial; the two polling threads stop once a later init puts
	 * a new map in this field.
	 */
	private Map<String, MoPubInterstitial> interstitialByPlacement;
	/**
	 * Cached readiness per placement name, 1 for ready and 0 otherwise; refreshed on the UI
	 * thread, so a read returns the value from the last refresh.
	 */
	private Map<String, Integer> interstitialStates;
	/**
	 * Time each unit's last load started, stamped on the UI thread; 0 until the first poll loads
	 * it.
	 */
	private Map<MoPubInterstitial, Long> interstitialLoadTimes;
	/**
	 * Consecutive load failures per unit; it indexes retryBackoffSteps and returns to 0 on a
	 * successful load.
	 */
	private Map<MoPubInterstitial, Integer> interstitialFailCounts;
	/**
	 * Placement name to rewarded ad unit id; also the loop guard of the rewarded polling thread.
	 */
	private Map<String, String> rewardPlacements;
	/**
	 * Cached rewarded readiness keyed by placement name, 1 or 0, written only on the UI thread.
	 */
	private Map<String, Integer> rewardStates;
	/**
	 * Keyed by ad unit id, not placement, so two placements sharing one unit share its load time.
	 */
	private Map<String, Long> rewardLoadTimes;
	/**
	 * Consecutive rewarded load failures keyed by ad unit id, which indexes rewardBackoffSteps.
	 */
	private Map<String, Integer> rewardFailCounts;
	/**
	 * Full-screen overlay built on the first showLoadingView call and reused after that.
	 */
	private RelativeLayout loadingLayout;
	/**
	 * Inner white box sized and scaled by initNativeAds; the rendered native view is put in it on
	 * each load.
	 */
	private RelativeLayout nativeAdContainer;
	/**
	 * Outer full-screen container; showing or hiding the native ad only toggles its visibility.
	 */
	private View nativeContainerView;
	private MoPubNative nativeLoader;
	private RequestParameters nativeRequestParams;
	/**
	 * True from onNativeLoad until a load fails or a shown ad outlives the hide interval in
	 * checkNativeAdTimeout.
	 */
	private Boolean nativeLoaded = false;
	/**
	 * Set by showNativeAd; only a shown ad is released for a new request when it expires.
	 */
	private Boolean nativeShown = false;
	/**
	 * Text for the overlay label; applied when the overlay is first built, and later through
	 * setLoadingText.
	 */
	private String loadingText;
	private TextView loadingTextView;
	/**
	 * When set before initPlacementInterstitials, an AdMob interstitial is built there as the
	 * fallback for placement shows; the interstitial poll also builds one on a later pass if the
	 * id is set afterwards.
	 */
	private String admobInterstitialId;
	/**
	 * Fallback used by the placement interstitial path when the MoPub unit is not ready; nulled on
	 * close so the poll builds a fresh one.
	 */
	private InterstitialAd admobInterstitial;
	/**
	 * Independent AdMob interstitial managed only by initAdmobInterstitial,
	 * checkAdmobInterstitialReady and showAdmobInterstitial.
	 */
	private InterstitialAd admobStandaloneInterstitial;
	
	private MoPubStaticNativeAdRenderer staticNativeRenderer;
	private MoPubVideoNativeAdRenderer videoNativeRenderer;
	private GooglePlayServicesAdRenderer googlePlayNativeRenderer;
	private FacebookAdRenderer facebookNativeRenderer;
	
//	===============================================SDK內部用================================
	final String logTag = "AdvertiseClassLog";
	private Boolean pendingFlag = false;
	/**
	 * Start of the last banner load round; 0 lets loadBanners start at once, and a failed banner
	 * resets it to 0.
	 */
	private long bannerLoadTime = 0;
	/**
	 * 60 s minimum gap between banner load rounds while none has loaded.
	 */
	final long bannerRetryInterval = 1000 * 60;
	/**
	 * Start of the last legacy interstitial load round; 0 means the next loadInterstitials call
	 * may reload at once.
	 */
	private long interstitialLoadTime = 0;
	/**
	 * Start of the interstitial cooldown, stamped at init, at each show and at each dismiss; 0
	 * disables the cooldown check.
	 */
	private long interstitialShowTime = 0;
	/**
	 * 60 s minimum gap between legacy interstitial load rounds while none is ready.
	 */
	final long interstitialRetryInterval = 1000 * 60;
	/**
	 * Cooldown in milliseconds between interstitials, 60 s by default; the no-argument show and
	 * ready checks convert it to seconds.
	 */
	private long showInterval = 1000 * 60;
	/**
	 * Start of the last legacy rewarded load round; reset to 0 on load failure, playback error and
	 * each show.
	 */
	private long rewardLoadTime = 0;
	/**
	 * 60 s minimum gap between legacy rewarded load rounds while none is ready.
	 */
	final long rewardRetryInterval = 1000 * 60;
	/**
	 * Time of the last native load; 0 means no native ad has loaded yet.
	 */
	private long nativeLoadTime = 0;
	/**
	 * How long a loaded native ad stays valid, in milliseconds; setNativeHideInterval takes
	 * seconds.
	 */
	private long nativeHideInterval = 1000 * 60;
	/**
	 * Set by onRewardedVideoCompleted and read in onRewardedVideoClosed to pick finished or not
	 * finished, then cleared for the next video.
	 */
	private boolean rewardCompleted = false;
	
	/**
	 * Reset to 0 at the start of each interstitial poll pass and raised by the load runnables that
	 * pass posts.
	 */
	private int interstitialLoadingCount = 0;
	/**
	 * Reset each online rewarded poll pass and raised once per ad unit that pass decides to load.
	 */
	private int rewardLoadingCount = 0;
	/**
	 * Set as soon as initSdk starts the SDK, so later init calls skip SDK setup even while it is
	 * still running.
	 */
	private boolean sdkInitialized = false;
	/**
	 * Taken from MoPub right after initializeSdk starts; both consent paths check it for null
	 * before use.
	 */
	PersonalInfoManager personalInfoManager;
	
	/**
	 * Wait after SDK initialization finishes before any polling thread may load ads.
	 */
	final long initDelayMs = 2*1000;
	/**
	 * Set by a timer that starts when SDK initialization finishes; every loader thread waits for
	 * it.
	 */
	private boolean initDelayElapsed = false;
	
	// 定时尝试广告加载的间隔，暂定为5秒
	final long pollDelayMs = 5000;
	// 插屏广告负载退避策略，单位：毫秒，可根据需要调整
	private final ArrayList<Integer> retryBackoffSteps = new ArrayList<Integer>() {{
		add(0);
		add(5000);
		add(15000);
		add(30000);
		add(60000);
	}};
	// 加载界面的超时时间，单位：毫秒，默认3秒，广告展示后改为30秒
	// 超时后会自动关闭loadingview
	long loadingViewTimeout = 3000;
	// 去抖时间设置
	private long lastClosedTime = 0; // 最后一次广告关闭时间的记录
	final long debounceDelayMs = 500; // 500毫秒去抖时间
	// 加载界面显示的时间
	private long loadingViewShownTime = 0;
	// 去抖监视定时器的间隔，暂定为0.1秒
	final long shortPollDelayMs = 100;
	// 激励视频的定时尝试广告加载的间隔，暂定为2秒
	final long rewardPollDelayMs = 2000;
	// 激励视频广告负载退避策略，单位：毫秒，可根据需要调整
	private final ArrayList<Integer> rewardBackoffSteps = new ArrayList<Integer>() {{
		add(0);
		add(5000);
		add(15000);
		add(30000);
		add(60000);
	}};
	/**
	 * True from a rewarded show until that video closes; an interstitial dismiss while it is set
	 * is reported as a finished reward.
	 */
	private boolean rewardShowing = false;
	// 原生广告负载退避策略，单位：毫秒，可根据需要调整
	private final ArrayList<Integer> nativeBackoffSteps = new ArrayList<Integer>() {{
		add(0);
		add(5000);
		add(15000);
		add(30000);
		add(60000);
	}};
	/**
	 * Native poll period; a backoff step below 5 s still waits for the next pass.
	 */
	final long nativeLoadDelayMs = 5000;
	/**
	 * Cleared as a request goes out and on a successful load; set again by a failure or by an
	 * expired shown ad.
	 */
	private Boolean nativeRequestAllowed = true;
	/**
	 * Time the last native request went out; shouldRequestNativeAd measures the backoff from it.
	 */
	private long nativeRequestTime = 0;
	/**
	 * Consecutive native failures; reset to 0 by a successful load.
	 */
	private int nativeFailCount = 0;
	
	/**
	 * Takes seconds and stores milliseconds: 30 becomes 30000; the show and ready checks convert
	 * it back to 30.
	 */
	public void setShowInterval(long interval) {
		this.showInterval = interval * 1000;
	}
	
	/**
	 * Takes seconds and stores milliseconds; updateNativeAdVisibility converts it back before
	 * calling checkNativeAdTimeout.
	 */
	public void setNativeHideInterval(long interval) {
		this.nativeHideInterval = interval * 1000;
	}
	
//	===============================================SDK內部用================================
	
	public AdManager(){
		
	}
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static AdManager getInstance(){
		if (instance == null) {
			instance = new AdManager();
		}
		
		return instance;
	}
	/**
	 * Runs the SDK setup once per process, using the id given by whichever init method calls it
	 * first. When initialization finishes it starts the init delay timer and, if consent is
	 * required, loads the consent dialog and shows it once loaded; a load failure is only logged.
	 */
	private void initSdk(String realBannerId) {
		if (!sdkInitialized) {
			SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(realBannerId).build();

			MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
				
				@Override
				public void onInitializationFinished() {
					// The delay starts only after initialization finishes, so no polling thread
					// loads before the SDK is ready plus 2 s.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							initDelayElapsed = true;
						}
					}, initDelayMs);
					
					// personalInfoManager is assigned after initializeSdk returns; this null check
					// covers a callback that runs before that assignment.
					if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
			            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {

							@Override
							public void onConsentDialogLoaded() {
								if (personalInfoManager != null) {
									personalInfoManager.showConsentDialog();
								}
							}

							@Override
							public void onConsentDialogLoadFailed(
									MoPubErrorCode errorCode) {
								Log.e(logTag, "onConsentDialogLoadFailed " +  errorCode.toString());
							}
			            	
			            });
			        }
				}
			});

			// The status listener asks for the consent dialog again whenever consent changes while
			// the SDK still says it should be shown.
			personalInfoManager = MoPub.getPersonalInformationManager();
			if (personalInfoManager != null) {
			    personalInfoManager.subscribeConsentStatusChangeListener(new ConsentStatusChangeListener() {

					@Override
					public void onConsentStateChange(ConsentStatus oldStatus,
							ConsentStatus newStatus, boolean canCollectPersonalInfo) {
						/* Changed consent */
							if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
					            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {

									@Override
									public void onConsentDialogLoaded() {
										if (personalInfoManager != null) {
									        personalInfoManager.showConsentDialog();
										}
									}

									@Override
									public void onConsentDialogLoadFailed(
											MoPubErrorCode errorCode) {
										Log.e(logTag, "onConsentDialogLoadFailed " +  errorCode.toString());
									}
					            	
					            });
					        }
					}
			    });
			}
			
            // The flag is set before initialization completes, so a second init call during setup
            // does not start the SDK again.
            sdkInitialized = true;
		}
	}
	
	/**
	 * Defaults: position 1 puts banners at the bottom, and visibility 1 shows them.
	 */
	public void initBanners (String[] realIds) {
		initBanners(realIds, 1, 1);
	}
	// Banners as initBanners makes them, each sized width x height px.
	public void createBanners(String[] realIds, int width, int height) {
		// The size is applied after initBanners has put each banner in its container, so its
		// layout params exist to be changed.
		initBanners(realIds);
		for (MoPubView moPubView : bannerViews) {
			moPubView.getLayoutParams().width = width;
			moPubView.getLayoutParams().height = height;
		}
	}
	//1: bottom
	public void initBanners(String[] realIds, int position, final int isVisable) {
		// Tears down banners from an earlier call: each banner's wrapping container is removed
		// from the content view and the banner destroyed, so repeated calls do not stack overlays.
		if (bannerViews != null) {
			bannerLoadTime = 0;
			this.loadedBanners.clear();
			for (MoPubView banner : bannerViews) {
				ViewGroup container = (ViewGroup) banner.getParent();
				((ViewGroup) container.getParent()).removeView(container);
				banner.destroy();
			}
			bannerViews.clear();
		}
		bannerViews = new ArrayList<MoPubView>();
		loadedBanners = new ArrayList<MoPubView>();
		// An empty array skips SDK setup and creates no banners, though the loader thread below
		// still starts and returns at once after calling loadBanners.
		if (realIds.length > 0) {
			initSdk(realIds[0]);
		}
		for (String id : realIds) {
			
			// Each banner gets its own full-screen RelativeLayout so the top or bottom alignment
			// rule can pin it inside the window.
			final RelativeLayout bannerContainer = new RelativeLayout(activity.getApplicationContext());
			
			RelativeLayout.LayoutParams rawPrams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			
			final MoPubView moPubView = new MoPubView(activity);
			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(position == 0){
				relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			}else{
				relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			}
			relParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			bannerContainer.addView(moPubView, relParams);
			
			// addContentView lays the container over the existing game view instead of replacing
			// it.
			activity.addContentView(bannerContainer, rawPrams);
			// Keeps the banner above anything drawn in its container so it receives touches.
			moPubView.bringToFront();
			moPubView.setFocusable(true);
			moPubView.setClickable(true);
			if(isVisable == 0){
				moPubView.setVisibility(View.GONE);
			}else{
				moPubView.setVisibility(View.VISIBLE);
			}
			// The ad unit must be set before loadBanners calls loadAd on this view.
			moPubView.setAdUnitId(id);
			
			bannerViews.add(moPubView);

			moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {

			    @Override
			    public void onBannerLoaded(MoPubView banner) {
			    	Log.d(logTag, "onBannerLoaded:width:" + banner.getAdWidth() +
			    			",height:" + banner.getAdHeight());
			    	// Adds the banner to loadedBanners only if no entry matches it, so repeated
			    	// loads of one view do not grow the list.
			    	Boolean has = false;
			    	for (MoPubView tempBanner : loadedBanners) {
						if (tempBanner == banner || tempBanner.getAdUnitId() == banner.getAdUnitId()) {
							has = true;
							break;
						}
					}
			    	
			    	if (has == false) {
			    		loadedBanners.add(banner);
					}
			    }

			    @Override
			    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
			    	Log.e(logTag, "load banner failed:" + errorCode);
			    	// Clearing the load time lets the next loadBanners call retry at once instead
			    	// of waiting out the 60 s interval.
			    	bannerLoadTime = 0;
			    }

			    @Override
			    public void onBannerClicked(MoPubView banner) {
			    	Log.d(logTag, "onBannerClicked");
			    	
			    	// The click is sent to each analytics channel AdPlugIn reports enabled; the
			    	// running click count from AdPlugIn is also stored as a user property of the
			    	// same name.
			    	if (AdPlugIn.isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_banner_clicked");
					}
					
					int clickCount = AdPlugIn.addBannerClickCount();
					
					if (AdPlugIn.getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_banner_clicked");
						AdPlugIn.firebaseSetUserProperty("_banner_clicked", String.valueOf(clickCount));
					}
					
					if (AdPlugIn.getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_banner_clicked", "");
						
						JSONObject clickObject = new JSONObject();
						try {
							clickObject.put("_banner_clicked", clickCount);
						
							AdPlugIn.setTGAUserProperties(clickObject.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (AdPlugIn.getIsUseFacebook()) {
						AppEventsLogger logger = AppEventsLogger.newLogger(activity);
						logger.logEvent("_banner_clicked");
						
						Bundle parameters = new Bundle();
						parameters.putInt("_banner_clicked", clickCount);
						
						// The callback is empty, so the outcome of the property update is not
						// acted on.
						AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								
							}
						});
					}
			    }

			    @Override
			    public void onBannerExpanded(MoPubView banner) {
			    	Log.d(logTag, "onBannerExpanded");
			    }

			    @Override
			    public void onBannerCollapsed(MoPubView banner) {
			    	Log.d(logTag, "onBannerCollapsed");
			    }
			});
		}
		
		// Checks every second until AdPlugIn reports a connection (any non-zero value) and the
		// init delay has passed, then calls loadBanners once and ends; later rounds depend on
		// outside loadBanners calls.
		new Thread() {
			public void run() {
				super.run();
				while (true) {
					try {
						if (AdPlugIn.isNetworkConnected() != 0 && initDelayElapsed) {
							loadBanners();
							break;
						}
						else {
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * Builds one MoPubInterstitial per id for the queue-based path: loads start only through
	 * loadInterstitials, loaded ads join readyInterstitials, and showInterstitialWithin shows the
	 * head of that queue.
	 */
	public void initInterstitials (String[] realIds) {
		if (interstitialViews != null) {
			interstitialViews.clear();
			readyInterstitials.clear();
			interstitialLoadTime = 0;
			interstitialShowTime = 0;
		}
		if (realIds.length > 0) {
			initSdk(realIds[0]);
		}
		// Starting the cooldown at init means the first interstitial can show only after the full
		// interval: with the default 60 s, none is ready until a minute after this call.
		interstitialShowTime = System.currentTimeMillis();
		interstitialViews = new ArrayList<MoPubInterstitial> ();
		readyInterstitials = new  ArrayList<MoPubInterstitial>();
		
		for (String id : realIds) {
			final MoPubInterstitial interstitialAdView = new MoPubInterstitial(activity, id);
			interstitialViews.add(interstitialAdView);
			
			interstitialAdView.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				
				@Override
				public void onInterstitialShown(MoPubInterstitial interstitial) {
					Log.d(logTag, "onInterstitialShown");
					
					if (AdPlugIn.isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_inter_impression");
					}
					
					// The impression count returned by AdPlugIn is reused as the user property
					// value on every enabled channel.
					int impressionCount = AdPlugIn.addInterstitialImpressionCount();
					
					if (AdPlugIn.getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_inter_impression");
						AdPlugIn.firebaseSetUserProperty("_inter_impression", String.valueOf(impressionCount));
					}
					
					if (AdPlugIn.getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_inter_impression", "");
						JSONObject showObject = new JSONObject();
						try {
							showObject.put("_inter_impression", impressionCount);
						
							AdPlugIn.setTGAUserProperties(showObject.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (AdPlugIn.getIsUseFacebook()) {
						AppEventsLogger logger = AppEventsLogger.newLogger(activity);
						logger.logEvent("_inter_impression");
						
						Bundle parameters = new Bundle();
						parameters.putInt("_inter_impression", impressionCount);
						
						AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								
							}
						});
					}
					
					if (AdPlugIn.getIsUseGameAnalytics()) {
						// The flag is set while an ad is on screen and cleared on dismiss.
						AdPlugIn.setIsGameAnalyticsSeesionNoEnd(true);
					}
					
					notifyAdShown();
				}
				
				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					Log.d(logTag, "onInterstitialLoaded");
					// Appended at the tail, so ads are shown in the order they finished loading.
					readyInterstitials.add(interstitial);
					notifyAdFetchSucceeded();
				}
				
				@Override
				public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
					Log.e(logTag, "load interstitial failed:" + errorCode);
					// Clearing the load time lets the next loadInterstitials call reload at once.
					interstitialLoadTime = 0;
					notifyAdFetchFailed();
				}
				
				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					Log.d(logTag, "onInterstitialDismissed");
					
					if (AdPlugIn.isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_inter_closed");
					}
					
					int dismissCount = AdPlugIn.addInterstitialCloseCount();
					
					if (AdPlugIn.getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_inter_closed");
						AdPlugIn.firebaseSetUserProperty("_inter_closed", String.valueOf(dismissCount));
					}
					
					if (AdPlugIn.getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_inter_closed", "");
						JSONObject closeObject = new JSONObject();
						try {
							closeObject.put("_inter_closed", dismissCount);
						
							AdPlugIn.setTGAUserProperties(closeObject.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (AdPlugIn.getIsUseFacebook()) {
						AppEventsLogger logger = AppEventsLogger.newLogger(activity);
						logger.logEvent("_inter_closed");
						
						Bundle parameters = new Bundle();
						parameters.putInt("_inter_closed", dismissCount);
						
						AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								
							}
						});
					}
					
					// The cooldown restarts when the ad closes, so the next show waits a full
					// interval after dismissal.
					interstitialShowTime = System.currentTimeMillis();
					
					if (AdPlugIn.getIsUseGameAnalytics()) {
						AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
					}
					
					// A dismiss while rewardShowing is set finishes the reward with empty info,
					// stops game audio and resets the rewarded manager's play status.
					if (rewardShowing) {
						rewardShowing = false;
						
						notifyRewardFinished("");
						stopGameAudio();
						MoPubRewardedVideoManager.resetPlayStatus();
					}
					
					notifyAdHidden();
				}
				
				@Override
				public void onInterstitialClicked(MoPubInterstitial interstitial) {
					
					if (AdPlugIn.isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_inter_clicked");
					}
					
					int clickCount = AdPlugIn.addInterstitialClickCount();
					
					if (AdPlugIn.getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_inter_clicked");
						AdPlugIn.firebaseSetUserProperty("_inter_clicked", String.valueOf(clickCount));
					}
					
					if (AdPlugIn.getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_inter_clicked", "");
						JSONObject clickObject = new JSONObject();
						try {
							clickObject.put("_inter_clicked", clickCount);
						
							AdPlugIn.setTGAUserProperties(clickObject.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (AdPlugIn.getIsUseFacebook()) {
						AppEventsLogger logger = AppEventsLogger.newLogger(activity);
						logger.logEvent("_inter_clicked");
						
						Bundle parameters = new Bundle();
						parameters.putInt("_inter_clicked", clickCount);
						
						AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								
							}
						});
					}
					
					Log.d(logTag, "onInterstitialClicked");
					
					notifyAdClicked();
				}
			});
		}
	}
	
	/**
	 * True only when the unit can fetch, was created by initPlacementInterstitials (so it has both
	 * a load time and a fail count) and its backoff has passed. Example: fail count 1 and last
	 * load at t gives false until t + 5000 ms; a new unit has count 0 and load time 0, so it loads
	 * on the first poll.
	 */
	private Boolean shouldLoadInterstitial (MoPubInterstitial interstitial) {
		Integer failCount = -1;
		Integer needIndex = -1;
		Integer retryDelay = -1;
		Boolean result = false;
		if (interstitial.isCanFetch()) {
//			是否需要加载取决于该广告单元的上次加载时间与负载退避
			long curTime = System.currentTimeMillis();
			if (interstitialLoadTimes.containsKey(interstitial) && interstitialFailCounts.containsKey(interstitial)) {
				failCount = interstitialFailCounts.get(interstitial);
				// Counts beyond the table reuse its last step, so retries settle at the longest
				// delay.
				if (failCount >= retryBackoffSteps.size()) {
					needIndex = Math.max(0, retryBackoffSteps.size() - 1);
				}
				else {
					needIndex = failCount;
				}
				
				retryDelay = retryBackoffSteps.get(needIndex);
				
				if (curTime - interstitialLoadTimes.get(interstitial) >= retryDelay) {
					result = true;
				}
			}

		}
		return result;
	}
	
	/**
	 * Same rule as shouldLoadInterstitial, keyed by ad unit id: the SDK must allow a fetch and the
	 * unit's backoff must have passed since its last load.
	 */
	private Boolean shouldLoadRewardedVideo(String placementId) {
		Integer failCount = -1;
		Integer needIndex = -1;
		Integer retryDelay = -1;
		Boolean result = false;
		if (MoPubRewardedVideoManager.isCanFetch(placementId)) {
//			是否需要加载取决于该广告单元的上次加载时间与负载退避
			long curTime = System.currentTimeMillis();
			if (rewardLoadTimes.containsKey(placementId) && rewardFailCounts.containsKey(placementId)) {
				failCount = rewardFailCounts.get(placementId);
				if (failCount >= rewardBackoffSteps.size()) {
					needIndex = Math.max(0, rewardBackoffSteps.size() - 1);
				}
				else {
					needIndex = failCount;
				}
				
				retryDelay = rewardBackoffSteps.get(needIndex);
				
				if (curTime - rewardLoadTimes.get(placementId) >= retryDelay) {
					result = true;
				}
			}

		}
		return result;
	}
	
	/**
	 * Maps placement names to interstitials by array position, so placementIds[i] gets realIds[i].
	 * A length mismatch logs and returns after clearing any earlier maps, which leaves them empty
	 * but in place. Starts a 5 s load poll and a 100 ms close debounce, both running until a later
	 * call swaps the placement map.
	 */
	public void initPlacementInterstitials (String[] placementIds, String[] realIds) {
		if (interstitialByPlacement != null) {
			interstitialByPlacement.clear();
			interstitialStates.clear();
			interstitialFailCounts.clear();
			interstitialLoadTimes.clear();
			interstitialShowTime = 0;            
		}
		if (realIds.length != placementIds.length) {
            Log.e(logTag, "init interstitial failed, argument error!");
			return;
		}
		if (realIds.length > 0) {
			initSdk(realIds[0]);
		}
        
		interstitialShowTime = System.currentTimeMillis();
		interstitialByPlacement = new HashMap<String, MoPubInterstitial> ();
		interstitialStates = new HashMap<String, Integer> ();
		interstitialFailCounts = new HashMap<MoPubInterstitial, Integer> ();
		interstitialLoadTimes = new HashMap<MoPubInterstitial, Long> ();
		// Walks realIds in step with placementIds through this index.
		int i = 0;
		
		for (String id : realIds) {
			final MoPubInterstitial interstitialAdView = new MoPubInterstitial(activity, id);
			
			interstitialByPlacement.put(placementIds[i++], interstitialAdView);
			
			// Fail count 0 and load time 0 give a backoff delay of 0, so the first poll loads each
			// unit at once.
			interstitialFailCounts.put(interstitialAdView, 0);
			interstitialLoadTimes.put(interstitialAdView, (long)0);
			
			
			interstitialAdView.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				
				@Override
				public void onInterstitialShown(MoPubInterstitial interstitial) {
					Log.d(logTag, "onInterstitialShown");
					
					if (AdPlugIn.isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_inter_impression");
					}
					int impressionCount = AdPlugIn.addInterstitialImpressionCount();
					
					if (AdPlugIn.getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_inter_impression");
						AdPlugIn.firebaseSetUserProperty("_inter_impression", String.valueOf(impressionCount));
					}
					
					if (AdPlugIn.getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_inter_impression", "");
						JSONObject showObject = new JSONObject();
						try {
							showObject.put("_inter_impression", impressionCount);
						
							AdPlugIn.setTGAUserProperties(showObject.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (AdPlugIn.getIsUseFacebook()) {
						AppEventsLogger logger = AppEventsLogger.newLogger(activity);
						logger.logEvent("_inter_impression");
						
						Bundle parameters = new Bundle();
						parameters.putInt("_inter_impression", impressionCount);
						
						AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								
							}
						});
					}
					
					// 插屏广告已展示，加载界面超时改为30秒
                    loadingViewTimeout = 1000 * 30;
                    
					if (AdPlugIn.getIsUseGameAnalytics()) {
						AdPlugIn.setIsGameAnalyticsSeesionNoEnd(true);
					}
					
					notifyAdShown();
				}
				
				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					Log.d(logTag, "onInterstitialLoaded");
					// A success restarts the backoff at step 0 and refreshes the cached ready
					// states on the UI thread.
					interstitialFailCounts.put(interstitial, 0);
					updateInterstitialStates();
                    
					notifyAdFetchSucceeded();
				}
				
				@Override
				public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
					Log.e(logTag, "load interstitial failed:" + errorCode);
					// Only units from this map get a count increase, which pushes their next load
					// to the next backoff step.
					interstitialLoadTime = 0;
					if (interstitialFailCounts.containsKey(interstitial)) {
						interstitialFailCounts.put(interstitial, interstitialFailCounts.get(interstitial) + 1);
					}
					notifyAdFetchFailed();
				}
				
				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					Log.d(logTag, "onInterstitialDismissed");
					
					if (AdPlugIn.isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_inter_closed");
					}
					
					int dismissCount = AdPlugIn.addInterstitialCloseCount();
					
					if (AdPlugIn.getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_inter_closed");
						AdPlugIn.firebaseSetUserProperty("_inter_closed", String.valueOf(dismissCount));
					}
					
					if (AdPlugIn.getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_inter_closed", "");
						JSONObject closeObject = new JSONObject();
						try {
							closeObject.put("_inter_closed", dismissCount);
						
							AdPlugIn.setTGAUserProperties(closeObject.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (AdPlugIn.getIsUseFacebook()) {
						AppEventsLogger logger = AppEventsLogger.newLogger(activity);
						logger.logEvent("_inter_closed");
						
						Bundle parameters = new Bundle();
						parameters.putInt("_inter_closed", dismissCount);
						
						AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								
							}
						});
					}
					
					// Arms the debounce thread, which hides the loading overlay about 500 ms after
					// this dismiss.
					lastClosedTime = System.currentTimeMillis(); 
                    
                    interstitialShowTime = System.currentTimeMillis();
					
					if (AdPlugIn.getIsUseGameAnalytics()) {
						AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
					}
					
                    // Both caches are refreshed because closing an ad can change which
                    // interstitial and rewarded units report ready.
                    updateInterstitialStates();
                    updateRewardStates();
					
					// Same reward hand-off as the queue-based path: a dismiss while rewardShowing
					// is set reports a finished reward with empty info.
					if (rewardShowing) {
						rewardShowing = false;

                        notifyRewardFinished("");
						stopGameAudio();
						MoPubRewardedVideoManager.resetPlayStatus();
					}
					
					notifyAdHidden();
				}
				
				@Override
				public void onInterstitialClicked(MoPubInterstitial interstitial) {
					
					if (AdPlugIn.isCanSendTenjinEvent()) {
						AdPlugIn.tenjinEvent("_inter_clicked");
					}
					
					int clickCount = AdPlugIn.addInterstitialClickCount();
					
					if (AdPlugIn.getIsUseFireBaseAnalytics()) {
						AdPlugIn.firebaseEvent("_inter_clicked");
						AdPlugIn.firebaseSetUserProperty("_inter_clicked", String.valueOf(clickCount));
					}
					
					if (AdPlugIn.getIsUseTGAAnalytics()) {
						AdPlugIn.TGAEvent("_inter_clicked", "");
						JSONObject clickObject = new JSONObject();
						try {
							clickObject.put("_inter_clicked", clickCount);
						
							AdPlugIn.setTGAUserProperties(clickObject.toString());
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (AdPlugIn.getIsUseFacebook()) {
						AppEventsLogger logger = AppEventsLogger.newLogger(activity);
						logger.logEvent("_inter_clicked");
						
						Bundle parameters = new Bundle();
						parameters.putInt("_inter_clicked", clickCount);
						
						AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
							
							@Override
							public void onCompleted(GraphResponse response) {
								
							}
						});
					}
					
					Log.d(logTag, "onInterstitialClicked");
					
					notifyAdClicked();
				}
			});
		}
		
		// The fallback is built here only if setAdmobInterstitialId ran before this call;
		// otherwise the poll below builds it once an id is set.
		if (admobInterstitialId != null && !admobInterstitialId.isEmpty()) {
            // init admob interstitial
            admobInterstitial = new InterstitialAd(activity);
            admobInterstitial.a(admobInterstitialId);
            admobInterstitial.a(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(logTag, "admob interstitial ad loaded");
                    notifyAdFetchSucceeded();
                }
                
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(logTag, "admob interstitial ad load failed");
                    notifyAdFetchFailed();
                }
                
                @Override
                public void onAdOpened() {
                    Log.d(logTag, "admob interstitial ad opened");
                    // The fallback raises the overlay timeout to 30 s on open, like the MoPub
                    // path.
                    loadingViewTimeout = 30000;
                    notifyAdShown();
                }
                
                
                @Override
                public void onAdLeftApplication() {
                    Log.d(logTag, "admob interstitial ad leftapp");
                }
                
                @Override
                public void onAdClosed() {
                    Log.d(logTag, "admob interstitial ad closed");
                    lastClosedTime = System.currentTimeMillis();
                    interstitialShowTime = System.currentTimeMillis();
                    // Nulling the fallback on close makes the next poll pass build and request a
                    // new one.
                    admobInterstitial = null;
                    
                    notifyAdHidden();
                }
            });
        }
        
		// Polls every 5 s (pollDelayMs) until a later call replaces the placement map. Each load
		// time is stamped on the UI thread right before load(), so backoff measures from the
		// moment the request actually starts.
		final Map<String, MoPubInterstitial> polledPlacements = interstitialByPlacement;
		new Thread () {
			public void run() {
				super.run();
				// Each pass reads the live maps; assigning a new map in a later init call ends
				// this loop after its current sleep.
				while(polledPlacements == interstitialByPlacement) {
					try {
                                // The count restarts here, but its increments run later in the
                                // posted runnables.
                                interstitialLoadingCount = 0;
                                if (AdPlugIn.isNetworkConnected() != 0 && initDelayElapsed) {
                                    for (final Map.Entry<String, MoPubInterstitial> entry : interstitialByPlacement.entrySet()) {
                                        if (shouldLoadInterstitial(entry.getValue())) {
                                            // Load and time stamp run on the UI thread; the check
                                            // itself runs on this thread, so a slow UI queue can
                                            // let two passes post loads for the same unit.
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    interstitialLoadTimes.put(entry.getValue(), System.currentTimeMillis());
                                                    entry.getValue().load();
                                                    interstitialLoadingCount++;
                                                }
                                            });
                                        }
                                    }
                                    
                                    // Only an existing fallback that the two checks here pass is
                                    // asked for a new ad.
                                    if (admobInterstitial != null) {
                                        if (!admobInterstitial.a() && !admobInterstitial.b()) {
                                            admobInterstitial.a(new AdRequest.Builder().a());
                                        }
                                    }
                                    else {
                                        // With no fallback but an id set, a new fallback with the
                                        // same listener is built and requested; this also happens
                                        // after each close.
                                        if (admobInterstitialId != null && !admobInterstitialId.isEmpty()) {
                                            admobInterstitial = new InterstitialAd(activity);
                                            admobInterstitial.a(admobInterstitialId);
                                            admobInterstitial.a(new AdListener() {
                                                @Override
                                                public void onAdLoaded() {
                                                    Log.d(logTag, "admob interstitial ad loaded");
                                                    notifyAdFetchSucceeded();
                                                }
                                                
                                                @Override
                                                public void onAdFailedToLoad(int errorCode) {
                                                    Log.d(logTag, "admob interstitial ad load failed");
                                                    notifyAdFetchFailed();
                                                }
                                                
                                                @Override
                                                public void onAdOpened() {
                                                    Log.d(logTag, "admob interstitial ad opened");
                                                    loadingViewTimeout = 30000;
                                                    notifyAdShown();
                                                }
                                                
                                                
                                                @Override
                                                public void onAdLeftApplication() {
                                                    Log.d(logTag, "admob interstitial ad leftapp");
                                                }
                                                
                                                @Override
                                                public void onAdClosed() {
                                                    Log.d(logTag, "admob interstitial ad closed");
                                                    lastClosedTime = System.currentTimeMillis();
                                                    interstitialShowTime = System.currentTimeMillis();
                                                    admobInterstitial = null;
                                                    
                                                    notifyAdHidden();
                                                }
                                            });
                                            admobInterstitial.a(new AdRequest.Builder().a());
                                        }
                                    }
                                }
                                
                                // loading view timeout check
                                if (0 < loadingViewShownTime && System.currentTimeMillis() - loadingViewShownTime > loadingViewTimeout) {
                                    hideLoadingView();
                                }
                                
                                Thread.sleep(pollDelayMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		
//		Thread for closed debounce
		new Thread () {
			public void run() {
				super.run();
				while(polledPlacements == interstitialByPlacement) {
					try {
                    if (0 < lastClosedTime && System.currentTimeMillis() - lastClosedTime > debounceDelayMs) {
                        lastClosedTime = 0;
                        hideLoadingView();
                    }
                    
                    Thread.sleep(shortPollDelayMs);
                    
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Stores the rewarded ids for the queue-based path: loading only through loadRewardedVideos,
	 * ready ids in readyRewardIds. The SDK keeps one rewarded listener, so this call and
	 * initPlacementRewardedVideos replace each other's listener.
	 */
	public void initRewardedVideos (String[] placementIds) {
		if (rewardIds != null) {
			rewardIds.clear();
			readyRewardIds.clear();
			rewardLoadTime = 0;
		}
		// Cleared so a completion from a video before re-init cannot mark the next close as
		// finished.
		rewardCompleted = false;
		rewardIds = new ArrayList<String>();
		readyRewardIds = new ArrayList<String>();
		
		if (placementIds.length > 0) {
			initSdk(placementIds[0]);
		}
		
		for (String id : placementIds) {
			rewardIds.add(id);
		}
		
		MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {

			@Override
			public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
				Log.e(logTag, "load rewardvideo failed:" + adUnitId + ":" + errorCode);
				// Clearing the load time lets the next loadRewardedVideos call retry at once.
				rewardLoadTime = 0;
			}

			@Override
			public void onRewardedVideoClicked(String adUnitId) {
				Log.d(logTag, "onRewardedVideoClicked:" + adUnitId);
				
				if (AdPlugIn.isCanSendTenjinEvent()) {
					AdPlugIn.tenjinEvent("_reward_clicked:" + adUnitId);
				}
				
				int clickCount = AdPlugIn.addRewardVideoClickCount();
				
				if (AdPlugIn.getIsUseFireBaseAnalytics()) {
					AdPlugIn.firebaseEvent("_reward_clicked");
					AdPlugIn.firebaseSetUserProperty("_reward_clicked", String.valueOf(clickCount));
				}
				
				if (AdPlugIn.getIsUseTGAAnalytics()) {
					AdPlugIn.TGAEvent("_reward_clicked", "");
					JSONObject closeObject = new JSONObject();
					try {
						closeObject.put("_reward_clicked", clickCount);
					
						AdPlugIn.setTGAUserProperties(closeObject.toString());
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (AdPlugIn.getIsUseFacebook()) {
					AppEventsLogger logger = AppEventsLogger.newLogger(activity);
					logger.logEvent("_reward_clicked");
					
					Bundle parameters = new Bundle();
					parameters.putInt("_reward_clicked", clickCount);
					
					AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
						
						@Override
						public void onCompleted(GraphResponse response) {
							
						}
					});
				}
			}

			@Override
			public void onRewardedVideoClosed(String adUnitId) {
				Log.d(logTag, "onRewardedVideoClosed:" + adUnitId);
				
				// A close when no reward was flagged as showing resets the play status of the last
				// interstitial shown.
				if (!rewardShowing && currentInterstitial != null) {
					currentInterstitial.resetPlayStatus();
				}
				rewardShowing = false;
				
				if (AdPlugIn.getIsUseGameAnalytics()) {
					AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
				}
				
				// A close after onRewardedVideoCompleted reports finished, otherwise not finished;
				// the flag is then cleared for the next video.
				if (!rewardCompleted) {
					notifyRewardNotFinished(adUnitId);
				}
				else {
					notifyRewardFinished(adUnitId);
				}
				
				rewardCompleted = false;
				
				stopGameAudio();
				
				notifyAdHidden();
			}

			@Override
			public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
				Log.d(logTag, "onRewardedVideoCompleted:" + reward.isSuccessful() + ":" + reward.getLabel() + ":" + reward.getAmount());
				rewardCompleted = true;
			}

			@Override
			public void onRewardedVideoLoadSuccess(String adUnitId) {
				Log.d(logTag, "onRewardedVideoLoadSuccess:" + adUnitId);
				// Appended to the ready queue; isRewardedVideoReady drops it later if the SDK no
				// longer has a video for it.
				readyRewardIds.add(adUnitId);
			}

			@Override
			public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
				Log.e(logTag, "show rewardvideo failed:" + adUnitId + ":" + errorCode);
				// The load time is cleared so loadRewardedVideos can request again without
				// waiting.
				rewardLoadTime = 0;
				if (AdPlugIn.getIsUseGameAnalytics()) {
					AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
				}
				notifyRewardNotFinished(adUnitId);
				
				stopGameAudio();
				
				notifyAdHidden();
			}

			@Override
			public void onRewardedVideoStarted(String adUnitId) {
				Log.d(logTag, "onRewardedVideoStarted:" + adUnitId);
				
				if (AdPlugIn.getIsUseGameAnalytics()) {
					AdPlugIn.setIsGameAnalyticsSeesionNoEnd(true);
				}
				
				notifyAdShown();
				
				// Audio is started when the video starts; each close and playback error stops it
				// again.
				playGameAudio();
			}
			
		});
	}
	
	/**
	 * Pairs placementIds[i] with realIds[i] and starts a 2 s load poll that runs until a later
	 * call swaps the placement map. A length mismatch returns silently after clearing any earlier
	 * maps.
	 */
	public void initPlacementRewardedVideos (String[] placementIds, String[] realIds) {
		if (rewardPlacements != null) {
			rewardPlacements.clear();
			rewardStates.clear();
			rewardFailCounts.clear();
			rewardLoadTimes.clear();
		}
		if (realIds.length != placementIds.length) {
			return;
		}
		rewardCompleted = false;
		rewardPlacements = new HashMap<String, String> ();
		rewardStates = new HashMap<String, Integer> ();
		rewardFailCounts = new HashMap<String, Integer> ();
		rewardLoadTimes = new HashMap<String, Long> ();
		if (realIds.length > 0) {
			initSdk(realIds[0]);
		}
		// Backoff state is keyed by ad unit id, so placements sharing one unit share its fail
		// count and load time.
		for (int i = 0; i < realIds.length; i++) {
			rewardFailCounts.put(realIds[i], 0);
			rewardLoadTimes.put(realIds[i], (long)0);
			rewardPlacements.put(placementIds[i], realIds[i]);
		}
		
		MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
			
			@Override
			public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
				Log.e(logTag, "load rewardvideo failed:" + adUnitId + ":" + errorCode);
				// Failures of units not set up here are logged but do not change any backoff.
				if (rewardFailCounts.containsKey(adUnitId)) {
					rewardFailCounts.put(adUnitId, rewardFailCounts.get(adUnitId) + 1);
				}
			}
			
			@Override
			public void onRewardedVideoClicked(String adUnitId) {
				Log.d(logTag, "onRewardedVideoClicked:" + adUnitId);
				
				if (AdPlugIn.isCanSendTenjinEvent()) {
					AdPlugIn.tenjinEvent("_reward_clicked");
				}
				
				int clickCount = AdPlugIn.addRewardVideoClickCount();
				
				if (AdPlugIn.getIsUseFireBaseAnalytics()) {
					AdPlugIn.firebaseEvent("_reward_clicked");
					AdPlugIn.firebaseSetUserProperty("_reward_clicked", String.valueOf(clickCount));
				}
				
				if (AdPlugIn.getIsUseTGAAnalytics()) {
					AdPlugIn.TGAEvent("_reward_clicked", "");
					JSONObject closeObject = new JSONObject();
					try {
						closeObject.put("_reward_clicked", clickCount);
						
						AdPlugIn.setTGAUserProperties(closeObject.toString());
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (AdPlugIn.getIsUseFacebook()) {
					AppEventsLogger logger = AppEventsLogger.newLogger(activity);
					logger.logEvent("_reward_clicked");
					
					Bundle parameters = new Bundle();
					parameters.putInt("_reward_clicked", clickCount);
					
					AppEventsLogger.updateUserProperties(parameters, new GraphRequest.Callback() {
						
						@Override
						public void onCompleted(GraphResponse response) {
							
						}
					});
				}
			}
			
			@Override
			public void onRewardedVideoClosed(String adUnitId) {
				Log.d(logTag, "onRewardedVideoClosed:" + adUnitId);
				
				if (!rewardShowing && currentInterstitial != null) {
					currentInterstitial.resetPlayStatus();
				}
				
				// Both caches are refreshed after a close, since the shown unit is no longer
				// ready.
				updateInterstitialStates();
				updateRewardStates();
				
				rewardShowing = false;
				
				if (AdPlugIn.getIsUseGameAnalytics()) {
					AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
				}
				
				if (!rewardCompleted) {
					notifyRewardNotFinished(adUnitId);
				}
				else {
					notifyRewardFinished(adUnitId);
				}

				rewardCompleted = false;
				
				stopGameAudio();
				
				notifyAdHidden();
			}
			
			@Override
			public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
				Log.d(logTag, "onRewardedVideoCompleted:" + reward.isSuccessful() + ":" + reward.getLabel() + ":" + reward.getAmount());
				rewardCompleted = true;
			}
			
			@Override
			public void onRewardedVideoLoadSuccess(String adUnitId) {
				Log.d(logTag, "onRewardedVideoLoadSuccess:" + adUnitId);
				// A success resets the unit's backoff and refreshes every placement's cached state
				// on the UI thread.
				rewardFailCounts.put(adUnitId, 0);
				updateRewardStates();
			}
			
			@Override
			public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
				Log.e(logTag, "show rewardvideo failed:" + adUnitId + ":" + errorCode);
				// The overlay is hidden right away, since no video will start to hide it.
				hideLoadingView();
				if (AdPlugIn.getIsUseGameAnalytics()) {
					AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
				}
				notifyRewardNotFinished(adUnitId);
				
				stopGameAudio();
				
				notifyAdHidden();
			}
			
			@Override
			public void onRewardedVideoStarted(String adUnitId) {
				Log.d(logTag, "onRewardedVideoStarted:" + adUnitId);
				// A started video raises the overlay timeout to 30 s, then hides the overlay at
				// once.
				loadingViewTimeout = 1000 * 30;
				hideLoadingView();
				if (AdPlugIn.getIsUseGameAnalytics()) {
					AdPlugIn.setIsGameAnalyticsSeesionNoEnd(true);
				}
				notifyAdShown();
				
				playGameAudio();
			}
			
		});
		
		// Polls every 2 s (rewardPollDelayMs) until a later call replaces the placement map. The
		// loading-view timeout is checked even when offline.
		final Map<String, String> polledPlacements = rewardPlacements;
		new Thread () {
			public void run() {
				super.run();
				while(polledPlacements == rewardPlacements) {
					try {
						if (AdPlugIn.isNetworkConnected() != 0 && initDelayElapsed) {
							// Reset each online pass; unlike the interstitial poll, it counts
							// units when the load is posted.
							rewardLoadingCount = 0;
							for (Iterator<Map.Entry<String, String>> iterator = rewardPlacements.entrySet().iterator(); iterator.hasNext();) {
								Map.Entry<String, String> entry = iterator.next();
								
								// Units whose backoff has not passed, or that the SDK says cannot
								// fetch, are skipped this pass.
								if (!shouldLoadRewardedVideo(entry.getValue())) {
									continue;
								}
								else {
									rewardLoadingCount++;
								}
								final String unitId = entry.getValue();
								activity.runOnUiThread(new Runnable() {
									public void run() {
										// The load time is stamped on the UI thread just before
										// the request, matching the interstitial poll.
										rewardLoadTimes.put(unitId, System.currentTimeMillis());
										MoPubRewardedVideos.loadRewardedVideo(unitId);
									}
								});
								
							}
						}
						// loading view timeout check
						if (0 < loadingViewShownTime && System.currentTimeMillis() - loadingViewShownTime > loadingViewTimeout) {
							hideLoadingView();
						}
						Thread.sleep(rewardPollDelayMs);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Must be called before any other method that builds views or hops to the UI thread.
	 */
	public void setActivity (Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * False before initBanners and after destroyBanners; true once any banner has loaded.
	 */
	public boolean hasLoadedBanner () {
		if (this.loadedBanners == null) return false;
		return this.loadedBanners.size() > 0 ? true : false;
	}
	
	/**
	 * Returns at once before initBanners has run.
	 */
	public void loadBanners () {
		if (bannerViews == null) return;
		// reload only when no banner is loaded and the retry interval has passed
		if ((bannerLoadTime == 0 || System.currentTimeMillis() - bannerLoadTime >= bannerRetryInterval)
				&& !hasLoadedBanner()) {
			// The round time is set before the loads are posted, so a second call within 60 s does
			// nothing even if the loads are still pending.
			bannerLoadTime = System.currentTimeMillis();
			for (final MoPubView banner : bannerViews) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						banner.loadAd();
					}
				});
			}
		}
	}
	
	/**
	 * Visibility is changed on the UI thread; bannerViews is checked again there because it may
	 * still be null when the runnable runs.
	 */
	public void showBanner () {
		Log.d(logTag, "showBanner");
		if (activity == null) return;
		
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (bannerViews == null) return;
					for(MoPubView bannerView : bannerViews) {
						bannerView.setVisibility(View.VISIBLE);
					}
				}
			});
	}
	
	/**
	 * Does nothing when there are no banners or no activity; otherwise hides every banner on the
	 * UI thread.
	 */
	public void hideBanner () {
		if (bannerViews == null) return;
		if (bannerViews.size() > 0 && activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bannerViews == null) return;
						for(MoPubView bannerView : bannerViews) {
							bannerView.setVisibility(View.GONE);
						}
					}
				});
		}
	}
	
	/**
	 * 90 dp on devices AdPlugIn reports as a pad and 50 dp otherwise, returned in pixels through
	 * DensityUtil.dpToPx.
	 */
	public int getDefaultBannerHeight () {
		if(AdPlugIn.isPad(activity)){
			return DensityUtil.dpToPx(activity, 90);
		}else {
			return DensityUtil.dpToPx(activity, 50);
		}
		
	}
	
	/**
	 * Uses the first loaded banner's ad height, then the first banner view's ad height, then 50
	 * dp, in that order; the ad height is treated as dp. Example: a loaded banner reporting 50
	 * gives dpToPx(50), and a reported height of 0 falls back to dpToPx(50) too.
	 */
	public int getLoadedBannerHeight () {
		if (loadedBanners == null) {
			return DensityUtil.dpToPx(activity, 50);
		}
		else {
			if (loadedBanners.size() > 0) {
				if (loadedBanners.get(0).getAdHeight() > 0) {
					return DensityUtil.dpToPx(activity, loadedBanners.get(0).getAdHeight());
				}
				else {
					return DensityUtil.dpToPx(activity, 50);
				}
			}
			else {
				if (bannerViews == null) {
					return DensityUtil.dpToPx(activity, 50);
				}
				if (bannerViews.size() > 0) {
					if (bannerViews.get(0).getAdHeight() > 0) {
						return DensityUtil.dpToPx(activity, bannerViews.get(0).getAdHeight());
					}
					else {
						return DensityUtil.dpToPx(activity, 50);
					}
				}
				return DensityUtil.dpToPx(activity, 50);
			}
		}
	}
	
	/**
	 * Removes each banner from its own container and destroys it on the UI thread, then clears
	 * both lists and the load time. The full-screen containers stay in the view tree, and a later
	 * initBanners finds an empty list to tear down.
	 */
	public void destroyBanners () {
		if (bannerViews == null) return;
		if (bannerViews.size() > 0 && activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					for (MoPubView banner : bannerViews) {
						ViewGroup parent = (ViewGroup) banner.getParent();
						parent.removeView(banner);
						banner.destroy();
					}
					bannerLoadTime = 0;
					bannerViews.clear();
					loadedBanners.clear();
				}
			});
		}
	}
	
	/**
	 * The millisecond interval is cast and divided into seconds: the default 60000 passes 60.
	 */
	public void showInterstitial () {
		showInterstitialWithin((int)showInterval/1000);
	}
	/**
	 * Shows the head of readyInterstitials if isInterstitialReadyWithin allows it for the given
	 * cooldown in seconds. The cooldown restarts before the post, so a second call right after is
	 * refused even before the ad appears.
	 */
	public void showInterstitialWithin(final int time) {
		if (!isInterstitialReadyWithin(time)) {
			Log.e(logTag, "interstitial not fetched, cannot show");
			return;
		}

		Log.d(logTag, "showBigAd");
		
		interstitialShowTime = System.currentTimeMillis();
		
		AdFacade.handler.post(new Runnable() {
			public void run() {
				try {
					rewardShowing = false;
					// The head is recorded as currentInterstitial before show, then removed from
					// the queue; any exception here is printed and swallowed.
					currentInterstitial = readyInterstitials.get(0);
					readyInterstitials.get(0).show();
					interstitialLoadTime = 0;
					readyInterstitials.remove(0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void showPlacementInterstitial (String id) {
		showPlacementInterstitialWithin(id, (int)showInterval/1000);
	}
	/**
	 * Shows the interstitial for one placement when the ready check passes for the given cooldown
	 * in seconds. On the handler it shows the MoPub unit if that is ready, else the AdMob fallback
	 * if one exists; the loading overlay is raised first in both cases.
	 */
	public void showPlacementInterstitialWithin (final String id, final int time) {
		if (!isPlacementInterstitialReadyWithin(id, time)) {
			Log.e(logTag, "interstitial not fetched, cannot show");
			return;
		}
		
		Log.d(logTag, "showBigAd");
		
		interstitialShowTime = System.currentTimeMillis();
		
		AdFacade.handler.post(new Runnable() {
			public void run() {

				try {
					MoPubInterstitial entry = interstitialByPlacement.get(id);
					if (entry == null) return;
					if (entry.isReady()) {
						showLoadingView();
						currentInterstitial = entry;
						rewardShowing = false;
						entry.show();
						if (interstitialStates != null) {
							// The cached state drops to 0 at show time, so the placement reads not
							// ready until the next refresh.
							interstitialStates.put(id, 0);
						}
					}
					else if (admobInterstitial != null) {
						showLoadingView();
						rewardShowing = false;
						admobInterstitial.c();
					}
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	public Boolean isInterstitialReady () {
		return isInterstitialReadyWithin((int)showInterval/1000);
	}
	
	/**
	 * False before init, during the cooldown or with an empty queue. Example: time 60 and the last
	 * show 20 s ago gives false. Otherwise heads that are no longer ready are dropped, each drop
	 * clearing the load time so loadInterstitials can reload at once, until a ready head gives
	 * true.
	 */
	public Boolean isInterstitialReadyWithin (int time) {
		if (readyInterstitials == null) return false;
		if (readyInterstitials.size() > 0) {
			if (interstitialShowTime != 0 && System.currentTimeMillis() - interstitialShowTime < time*1000) {
				return false;
			}
			while (readyInterstitials.size() > 0) {
				if (readyInterstitials.get(0).isReady()) {
					return true;
				}
				interstitialLoadTime = 0;
				readyInterstitials.remove(0);
			}
			return false;
		}
		return false;
	}
	
	public Boolean isPlacementInterstitialReady (String id) {
		return isPlacementInterstitialReadyWithin(id, (int)showInterval/1000);
	}
	
	/**
	 * Returns the cached state from the last UI-thread refresh, then schedules a new refresh; a
	 * state change after that refresh shows up on a later call. Unknown placements and the
	 * cooldown give false, and when the MoPub unit reads not ready the AdMob fallback's own check
	 * decides.
	 */
	public Boolean isPlacementInterstitialReadyWithin (final String id, int time) {
		if (interstitialByPlacement == null || interstitialStates == null) return false;
		Boolean result = false;
		MoPubInterstitial entry = interstitialByPlacement.get(id);
		if (entry != null) {
			if (interstitialShowTime != 0 && System.currentTimeMillis() - interstitialShowTime < time*1000) {
				return false;
			}
			if (interstitialStates.containsKey(id)) {
				result = (interstitialStates.get(id) == 0) ? false : true;
			}
			else {
				result = false;
			}
			// 检查变更
			activity.runOnUiThread(new Runnable() {
				public void run() {
					MoPubInterstitial entry2 = interstitialByPlacement.get(id);
					if (entry2 != null) {
						if (entry2.isReady()) {
							interstitialStates.put(id, 1);
						}
						else {
							interstitialStates.put(id, 0);
						}
					}
				}
			});
			if (!result && admobInterstitial != null) {
				result = admobInterstitial.a();
			}
		}
		return result;
	}
	
	/**
	 * Rewrites every placement's cached state on the UI thread: 1 if its interstitial reports
	 * ready, else 0. It returns at once before initPlacementInterstitials.
	 */
	private void updateInterstitialStates () {
		if (interstitialByPlacement == null || interstitialStates == null) return;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				for (Map.Entry<String, MoPubInterstitial> entry : interstitialByPlacement.entrySet()) {
					if (entry.getValue().isReady()) {
						interstitialStates.put(entry.getKey(), 1);
					}
					else {
						interstitialStates.put(entry.getKey(), 0);
					}
				}
			}
		});
			
	}
	
	/**
	 * Drops heads of readyInterstitials that are no longer ready, then reloads every interstitial
	 * when none is ready and either no round ran yet or 60 s have passed. Example: a round at t
	 * with nothing loaded blocks further rounds until t + 60000 unless a failure clears the time
	 * first.
	 */
	public void loadInterstitials () {
		if (readyInterstitials == null || interstitialViews == null) return;
		Boolean valid = readyInterstitials.size() > 0;
		Boolean ready = false;
		if (valid) {
			while (readyInterstitials.size() > 0) {
				ready = readyInterstitials.get(0).isReady();
				if (ready) break;
				interstitialLoadTime = 0;
				readyInterstitials.remove(0);
			}
		}
		if ((interstitialLoadTime == 0 || (System.currentTimeMillis() - interstitialLoadTime >= interstitialRetryInterval))
				&& (!valid || !ready)) {
			interstitialLoadTime = System.currentTimeMillis();
			for (final MoPubInterstitial interstitial : interstitialViews) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						interstitial.load();
					}
				});
			}
		}
	}
	
	/**
	 * Loads every stored rewarded id when none is ready and the last round was over 60 s ago or
	 * was cleared to 0; the round time is set before the loads are posted.
	 */
	public void loadRewardedVideos () {
		if (rewardIds == null) return;
		if ((rewardLoadTime == 0 || (System.currentTimeMillis() - rewardLoadTime >= rewardRetryInterval))
				&& !isRewardedVideoReady()) {
			rewardLoadTime = System.currentTimeMillis();
			
			for (final String id : rewardIds) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						MoPubRewardedVideos.loadRewardedVideo(id);
					}
				});
			}
		}
	}
	
	/**
	 * Drops queue heads the SDK no longer has a video for, clearing the load time on each drop,
	 * and gives true at the first head that still has one; false before init or once the queue
	 * empties.
	 */
	public Boolean isRewardedVideoReady () {
		if (readyRewardIds == null) return false;
		if (readyRewardIds.size() > 0) {
			while (readyRewardIds.size() > 0) {
				if (MoPubRewardedVideos.hasRewardedVideo(readyRewardIds.get(0))) {
					return true;
				}
				rewardLoadTime = 0;
				readyRewardIds.remove(0);
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Returns the cached rewarded state for the placement, then refreshes it on the UI thread from
	 * the SDK; an unknown placement gives false and the refresh logs it.
	 */
	public Boolean isPlacementRewardReady (String id) {
		if (rewardPlacements == null || rewardStates == null) return false;
		Boolean result = false;
		if (rewardStates.containsKey(id)) {
			result = (rewardStates.get(id) == 0) ? false : true;
		}
		else {
			result = false;
		}
		// 检查变更
		final String placementId = id;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String unitId = rewardPlacements.get(placementId);
				if (unitId == null || unitId.isEmpty()) {
					Log.e(logTag, "wrong placement " + placementId);
					return;
				}
				if (MoPubRewardedVideos.hasRewardedVideo(unitId)) {
					rewardStates.put(placementId, 1);
				}
				else {
					rewardStates.put(placementId, 0);
				}
			}
		});
		return result;
	}
	
	/**
	 * Sets every placement's cached rewarded state on the UI thread from the SDK, 1 when a video
	 * is available for its unit and 0 otherwise.
	 */
	private void updateRewardStates () {
		if (rewardPlacements == null || rewardStates == null) return;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				for (Map.Entry<String, String> entry : rewardPlacements.entrySet()) {
					if (MoPubRewardedVideos.hasRewardedVideo(entry.getValue())) {
						rewardStates.put(entry.getKey(), 1);
					}
					else {
						rewardStates.put(entry.getKey(), 0);
					}
				}
			}
		});
			
	}
	
	/**
	 * Shows the head of readyRewardIds on the handler after isRewardedVideoReady has dropped stale
	 * heads. rewardShowing is set first, so a close reported as an interstitial dismiss still
	 * finishes the reward.
	 */
	public void showRewardedVideo () {
		if (!isRewardedVideoReady()) {
			Log.e(logTag, "reward video not fetched, cannot show");
			return;
		}
		
		Log.d(logTag, "showIncentivizedVideo");
		
		AdFacade.handler.post(new Runnable() {
			public void run() {
				
				try {
					rewardShowing = true;
					MoPubRewardedVideos.showRewardedVideo(readyRewardIds.get(0));
					rewardLoadTime = 0;
					readyRewardIds.remove(0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	/**
	 * Checks the cached state, then on the handler resolves the placement to its ad unit, marks
	 * the reward as showing, raises the overlay and shows the video. The cache drops to 0 at once;
	 * an unknown placement is logged and nothing is shown.
	 */
	public void showPlacementRewardedVideo (final String id) {
		if (!isPlacementRewardReady(id)) {
			Log.e(logTag, "reward video not fetched, cannot show");
			return;
		}
		
		Log.d(logTag, "showIncentivizedVideo");
		
		AdFacade.handler.post(new Runnable() {
			public void run() {
				
				try {
					String unitId = rewardPlacements.get(id);
					if (unitId == null || unitId.isEmpty()) {
						Log.e(logTag, "wrong placement " + id);
						return;
					}
					rewardShowing = true;
	                    showLoadingView();
					MoPubRewardedVideos.showRewardedVideo(unitId);
					if (rewardStates != null) {
						rewardStates.put(id, 0);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Reports false whatever rewarded ads are set up.
	 */
	public Boolean isRewardVideoSupported () {
		return false;
	}
	
	/**
	 * Sets up the single native ad: a second call is refused with a log. When the target is larger
	 * than the screen, the box is shrunk to fit and scaled back up. Example: screen 1080x1920,
	 * target 1200x600, scale 1 gives scaleX 1.111 and scaleY 1, so the box is laid out at 1080x540
	 * and scaled by 1.111 to about 1200x600. With no shrink needed, the target size is kept and
	 * only scale is applied.
	 */
	public void initNativeAds (String id, int targetWidth, int targetHeight, float scale) {
		if (nativeLoader != null) {
			Log.e(logTag, "already initNativeAds, cannot repeat init!");
			return;
		}
		initSdk(id);
		int needScale = 0;
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		
		float scaleX = scale;
		float scaleY = scale;
		if (size.x < targetWidth) {
			needScale = 1;
			scaleX = targetWidth * scale / size.x;
		}
		if (size.y < targetHeight) {
			needScale = 1;
			scaleY = targetHeight * scale / size.y;
		}
		
		float maxScale = Math.max(scaleX, scaleY);
		
		if (needScale != 0) {
			// The axis that overflows more is pinned to the screen size and the other axis is
			// shrunk by the same ratio to keep the aspect.
			if (scaleX > scaleY) {
				targetWidth = size.x;
				targetHeight = (int)(targetHeight * scale / maxScale);
			}
			else {
				targetHeight = size.y;
				targetWidth = (int)(targetWidth * scale / maxScale);
			}
		}
		
		RelativeLayout nativeContainer = new RelativeLayout(activity.getApplicationContext());
		RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
															RelativeLayout.LayoutParams.MATCH_PARENT);
		// The outer container covers the window and stays hidden until showNativeAd.
		activity.addContentView(nativeContainer, containerParam);
		
		nativeAdContainer = new RelativeLayout(activity.getApplicationContext());
		RelativeLayout.LayoutParams rawPrams = new RelativeLayout.LayoutParams(targetWidth,
																			   targetHeight);
		rawPrams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		nativeAdContainer.setBackgroundColor(Color.WHITE);
		nativeContainer.addView(nativeAdContainer, rawPrams);

		nativeAdContainer.setScaleX(maxScale);
		nativeAdContainer.setScaleY(maxScale);
		
		nativeContainerView = nativeContainer;
		nativeContainerView.setVisibility(View.GONE);
		
		nativeLoader = new MoPubNative(activity, id, new MoPubNative.MoPubNativeNetworkListener() {
			
			@Override
			public void onNativeLoad(NativeAd nativeAd) {
				Log.d(logTag, "onNativeLoad!");
				nativeLoaded = true;
				nativeRequestAllowed = false;
				nativeFailCount = 0;
				nativeLoadTime = System.currentTimeMillis();
				
				nativeAdContainer.removeAllViews();
				
				AdapterHelper adHelper = new AdapterHelper(activity, 0, 3);
				View adUnit = adHelper.getAdView(null, (ViewGroup)activity.findViewById(android.R.id.content),
																 nativeAd, new ViewBinder.Builder(0).build());
				nativeAdContainer.addView(adUnit);
			}
			
			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				Log.d(logTag, "onNativeFail!" +  errorCode.toString());
				nativeLoaded = false;
				nativeRequestAllowed = true;
				++nativeFailCount;
			}
		});
		
		// Create the native renderers and register them.
		staticNativeRenderer = new MoPubStaticNativeAdRenderer(
				new ViewBinder.Builder(R.layout.native_ad_list_item)
				.titleId(R.id.native_title)
				.textId(R.id.native_text)
				.mainImageId(R.id.native_main_image)
				.iconImageId(R.id.native_icon_image)
				.callToActionId(R.id.native_cta)
				.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
				.build());

		videoNativeRenderer = new MoPubVideoNativeAdRenderer(
				new MediaViewBinder.Builder(R.layout.video_ad_list_item)
				.titleId(R.id.native_title)
				.textId(R.id.native_text)
				.mediaLayoutId(R.id.native_media_layout)
				.iconImageId(R.id.native_icon_image)
				.callToActionId(R.id.native_cta)
				.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
				.build());

		googlePlayNativeRenderer = new GooglePlayServicesAdRenderer(
				new MediaViewBinder.Builder(R.layout.native_ad_list_item)
				.titleId(R.id.native_title)
				.textId(R.id.native_text)
				.mediaLayoutId(R.id.native_media_layout)
				.iconImageId(R.id.native_icon_image)
				.callToActionId(R.id.native_cta)
				.privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
				.build());

		facebookNativeRenderer = new FacebookAdRenderer(
				new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item)
				.titleId(R.id.native_title)
				.textId(R.id.native_text)
				.mediaViewId(R.id.native_media_layout)
				.adIconViewId(R.id.native_icon_image)
				.callToActionId(R.id.native_cta)
				.adChoicesRelativeLayoutId(R.id.native_privacy_information_icon_image)
				.build());

		// All four renderers are registered on the same loader, so a loaded ad can be rendered by
		// any of them.
		nativeLoader.registerAdRenderer(staticNativeRenderer);
		nativeLoader.registerAdRenderer(videoNativeRenderer);
		nativeLoader.registerAdRenderer(googlePlayNativeRenderer);
		nativeLoader.registerAdRenderer(facebookNativeRenderer);
		
		EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
				RequestParameters.NativeAdAsset.TITLE,
				RequestParameters.NativeAdAsset.TEXT,
				RequestParameters.NativeAdAsset.ICON_IMAGE,
				RequestParameters.NativeAdAsset.MAIN_IMAGE,
				RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
		nativeRequestParams = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
		
		// Runs for the life of the process: every 5 s, while online and past the init delay, it
		// sends one native request when shouldRequestNativeAd allows it.
		new Thread() {
			
			@Override
			public void run() {
//				恒久进行尝试即可
				super.run();
				while (true) {
					try {
						if (AdPlugIn.isNetworkConnected() != 0 && initDelayElapsed) {
							if (shouldRequestNativeAd() && nativeLoader != null) {
								// Blocking requests before sending stops later passes from sending
								// again while this one is pending.
								nativeRequestAllowed = false;
								nativeRequestTime = System.currentTimeMillis();
								nativeLoader.makeRequest(nativeRequestParams);
							}
						}
						
						Thread.sleep(nativeLoadDelayMs);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}.start();
		
	}
	
	/**
	 * True when requests are allowed and the backoff has passed since the last request. Example:
	 * nativeFailCount 2 needs 15000 ms; a count of 9 is clamped to the last step, 60000 ms.
	 */
	private Boolean shouldRequestNativeAd() {
		Boolean result = false;
		if (nativeRequestAllowed) {
			long curTime = System.currentTimeMillis();
			Integer needIndex = nativeFailCount;
			if (needIndex >= nativeBackoffSteps.size()) {
				needIndex = Math.max(0, nativeBackoffSteps.size() - 1);
			}
			
			Integer retryDelay = nativeBackoffSteps.get(needIndex);
			
			if (curTime - nativeRequestTime >= retryDelay) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the flag set by the native listener; no SDK call is made.
	 */
	public Boolean isNativeLoaded () {
		return nativeLoaded;
	}
	
	/**
	 * Makes the native container visible only when an ad has loaded and the container exists;
	 * setVisibility is called directly, so callers must be on the UI thread.
	 */
	public void showNativeAd () {
		if (!isNativeLoaded()) {
			return;
		}
		if (nativeContainerView != null) {
			nativeContainerView.setVisibility(View.VISIBLE);
		}
		else {
			return;
		}
		// Marking the ad shown lets checkNativeAdTimeout release it for a new request once it
		// expires.
		nativeShown = true;
	}
	
	public void hideNativeAd () {
		if (nativeContainerView != null) {
			nativeContainerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Converts the millisecond hide interval to seconds: the default 60000 passes 60.
	 */
	public void updateNativeAdVisibility () {
		checkNativeAdTimeout((int)nativeHideInterval/1000);
	}

	/**
	 隐藏原生广告视图；自加载起超过指定秒数后，重置已展示的原生广告状态以便重新请求
	 @param time 秒数
	 */
	public void checkNativeAdTimeout(int time) {
		if (nativeContainerView != null) {
			// Example: time 60 with a load 30 s ago only hides the view. Once 60 s have passed, or
			// if nothing has loaded yet, the view is hidden and a shown ad is released for a new
			// request.
			if (nativeLoadTime != 0 && (System.currentTimeMillis() - nativeLoadTime < time*1000)) {
				hideNativeAd();
				return;
			}
			
			nativeContainerView.setVisibility(View.GONE);
			if (nativeShown) {
				nativeShown = false;
				nativeLoaded = false;
				nativeRequestAllowed = true;
			}
		}
	}
    
	/**
	 * Does nothing unless AdPlugIn enables the overlay. Builds it on first use, then resets the
	 * timeout to 3 s and stamps the shown time, which arms the timeout checks in both polling
	 * threads. Both show paths call it from the AdFacade.handler runnables.
	 */
	private void showLoadingView() {
		if (!AdPlugIn.getIsUseLoadingView()) {
			return;
		}
		if (loadingLayout == null) {
			WfLoadingView wfLoadingView = new WfLoadingView(activity);
			
			loadingLayout = new RelativeLayout(activity.getApplicationContext());
			RelativeLayout.LayoutParams rawPrams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																				   RelativeLayout.LayoutParams.MATCH_PARENT);
			
			rawPrams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rawPrams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																						 RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			viewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			
			loadingLayout.addView(wfLoadingView, viewParams);
			
			loadingLayout.setVisibility(View.GONE);
			// Clickable, so taps on the overlay do not reach the game below it.
			loadingLayout.setClickable(true);
			loadingLayout.setBackgroundColor(Color.BLACK);
			loadingLayout.setAlpha((float) 0.9);
			
			loadingTextView = new TextView(activity);
			if (loadingText == null || loadingText.isEmpty()) {
				loadingTextView.setText("loading");
			}
			else {
				loadingTextView.setText(loadingText);
			}
			loadingTextView.setTextColor(Color.WHITE);
			loadingTextView.setTextSize(20);
			
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																						 RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			
			RelativeLayout relativeLayout = new RelativeLayout(activity.getApplicationContext());
			// The empty red layout is the anchor the label is placed below, 50 px down.
			relativeLayout.setId(R.id.loadingid);
			relativeLayout.setBackgroundColor(Color.RED);
			loadingLayout.addView(relativeLayout, textParams);
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params1.addRule(RelativeLayout.BELOW, relativeLayout.getId());
			params1.topMargin = 50;
			
			loadingLayout.addView(loadingTextView, params1);
			
			activity.addContentView(loadingLayout, rawPrams);
		}

		loadingViewTimeout = 3000;
		loadingViewShownTime = System.currentTimeMillis();
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores the text for the first overlay build and, if the label already exists, updates it on
	 * the UI thread.
	 */
	public void setLoadingText(final String text) {
		loadingText = text;
		if (loadingTextView != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (loadingTextView != null) {
						loadingTextView.setText(text);
					}
				}
			});
		}
	}

	/**
	 * The shown time is cleared at once, which stops the timeout checks; the view itself is hidden
	 * later on the UI thread.
	 */
	private void hideLoadingView() {
		loadingViewShownTime = 0;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.GONE);
				}
            }
        });
	}
	
	/**
	 * Takes effect for the placement fallback when set before initPlacementInterstitials, or at
	 * the next interstitial poll pass after it.
	 */
	public void setAdmobInterstitialId (String adId) {
		admobInterstitialId = adId;
	}
	
	/**
	 * Sets up the standalone AdMob interstitial and requests one ad right away. It is nulled on
	 * close and nothing here requests again, so another ad needs another call to this method.
	 */
	public void initAdmobInterstitial (String appId, String interstitialId) {
		MobileAds.a(activity, appId);
		admobStandaloneInterstitial = new InterstitialAd(activity);
		admobStandaloneInterstitial.a(interstitialId);
		admobStandaloneInterstitial.a(new AdListener() {
			
			@Override
			public void onAdClosed() {
				Log.d(logTag, "admob interstitial ad closed");
				// Closing it restarts the interstitial cooldown shared with the MoPub
				// interstitials.
				interstitialShowTime = System.currentTimeMillis();
				admobStandaloneInterstitial = null;
				notifyAdHidden();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(logTag, "admob interstitial ad load failed");
				notifyAdFetchFailed();
			}
			
			@Override
			public void onAdLeftApplication() {
				Log.d(logTag, "admob interstitial ad leftapp");
			}
			
			@Override
			public void onAdLoaded() {
				Log.d(logTag, "admob interstitial ad loaded");
				notifyAdFetchSucceeded();
			}
			
			@Override
			public void onAdOpened() {
				Log.d(logTag, "admob interstitial ad opened");
				notifyAdShown();
			}
			
        });
		admobStandaloneInterstitial.a(new AdRequest.Builder().a());
	}
	
	/**
	 * Returns 1 or 0 from the standalone interstitial's own check, and 0 when it is null.
	 */
	public int checkAdmobInterstitialReady () {
		if (admobStandaloneInterstitial != null) {
			return admobStandaloneInterstitial.a() ? 1 : 0;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Does nothing if the standalone interstitial is null, for example after it has closed; clears
	 * rewardShowing before showing.
	 */
	public void showAdmobInterstitial () {
		if (admobStandaloneInterstitial != null) {
			rewardShowing = false;
			admobStandaloneInterstitial.c();
		}
	}
	
	/**
	 * Starts game audio through the native Cocos2d-x call or the Unity callback, chosen by
	 * AdPlugIn.call_type; a missing Unity callback or unset call type is only logged.
	 */
	private void playGameAudio()
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			AdPlugIn.nativeStartAudio();
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.startAudio();
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	/**
	 * Mirror of playGameAudio that stops game audio through the same dispatch.
	 */
	private void stopGameAudio()
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			AdPlugIn.nativeFinishAudio();
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.finishAudio();
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	/**
	 * This and the notify helpers below share one dispatch: the native call for
	 * CALLTYPE_CALLBYCOCOS2DX, the Unity callback for CALLTYPE_CALLBYUNITY, and only a log when
	 * the callback is null or no call type is set.
	 */
	private void notifyAdShown()
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			AdPlugIn.nativeShowAd();
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.showAd();
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	private void notifyAdHidden()
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			AdPlugIn.nativeHideAd();
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.hideAd();
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	private void notifyAdClicked()
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			AdPlugIn.nativeClickAd();
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.clickAd();
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	private void notifyAdFetchFailed()
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativeFetchFailedAd();
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.fetchFailedAd();
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else {
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	private void notifyAdFetchSucceeded()
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativeFetchSuccessdAd();
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.fetchSucceededAd();
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else {
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	/**
	 * info is the rewarded ad unit id, or an empty string when the reward is finished from an
	 * interstitial dismiss.
	 */
	private void notifyRewardFinished(String info)
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativeFinishReward(info);
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.finishReward(info);
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else {
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	/**
	 * info is the ad unit id of the rewarded video that closed early or failed to play.
	 */
	private void notifyRewardNotFinished(String info)
	{
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativeNotFinishReward(info);
		}
		else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null)
			{
				AdPlugIn.callbackinterfaceforunity.notFinishReward(info);
			}
			else
			{
				Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else {
			Log.e("AdvertiseClass", "NO CALL TYPE");
		}
	}
	
	//=================================不需要用的用到activity生命周期的接口========================================
	public void	onResume() {
	}
	public void	onPause() {
	}
	public void	onStart() {}
	public void onStop() {
	}
}
