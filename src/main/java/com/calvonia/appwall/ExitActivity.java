/*
 * Shows a standalone exit confirmation with yes and no buttons. Yes finishes the screen, pauses
 * AdFacade and tells its listener the app is exiting. No and the back key finish with a fade-out
 * and report the wall as closed. A static reference to the newest screen lets closeExitActivity
 * finish it from elsewhere, and onDestroy clears that reference only when it still points to the
 * screen being destroyed.
 */
package com.calvonia.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calvonia.adplugincore.AdFacade;
import com.calvonia.adplugincore.ResourceHelper;

public class ExitActivity extends Activity {
	
	private static Activity instance = null;
	
	private void closeWithFade() {
		ExitActivity.this.finish();
		ExitActivity.this.overridePendingTransition(
				0,
				ResourceHelper.getResourceId(getApplicationContext()
						.getPackageName(), "anim", "fade_out"));
		if (AdFacade.listener != null) {
			AdFacade.listener.onAppWallClosed();
		}
	}
	
	/**
	 * Finishes only this screen; leaving the app is left to the listener's onAppExit.
	 */
	private void exitApp() {
		ExitActivity.this.finish();
		AdFacade.getInstance().onPause();
		if (AdFacade.listener != null) {
			AdFacade.listener.onAppExit();
		}
	}
	
	public static void closeExitActivity() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}
	
	/**
	 * Same steps as closeWithFade.
	 */
	@Override
	public void onBackPressed() {
		ExitActivity.this.finish();
		ExitActivity.this.overridePendingTransition(
				0,
				ResourceHelper.getResourceId(getApplicationContext()
						.getPackageName(), "anim", "fade_out"));
		if (AdFacade.listener != null) {
			AdFacade.listener.onAppWallClosed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		int layoutRes = ResourceHelper.getResourceId(getApplicationContext()
				.getPackageName(), "layout", "exit");

		this.setContentView(layoutRes);
		
		ImageView exitYesButton = (ImageView) this
				.findViewById(ResourceHelper.getResourceId(
						getApplicationContext().getPackageName(), "id",
						"exityes"));
		exitYesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				exitApp();
			}
		});

		ImageView exitNoButton = (ImageView) this
				.findViewById(ResourceHelper.getResourceId(
						getApplicationContext().getPackageName(), "id",
						"exitno"));
		exitNoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				closeWithFade();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) instance = null;
	}

}
