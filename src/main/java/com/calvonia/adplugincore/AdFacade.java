/*
 * Gives one entry point that forwards ad calls to the interstitial, app wall and video singletons
 * and to the promotion helpers. initialize stores the activity and passes it to the interstitial
 * and app wall managers, so it comes before the calls that rely on them. The static listener is
 * shared: the interstitial and video managers call it when they open their screens.
 */
package com.calvonia.adplugincore;

import android.app.Activity;
import android.os.Handler;

import com.calvonia.promotion.PromotionUtil;

public class AdFacade 
{
	private static AdFacade instance = null;
    public static Handler handler = new Handler();
    public static AdListener2 listener = null;
	private Activity activity = null;
	
	public static AdFacade getInstance() 
	{
		if (instance == null) instance = new AdFacade();
		return instance;
	}
	
	/**
	 * Static, so the app wall and exit screens can be closed without an instance.
	 */
	public static void closeOverlays()
	{
		AppWallManager.closeScreens();
	}
	
	public void loadAppWall(int orientation) 
	{
		AppWallManager.getInstance().loadAppWall(orientation);
	}
	
	public void initialize(Activity activity)
	{
		this.activity = activity;
		InterstitialManager.getInstance().initialize(activity);
		AppWallManager.getInstance().initialize(activity);
	}

	public void prepareRemoteVideo(Activity activity, String appname, String url, int width,int height) 
	{
		VideoManager.getInstance().prepareRemoteVideo(activity, appname, url, width, height);
	}
	
	public void setListener(AdListener2 listener)
	{
		// Only the first non-null listener is kept, and later calls with a different listener
		// change nothing.
		if (AdFacade.listener == null) AdFacade.listener = listener;
	}
	
	public void showPromotion(String pkgName) 
	{
		PromotionUtil.openMarketDetails(this.activity, pkgName);
	}

	public void loadInterstitial(String appname, int interstitialType) 
	{
		InterstitialManager.getInstance().loadInterstitial(appname, interstitialType);
	}

	public void prepareLocalVideo(String url, int width,int height) 
	{
		// Uses the activity stored by initialize, while prepareRemoteVideo takes one as an
		// argument.
		VideoManager.getInstance().prepareLocalVideo(this.activity, url, width, height);
	}

	public void startPromotionActivity(String imagepath, String pkgname,int showInstallAnimation) 
	{
		InterstitialManager.getInstance().startPromotionActivity(imagepath, pkgname, showInstallAnimation);
	}
	
	public void onPause() {
	}

	public void preloadInterstitial(String appname, int interstitialType) 
	{
		InterstitialManager.getInstance().preloadInterstitial(appname, interstitialType);
	}
	
    public void preloadPromotion() 
    {
    	InterstitialManager.getInstance().preload();
    }
	
    public boolean isPromotionReady() 
    {
    	return InterstitialManager.getInstance().isReady();
    }
    
    public void showInterstitial() 
    {
    	InterstitialManager.getInstance().show();
    }

	public boolean isAppWallReady() 
	{
		return AppWallManager.getInstance().isReady();
	}

	public void showAppWall() 
	{
		AppWallManager.getInstance().show();
	}

	public void showExitAd() 
	{
		AppWallManager.getInstance().showExit();
	}
    
    public void showOffers() 
    {
    	PromotionUtil.openMarketSearch(this.activity);
    }
    
    public boolean isVideoReady()
    {
    	// Reads the ready flag that the asset-based video preparations set once the player is
    	// prepared.
    	return VideoManager.getInstance().ready;
    }
	
    public void showLocalVideo()
    {
    	VideoManager.getInstance().launchLocalVideo();
    }

    public boolean isVideoLoaded()
    {
    	// Returns the same flag as isVideoReady.
    	return VideoManager.getInstance().ready;
    }
	
    public void showVideo()
    {
    	VideoManager.getInstance().showVideo();
    }

}
