/*
 * Builds and keeps one app wall for the activity given to initialize, and shows either that wall
 * or an exit screen. loadAppWall replaces any earlier wall, picks a campaign address by
 * orientation and starts the fetch. isReady, show and showExit then depend on that wall.
 * initialize also loads the wall cache.
 */
package com.calvonia.adplugincore;

import android.app.Activity;
import android.util.Log;

import com.calvonia.appwall.AppWallActivity;
import com.calvonia.appwall.ExitActivity;
import com.calvonia.promotion.PromotionUtil;

public class AppWallManager 
{
	private static AppWallManager instance = null;
	private Activity activity = null;

	/**
	 * Null until loadAppWall runs, and each later load replaces it.
	 */
	private com.calvonia.appwall.AppWallManager appWall = null;

	public static AppWallManager getInstance() 
	{
		if (instance == null) instance = new AppWallManager();
		return instance;
	}

	public static void closeScreens()
	{
		AppWallActivity.closeAppWall();  
		ExitActivity.closeExitActivity(); 
	}

	public void loadAppWall(int orientation) 
	{
		this.appWall = new com.calvonia.appwall.AppWallManager(this.activity);
	    // Both callbacks are empty, so readiness is learned by polling isReady.
	    this.appWall.setListener(new com.calvonia.appwall.AppWallManager.AppWallListener() {					
			@Override
			public void onLoaded(com.calvonia.appwall.AppWallManager manager) {
			}
							
			@Override
			public void onError(com.calvonia.appwall.AppWallManager manager,int error) {
			}
	    });
	    // Any orientation other than 0 selects the landscape address and landscape setting, so 2
	    // behaves like 1.
	    String url = ServerSettings.url("http://203.0.113.55:12222/interstitiel_android");
	    if ( orientation == 0 )
	    	url = ServerSettings.url("http://203.0.113.55:12222/interstitiel_android");
	    else
	    	url = ServerSettings.url("http://203.0.113.55:12222/interstitiel_android_landscape");

	    // fetch campaign info from server
	    this.appWall.fetchCampaign(url);
	    
	    //orientation, 1 means landscape!
	    this.appWall.setOrientation(orientation == 0 ? 0 : 1);
	} 

	public void initialize(Activity activity) 
	{
		this.activity = activity;
        PromotionUtil.loadAppWallCache(activity.getApplicationContext());
	}

	public boolean isReady()
	{
		if ( this.appWall != null )
			return this.appWall.isReady();
		else
			return false;
	}

	public void show() 
	{
	    if (this.isReady())
	    {
	        this.appWall.show();
	    } 
	    else
	    {
	        // When the wall is not ready, including before any load, show only logs.
	        Log.e("AppWall", "app wall fetch not finished, cannot show, please try again later");
	        return;
	    }
	}

	public void showExit() 
	{
	    if (this.isReady())
	    {
	        this.appWall.showExit();
	    }  
	    else
	    {
	        // Reached whenever the wall is not ready, including before loadAppWall, when appWall
	        // is still null: a wall manager for the same activity opens the plain exit dialog.
	        new com.calvonia.appwall.AppWallManager(this.activity).showExitActivity();
	    }
	}
}
