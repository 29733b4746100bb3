/*
 * Plays a video through the shared VideoManager player on a SurfaceView. The view is sized to fit
 * 90% of the screen with the video's aspect ratio and has a close button at its top-right corner.
 * onResume rebuilds the layout with showVideo, playback starts when the surface is created, and
 * onPause pauses it. A remote video, with localVideo false, can be tapped to open the market page
 * for appName, and closing it stops, releases and clears the shared player. A local video is
 * paused and rewound to 0 instead, so the player stays usable. The listener hears a video or a
 * local-video close depending on the mode.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.calvonia.adplugincore.AdFacade;
import com.calvonia.adplugincore.ResourceHelper;
import com.calvonia.adplugincore.VideoManager;

public class VideoActivity extends Activity {

	/**
	 * Set only for remote videos; it names the package opened in the market on tap.
	 */
	private String appName = "";
	private View closeButton;
	private boolean localVideo = false;
	/**
	 * Both come from intent extras with 0 as the default, and they drive the fit in showVideo and
	 * in the pre-draw listener.
	 */
	private int videoWidth;
	private int videoHeight;

	

	private void showVideo() {
		// Called on every resume, so views and their listeners are created again each time.
		setContentView(ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "layout", "video"));
		SurfaceView sv = (SurfaceView) this.findViewById(ResourceHelper.getResourceId(getApplicationContext()
				.getPackageName(), "id", "videosurface"));
		SurfaceHolder holder = sv.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			// Attaches the shared player to each newly created surface and starts it; the player
			// must already be prepared and not null by then.
			public void surfaceCreated(SurfaceHolder holder) {
				VideoManager.getInstance().player.setDisplay(holder);
				VideoManager.getInstance().player.start();

			}

			public void surfaceDestroyed(SurfaceHolder holder) {

			}
		});
		// deprecated since API level 11
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		Display currentScreen = getWindowManager().getDefaultDisplay();
		int displayWidth = currentScreen.getWidth();
		int displayHeight = currentScreen.getHeight();

		int scaledDisplayWidth = (int) (displayWidth * 0.9);
		int scaledImageHeight = (int) (displayHeight * 0.9);

		int scaledBitmapWidth, scaledBitmapHeight;
		
		// Same fit as the banner. Example: 1080x1920 screen gives box 972x1728; a 1280x720 video
		// gives 972*720/1280 = 546.75 < 1728, so 972x546 with left margin 54 and top margin 687.
		if (((float) scaledDisplayWidth * videoHeight) / (float) videoWidth < scaledImageHeight) {
			scaledBitmapHeight = (int) ((float) videoHeight * scaledDisplayWidth / (float) videoWidth);
			scaledBitmapWidth = scaledDisplayWidth;

		} else {
			scaledBitmapWidth = (int) ((float) videoWidth * scaledImageHeight / (float) videoHeight);
			scaledBitmapHeight = scaledImageHeight;

		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledBitmapWidth, scaledBitmapHeight);
		params.gravity = Gravity.TOP;
		params.leftMargin = (displayWidth - scaledBitmapWidth) / 2;
		params.topMargin = (displayHeight - scaledBitmapHeight) / 2;
		sv.setLayoutParams(params);

		// Local videos get no tap action, so they never open the market.
		if (!localVideo) {
			sv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					installFromVideo();
				}
			});
		}


		closeButton = this.findViewById(ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "id", "closeBtn"));
		// First placement only, 1/8 of the video width; the pre-draw listener later replaces it
		// with a side of 1/8 of the box width.
		FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(scaledBitmapWidth / 8, scaledBitmapWidth / 8);

		// Runs before drawing to align the button to the video's top-right corner; the listener
		// removes itself so it runs once per setup.
		closeButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				closeButton.getViewTreeObserver().removeOnPreDrawListener(this);

				Display currentScreen = getWindowManager().getDefaultDisplay();
				int displayWidth = currentScreen.getWidth();
				int displayHeight = currentScreen.getHeight();


				int scaledDisplayWidth = (int) (displayWidth * 0.9);
				int scaledImageHeight = (int) (displayHeight * 0.9);

				FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(scaledDisplayWidth / 8, scaledDisplayWidth / 8);

				int scaledBitmapWidth, scaledBitmapHeight;
				if (((float) scaledDisplayWidth * videoHeight) / (float) videoWidth < scaledImageHeight) {
					scaledBitmapHeight = (int) ((float) videoHeight * scaledDisplayWidth / (float) videoWidth);
					scaledBitmapWidth = scaledDisplayWidth;
				} else {
					scaledBitmapWidth = (int) ((float) videoWidth * scaledImageHeight / (float) videoHeight);
					scaledBitmapHeight = scaledImageHeight;
				}

				cp.gravity = Gravity.TOP;
				// Video left edge plus its width minus the button width puts the button flush with
				// the video's right edge.
				cp.leftMargin = (displayWidth - scaledBitmapWidth) / 2 + scaledBitmapWidth  - cp.width;
				cp.topMargin = (displayHeight - scaledBitmapHeight) / 2;

				closeButton.setLayoutParams(cp);

				return true;
			}
		});

		closeButton.setLayoutParams(cp);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeVideo();
			}
		});
		
		View validateBtn = findViewById(ResourceHelper
				.getResourceId(getApplicationContext().getPackageName(), "id", "validateBtn"));

		validateBtn.setVisibility(View.GONE);
		
		View videoFrame = findViewById(ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "id", "videoFrame"));

		if (videoFrame != null) {
			int animationResourceId = ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "anim", "popup");
			// A zero id is treated as a missing animation, so the frame shows without one.
			if (animationResourceId != 0) {
				videoFrame.setAnimation(AnimationUtils.loadAnimation(this, animationResourceId));
			}
		}
	}

	private void installFromVideo() {
		// Ignores a second tap while finishing, since the first one already cleared the shared
		// player.
		if (isFinishing()) return;
		PromotionUtil.openMarketDetails(this, appName);
		finish();

		VideoManager.getInstance().player.stop();
		VideoManager.getInstance().player.release();
		// Cleared so that onPause and other users of VideoManager see that no player is left.
		VideoManager.getInstance().player = null;

		if (AdFacade.listener != null) {
			AdFacade.listener.onVideoClicked();
			AdFacade.listener.onVideoInstall(appName);
		}
	}

	private void closeVideo() {
		if (isFinishing()) return;
		finish();

		if (!localVideo) {
			VideoManager.getInstance().player.stop();
			VideoManager.getInstance().player.release();
			VideoManager.getInstance().player = null;
		} else {
			// Pause and rewind keep the player ready to show the local video again from the start.
			VideoManager.getInstance().player.pause();
			VideoManager.getInstance().player.seekTo(0);
		}
		overridePendingTransition(0, ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "anim", "fade_out"));

		if (!localVideo) {
			if (AdFacade.listener != null) {
				AdFacade.listener.onVideoClosed();
			}
		} else {
			if (AdFacade.listener != null) {
				AdFacade.listener.onLocalVideoClosed();
			}
		}
		
		
		
	}

	@Override
	public void onBackPressed() {
		// Same steps as closeVideo, so back is reported as a close.
		if (isFinishing()) return;
		finish();

		if (!localVideo) {
			VideoManager.getInstance().player.stop();
			VideoManager.getInstance().player.release();
			VideoManager.getInstance().player = null;
		} else {
			VideoManager.getInstance().player.pause();
			VideoManager.getInstance().player.seekTo(0);
		}
		overridePendingTransition(0, ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "anim", "fade_out"));

		if (!localVideo) {
			if (AdFacade.listener != null) {
				AdFacade.listener.onVideoClosed();
			}
		} else {
			if (AdFacade.listener != null) {
				AdFacade.listener.onLocalVideoClosed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The mode is read once per creation; appName stays "" for local videos.
		localVideo = getIntent().getBooleanExtra("LocalVideo", false);
		if (!localVideo) {
			appName = getIntent().getStringExtra("appname");
		}
		videoWidth = getIntent().getIntExtra("videowidth", 0);
		videoHeight = getIntent().getIntExtra("videoheight", 0);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The null check matters because the close paths clear the player before the activity
		// reaches onPause.
		if (VideoManager.getInstance().player != null && VideoManager.getInstance().player.isPlaying()) {
			VideoManager.getInstance().player.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is built here rather than in onCreate, so it is set up again after every
		// pause.
		showVideo();
	}
}
