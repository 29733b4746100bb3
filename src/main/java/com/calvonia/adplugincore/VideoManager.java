/*
 * Prepares one looping MediaPlayer at a time and opens VideoActivity with the stored size and app
 * name. Each prepare method releases any earlier player, sets a data source from an app asset or a
 * URL, and prepares asynchronously. The asset-based methods set ready when preparation finishes,
 * while prepareStreamVideo moves state to 2. InterstitialManager reads and writes state to choose
 * between a remote video and a promotion. launchRemoteVideo and showVideo notify AdFacade's
 * listener.
 */
package com.calvonia.adplugincore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

import com.calvonia.promotion.VideoActivity;

import java.io.IOException;

public class VideoManager {

	Activity activity;
	private static VideoManager instance = null;
	public MediaPlayer player = null;
	/**
	 * Set true by the prepared callbacks of prepareLocalVideo and prepareRemoteVideo, and
	 * launchLocalVideo and showVideo open a video only when it is true.
	 */
	public boolean ready = false;
	public int state = 0;// 0 : initial, 1: promotion shown, 2: remote video ready, 3 : promotion preloaded
	private int width = 0;
	private int height = 0;
	private String appName;
	
	public static VideoManager getInstance() 
	{
		if (instance == null) instance = new VideoManager();
		return instance;
	}
	
	public void prepareLocalVideo(Activity activity, String url, int width,int height) 
	{
        this.activity = activity;
        this.width = width;
        this.height = height;
        
		// Releasing the earlier player before replacing it means only the newest preparation holds
		// a player.
		if (player != null) player.release();
		player = new MediaPlayer();
		player.setLooping(true);

		try {
			// The url is an asset path opened from the app's assets, and the descriptor's offset
			// and length pick the file out of the package.
			AssetFileDescriptor assetFileDescriptor = this.activity.getAssets().openFd(url);
		    // On a data source failure the player is left unprepared and prepareAsync is not called.
		    player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

	    // Registering the listener before prepareAsync ensures the prepared callback is not
	    // missed.
	    player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				ready = true;
			}
		});
	    player.prepareAsync();
	}
	
	public void prepareStreamVideo(Activity activity, String appname,String url, int width,int height) 
	{
        this.activity = activity;
        this.appName = appname; 
        this.width = width;
        this.height = height;
		
		if (player != null) player.release();
		player = new MediaPlayer();
		player.setLooping(true);

		try {
			// Here url goes straight to the player, so it can name a network stream.
			player.setDataSource(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

	    player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				// A shown promotion (state 1) keeps priority. Otherwise the stream becomes ready,
				// so state 0 or 3 becomes 2.
				if (1 != state) state = 2;
			}
		});
	    player.prepareAsync();
	}

	public void launchRemoteVideo() 
	{
		// Checks neither ready nor state. Its callers in InterstitialManager check video state 2
		// first.
		Intent intent = new Intent(this.activity.getApplicationContext(), VideoActivity.class);
		intent.putExtra("LocalVideo", false);
		intent.putExtra("appname", appName);
		intent.putExtra("videowidth", width);
		intent.putExtra("videoheight", height);
		this.activity.startActivity(intent);

	    if (AdFacade.listener != null) 
	    {
	    	AdFacade.listener.onVideoOpened();
	        AdFacade.listener.onVideoDisplayed(appName);
	    }
	}

	/**
	 * Uses the same asset-based preparation as prepareLocalVideo, but also stores appName for the
	 * launch extras.
	 */
	public void prepareRemoteVideo(Activity activity, String appname, String url, int width,int height) 
	{
        this.activity = activity;
        this.appName = appname; 
        this.width = width;
        this.height = height;
        
		if (player != null) player.release();
		player = new MediaPlayer();
		player.setLooping(true);

		try {
			AssetFileDescriptor assetFileDescriptor = this.activity.getAssets().openFd(url);
		    player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

	    player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) 
			{
				ready = true;
			}
		});
	    player.prepareAsync();
	}

	public void launchLocalVideo() 
	{
		// Does nothing until the prepared callback has set ready.
		if(ready) {
			Intent intent = new Intent(this.activity.getApplicationContext(), VideoActivity.class);
			intent.putExtra("LocalVideo", true);
			intent.putExtra("videowidth", width);
			intent.putExtra("videoheight", height);
			this.activity.startActivity(intent);
		}
	}
	
	public void showVideo()
	{
	    // Opens the video with LocalVideo false and notifies the listener, like launchRemoteVideo,
	    // but it is gated on ready rather than on state.
	    if(ready) 
	    {
			Intent intent = new Intent(activity.getApplicationContext(), VideoActivity.class);
			intent.putExtra("LocalVideo", false);
			intent.putExtra("appname", appName);
			intent.putExtra("videowidth", width);
			intent.putExtra("videoheight", height);
			activity.startActivity(intent);

		    if (AdFacade.listener != null) 
		    {
		    	AdFacade.listener.onVideoOpened();
		        AdFacade.listener.onVideoDisplayed(appName);
		    }
	    }
	}
}
