/*
 * Shows a promotion banner image read from a file path passed in the intent. The image is scaled
 * to fit 90% of the screen with its aspect ratio kept and is centred, with a close button in its
 * top-right corner and an optional install button. Tapping the image or the install button opens
 * the market page for the passed package and notifies AdFacade.listener of a click and an install.
 * Close and back finish with a fade-out and report a close. Every exit goes through finish, which
 * deletes the image file unless the keep flag is set.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvonia.adplugincore.AdFacade;
import com.calvonia.adplugincore.ResourceHelper;

import java.io.File;

public class PromotionActivity extends Activity {

	private String imagePath;
	private String packageName;

	/**
	 * Read from EXTRA_IFNEEDDELETEFILE; 0 makes finish delete the image file, and any other value
	 * keeps it.
	 */
	private int keepFile = 0;
	private int showInstallAnimation = 0;
	
	/**
	 * Ratio of displayed size to the bitmap's own size, used to size the install button; it stays
	 * 1 when no bitmap loads.
	 */
	private float scale = 1f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "layout", "promotion"));

		imagePath = getIntent().getStringExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH");
		packageName = getIntent().getStringExtra("com.calvonia.EXTRA_PACKAGE_NAME");
		keepFile = getIntent().getIntExtra("com.calvonia.EXTRA_IFNEEDDELETEFILE", 0);
		showInstallAnimation = getIntent().getIntExtra("com.calvonia.EXTRA_SHOWINSTALLANIMATION", 0);
		
		assert imagePath != null && packageName != null;

		
		// loading image
		ImageView bannerImage = (ImageView) findViewById(ResourceHelper
				.getResourceId(getApplicationContext().getPackageName(), "id", "banner_image"));
		Display currentScreen = getWindowManager().getDefaultDisplay();
		int displayWidth = currentScreen.getWidth();
		int displayHeight = currentScreen.getHeight();

		// The image must fit inside a box of 90% of the screen width and height.
		int scaledDisplayWidth = (int) (displayWidth * 0.9);
		int scaledImageHeight = (int) (displayHeight * 0.9);

		// These defaults are used when the bitmap fails to load, so the buttons are laid out
		// against the whole box.
		int scaledBitmapWidth = scaledDisplayWidth, scaledBitmapHeight = scaledImageHeight;
		Bitmap bitmap = PromotionUtil.loadBitmap(imagePath);
		if (bitmap != null) {
			bannerImage.setImageBitmap(bitmap);
			// If scaling to the box width still fits in the box height, width is the limit;
			// otherwise height is. Example: screen 1000x2000 gives box 900x1800; a 600x400 bitmap
			// gives 900*400/600 = 600 < 1800, so 900x600 with scale 1.5, left margin 50 and top
			// margin 700.
			if (((float) scaledDisplayWidth * bitmap.getHeight()) / (float) bitmap.getWidth() < scaledImageHeight) {
				scaledBitmapHeight = (int) ((float) bitmap.getHeight() * scaledDisplayWidth / (float) bitmap.getWidth());
				scaledBitmapWidth = scaledDisplayWidth;

				scale = (float)scaledBitmapHeight / (float) bitmap.getHeight();
			} else {
				scaledBitmapWidth = (int) ((float) bitmap.getWidth() * scaledImageHeight / (float) bitmap.getHeight());
				scaledBitmapHeight = scaledImageHeight;

				scale = (float)scaledBitmapWidth / (float) bitmap.getWidth();
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledBitmapWidth, scaledBitmapHeight);
			params.gravity = Gravity.TOP;
			params.leftMargin = (displayWidth - scaledBitmapWidth) / 2;
			params.topMargin = (displayHeight - scaledBitmapHeight) / 2;
			bannerImage.setLayoutParams(params);
		}
		
		// loading image end

		bannerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				installApp();
			}
		});



		final int closeBtnId = ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "id", "closeBtn");
		ImageView closeBtn = (ImageView) findViewById(closeBtnId);
		// First placement only: side of 1/8 of the image width, at the bottom. The pre-draw
		// listener below replaces these params.
		FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(scaledBitmapWidth / 8, scaledBitmapWidth / 8);

		cp.gravity = Gravity.BOTTOM;
		cp.leftMargin = (displayWidth - scaledBitmapWidth) / 2;
		cp.bottomMargin = (displayHeight - scaledBitmapHeight) / 2;
		closeBtn.setLayoutParams(cp);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeBanner();
			}
		});

		// An image that could not be loaded takes the whole 90% box, so the buttons still work.
		final int bitmapHeight = bitmap != null ? bitmap.getHeight() : scaledBitmapHeight;
		final int bitmapWidth = bitmap != null ? bitmap.getWidth() : scaledBitmapWidth;

		// Runs once before drawing, to pin the button to the image's top-right corner.
		closeBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {

				ImageView closeB = (ImageView) findViewById(closeBtnId);

				// Removed first so the layout change it makes does not call it again.
				closeB.getViewTreeObserver().removeOnPreDrawListener(this);

				Display currentScreen = getWindowManager().getDefaultDisplay();
				int displayWidth = currentScreen.getWidth();
				int displayHeight = currentScreen.getHeight();


				int scaledDisplayWidth = (int) (displayWidth * 0.9);
				int scaledImageHeight = (int) (displayHeight * 0.9);

				FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(scaledDisplayWidth / 8, scaledDisplayWidth / 8);

				int scaledBitmapWidth, scaledBitmapHeight;
				// Repeats the fit from onCreate with the display size read now. Here the button
				// side is 1/8 of the box width, not of the image width.
				if (((float) scaledDisplayWidth * bitmapHeight) / (float) bitmapWidth < scaledImageHeight) {
					scaledBitmapHeight = (int) ((float) bitmapHeight * scaledDisplayWidth / (float) bitmapWidth);
					scaledBitmapWidth = scaledDisplayWidth;
				} else {
					scaledBitmapWidth = (int) ((float) bitmapWidth * scaledImageHeight / (float) bitmapHeight);
					scaledBitmapHeight = scaledImageHeight;
				}

				cp.gravity = Gravity.TOP;
				// Left edge of the image plus its width, minus the button's new width, puts
				// the button flush with the right edge.
				cp.leftMargin = (displayWidth - scaledBitmapWidth) / 2 + scaledBitmapWidth  - cp.width;
				cp.topMargin = (displayHeight - scaledBitmapHeight) / 2;

				closeB.setLayoutParams(cp);
				// true lets the pending draw go ahead.
				return true;
			}
		});

		ImageView validateBtn = (ImageView)findViewById(ResourceHelper
				.getResourceId(getApplicationContext().getPackageName(), "id", "validateBtn"));

		validateBtn.setVisibility(View.GONE);
		
		TextView btn = (TextView)findViewById(ResourceHelper
				.getResourceId(getApplicationContext().getPackageName(), "id", "installBtn"));

		if (btn != null) {
			
			if (showInstallAnimation == 0) {
				btn.setVisibility(View.GONE);
			} else {
				// Button scale works out to scale * bitmapWidth / (1.6 * displayWidth). Example:
				// scale 1.5, width 600, screen 1000 gives bmpZ 375, z about 2.667 and a scale of
				// 0.5625.
				float bmpZ = bitmapWidth / 1.6f;
				float z = displayWidth / bmpZ;
				btn.setScaleX(scale / z);
				btn.setScaleY(scale / z);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						installApp();
					}
				});
			}
		}
	}

	private void installApp() {
		// finish runs before the listener calls, so the image file is already handled when they
		// fire.
		PromotionUtil.openMarketDetails(this, packageName);
		finish();

		if (AdFacade.listener != null) {
			AdFacade.listener.onPromotionClicked();
			AdFacade.listener.onPromotionInstall(packageName);
		}

	}

	private void closeBanner() {
		finish();
		// 0 means no enter animation for the next screen; the fade_out resource animates this one
		// out.
		overridePendingTransition(0, ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "anim", "fade_out"));

		if (AdFacade.listener != null) {
			AdFacade.listener.onPromotionClosed();
		}
	}

	@Override
	public void finish() {

		// Every exit path reaches here, so this is the one place the image file is removed.
		if (keepFile == 0) {
			File f = new File(imagePath);
			f.delete();
		}

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Same steps as closeBanner, so back counts as a close for the listener.
		finish();
		overridePendingTransition(0, ResourceHelper.getResourceId(getApplicationContext().getPackageName(), "anim", "fade_out"));

		if (AdFacade.listener != null) {
			AdFacade.listener.onPromotionClosed();
		}
	}

}
