/*
 * Runs interstitial promotions in two modes kept apart by state. Load-and-show (1) shows a
 * campaign as soon as it is ready, and preload (2) keeps a loaded campaign until show. The first
 * mode entered fixes it, because each entry checks state and ignores calls from the other mode,
 * and nothing here returns state to 0. It also coordinates with VideoManager.state: a ready remote
 * video (2) takes priority over the promotion, and a finished preload sets video state 3.
 */
package com.calvonia.adplugincore;

import android.app.Activity;
import android.content.Intent;

import com.calvonia.promotion.Promotion;
import com.calvonia.promotion.PromotionActivity;
import com.calvonia.promotion.PromotionUtil;

public class InterstitialManager 
{
	private static InterstitialManager instance = null;
	private Activity activity = null;
	private Promotion promotion = null;
	private int state = 0; //0: initial, 1: load and show, 2: preload
	private Promotion preloaded = null;
	/**
	 * True from the moment preloadInterstitial starts a fetch until the preload listener reports
	 * ready or error, which blocks overlapping fetches.
	 */
	private boolean loading = false;

	public static InterstitialManager getInstance() 
	{
		if (instance == null) instance = new InterstitialManager();
		return instance;
	}
	
	public void initialize(Activity activity)
	{
		this.activity = activity;
        PromotionUtil.loadPromotionCache(activity.getApplicationContext());
	}
	
	public void loadInterstitial(String appname, int interstitialType) 
	{
		if (0 == state || 1 == state)
		{
			state = 1;
			// Each call creates a new Promotion that replaces any earlier one in the field.
			promotion = new Promotion(this.activity);
        
			promotion.setListener(new Promotion.PromotionListener() {
				@Override
				public void onReady(final Promotion loaded) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A ready remote video is launched instead of the promotion. Otherwise
							// video state becomes 1, which stops a later stream preparation from
							// setting 2.
							if (2 == VideoManager.getInstance().state) VideoManager.getInstance().launchRemoteVideo();
							else 
							{
								VideoManager.getInstance().state = 1;
								if (loaded.hasPromotion())
								{
									loaded.show();
								}
							}
							promotion = null;
						}
					});
				}
				@Override
				public void onError(Promotion loaded, int errorCode) {
					promotion = null;
				}
			});
			// type 2: appname is used as the campaign url as is
			String campaignUrl = appname;
			// Types 1 and every type other than 2 format appname into one of two campaign
			// addresses, while type 2 uses appname itself as the address.
			if ( 1 == interstitialType )
				campaignUrl = String.format(ServerSettings.url("http://ads.example/iphone/pushnotification/interstitiel_android.php?app=%s"), appname);
		    else if ( 2 != interstitialType )
		    	campaignUrl = String.format(ServerSettings.url("http://203.0.113.55:12345/interstitiel_android?app=%s"), appname);
			
			promotion.loadCampaign(campaignUrl);
		}
	}
	
	public void startPromotionActivity(final String imagepath, final String pkgname,final int showInstallAnimation) 
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity.getApplicationContext(), PromotionActivity.class);
				// The image path, package and animation flag come from the caller, and the delete
				// flag is always 0 here.
				intent.putExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH", imagepath);
				intent.putExtra("com.calvonia.EXTRA_PACKAGE_NAME", pkgname);
				intent.putExtra("com.calvonia.EXTRA_IFNEEDDELETEFILE", 0);
				intent.putExtra("com.calvonia.EXTRA_SHOWINSTALLANIMATION", showInstallAnimation);
				activity.startActivity(intent);

				// Looks up fade_in by name in the app package and uses it as the enter animation,
				// with no exit animation.
				int resourceId = ResourceHelper.getResourceId(activity.getApplicationContext().getPackageName(), "anim", "fade_in");
				activity.overridePendingTransition(resourceId, 0);
			    if (AdFacade.listener != null) 
			    {
			    	AdFacade.listener.onInterstitialOpened();
			        AdFacade.listener.onPromotionDisplayed(pkgname);
			    }
			}
		});
	}
	
    public void preload() 
    {
    	// Only creates the Promotion and its listener. The fetch itself starts in
    	// preloadInterstitial.
    	if (0 == state || 2 == state)
    	{
    		state = 2;
            if (null == promotion)
            {
            	promotion = new Promotion(this.activity);                	
				promotion.setListener(new Promotion.PromotionListener() {
					@Override
					public void onReady(final Promotion loaded) {
						// The loaded promotion is kept for show, and video state becomes 3 unless
						// a remote video is already ready.
						preloaded = loaded;
						loading = false;
						if (2 != VideoManager.getInstance().state) VideoManager.getInstance().state = 3;
					}

					@Override
					public void onError(Promotion loaded, int errorCode) {
						loading = false;
						preloaded = null;
					}
				});
            }
    	}
    }

    public void preloadInterstitial(String appname, int interstitialType) 
    {
		if (0 == state || 2 == state)
		{
			state = 2;
			// While a fetch is in progress, further calls do nothing until the listener clears
			// loading.
			if (!loading)
			{
				loading = true;
				// type 2: appname is used as the campaign url as is
				String campaignUrl = appname;
				if ( 1 == interstitialType )
					campaignUrl = String.format(ServerSettings.url("http://ads.example/iphone/pushnotification/interstitiel_android.php?app=%s"), appname);
			    else if ( 2 != interstitialType )
			    	campaignUrl = String.format(ServerSettings.url("http://203.0.113.55:12345/interstitiel_android?app=%s"), appname);
				
				// Ensures the promotion exists. In preload mode nothing clears it, so later
				// fetches reuse the same object.
				if (null == promotion) preload();
				promotion.loadCampaign(campaignUrl);
			}
		}
	}
    
    public boolean isReady() 
    {
    	boolean ready = false;
		// This also moves an initial manager into preload mode, so calling isReady first rules out
		// loadInterstitial later.
		if (0 == state || 2 == state)
		{
			state = 2;
			// A ready remote video counts as ready even when no promotion is preloaded.
			if (2 == VideoManager.getInstance().state) return true;
	    	if (null == preloaded) return false;
	    	ready = preloaded.hasPromotion();
    	}
    	return ready;
    }
    
    public void show() 
    {
		if (0 == state || 2 == state)
		{
			state = 2;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread. The preloaded promotion is shown once and
					// then cleared, so the next show needs another preloadInterstitial.
					if (2 == VideoManager.getInstance().state) VideoManager.getInstance().launchRemoteVideo();
			        else if (isReady())
			        {
			        	preloaded.show();
			        	preloaded = null;
			        }
				}
			});
		}
    }
}
