/*
 * Shows a campaign as an app wall. The first campaign item becomes a clickable banner, and the
 * other items fill a grid that placeholder cells pad out to four. onCreate picks one of four
 * layouts from the exit and orientation extras, scales the frame to the screen, wires the close
 * and exit buttons, then starts a thread that loads bitmaps and builds the adapter. That thread
 * and the adapter never set views themselves; they post messages to handler, which sets images and
 * click targets. Clicks open a market page and report to AdFacade.listener when one is set.
 */
package com.calvonia.appwall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvonia.adplugincore.AdFacade;
import com.calvonia.adplugincore.ResourceHelper;
import com.calvonia.promotion.PromotionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppWallActivity extends Activity {
	/**
	 * Message code for a grid cell with a loaded bitmap; obj is a list holding the view, the
	 * bitmap and the package name, in that order.
	 */
	public static final int COMPLETED_LIST_ITEM = 3;
	/**
	 * Message code for a placeholder grid cell; obj is the ImageView and arg1 the drawable id.
	 */
	public static final int COMPLETED_LIST_ITEM_DEFAULT = 4;
	/**
	 * Keeps a reference to every bitmap put on screen for as long as the activity lives.
	 */
	ArrayList bitmaps = new ArrayList();
	private AppWallAdapter adapter;
	private GridView gridView;
	private ImageView backgroundView;
	/**
	 * Package of the banner item, set by the loading thread before it posts the banner message.
	 */
	private String packageName;

	/**
	 * Most recently created wall, so closeAppWall can finish it from outside the activity.
	 */
	private static Activity instance = null;

	/**
	 * Created while the activity is constructed on the main thread, so every message posted here
	 * is handled there. Codes: 0 banner bitmap, 1 placeholder banner, 2 attach adapter, 3 and 4
	 * grid cells. An exception inside is logged and that message is dropped.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (msg.what == 0) {

					bitmaps.add(msg.obj);
					backgroundView.setImageBitmap((Bitmap) msg.obj);
					backgroundView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							openApp(packageName);
						}
					});
				} else if (msg.what == COMPLETED_LIST_ITEM) {
					ArrayList list = (ArrayList) msg.obj;
					// getView can post the same cell again when the grid rebinds it; the contains
					// check keeps one entry per bitmap.
					if (!bitmaps.contains(list.get(1))) bitmaps.add(list.get(1));
					ImageView cellView = (ImageView) list.get(0);
					cellView.setImageBitmap((Bitmap) list.get(1));
					// The package rides on the view's tag, so a recycled cell opens whichever app
					// was bound to it last.
					cellView.setTag(list.get(2));
					cellView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							openApp((String) view.getTag());
						}
					});
				} else if (msg.what == 2) {
					// Attaching the adapter makes the grid call getView, which posts messages 3
					// and 4 back to this handler.
					gridView.setAdapter(adapter);
				} else if (msg.what == 1) {
					backgroundView.setImageResource(msg.arg1);
					backgroundView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							openAllApps();
						}
					});
				} else if (msg.what == COMPLETED_LIST_ITEM_DEFAULT) {
					ImageView cellView = (ImageView) msg.obj;
					cellView.setImageResource(msg.arg1);
					cellView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							openAllApps();
						}
					});
				}
			} catch (Exception e) {
				Log.e("eeeeeeeeeeeeeeee", "error");
			}
		}
	};

	/**
	 * Used by the placeholder banner and cells, which have no package of their own to open.
	 */
	private void openAllApps() {
		PromotionUtil.openMarketSearch(AppWallActivity.this);
		if (AdFacade.listener != null) {
			AdFacade.listener.onAppWallClick("WindforceAllApps");
		}
	}

	private void openApp(String appPackage) {
		PromotionUtil.openMarketDetails(AppWallActivity.this, appPackage);
		if (AdFacade.listener != null) {
			AdFacade.listener.onAppWallClick(appPackage);
		}
	}

	private void closeWithFade() {
		AppWallActivity.this.finish();
		AppWallActivity.this.overridePendingTransition(
				0,
				ResourceHelper.getResourceId(getApplicationContext()
						.getPackageName(), "anim", "fade_out"));
		if (AdFacade.listener != null) {
			AdFacade.listener.onAppWallClosed();
		}
	}

	/**
	 * Finishes only this activity; AdFacade is paused and the listener is told the app is exiting,
	 * so the actual exit is left to it.
	 */
	private void exitApp() {
		AppWallActivity.this.finish();
		AdFacade.getInstance().onPause();
		if (AdFacade.listener != null) {
			AdFacade.listener.onAppExit();
		}
	}

	private boolean exitMode;
	private int orientation;

	/**
	 * Does nothing when no wall is open, and clearing instance makes a second call a no-op.
	 */
	public static void closeAppWall() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	/**
	 * Same steps as closeWithFade: finish, play the fade-out animation, then report the close.
	 */
	@Override
	public void onBackPressed() {
		Log.d("appwalllog", "onBackPressed");
		AppWallActivity.this.finish();
		AppWallActivity.this.overridePendingTransition(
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

		exitMode = this.getIntent().getBooleanExtra("exit", false);

		// Read under the same key that AppWallManager writes; 1 selects a landscape layout.
		orientation = this.getIntent().getIntExtra("oritention", 0);

		// Exit mode with orientation 1 gives exitlandscapeappwall, exit mode alone gives
		// exitappwall, orientation 1 alone gives landscapeappwall, and anything else gives
		// appwall.
		String layoutName = "appwall";
		if (exitMode) {
			layoutName = "exitappwall";
			if (1 == orientation) {
				layoutName = "exitlandscapeappwall";
			}
		} else {
			if (1 == orientation) {
				layoutName = "landscapeappwall";
			}
		}

		int layoutRes = ResourceHelper.getResourceId(getApplicationContext()
				.getPackageName(), "layout", layoutName);

		this.setContentView(layoutRes);
		
		// 设置缩放
		
		View viewAppWallFrame = this.findViewById(ResourceHelper.getResourceId(
				getApplicationContext().getPackageName(), "id", "layout"));
		
		ViewGroup.LayoutParams layoutParams = viewAppWallFrame.getLayoutParams();
		
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		
		float fScaleX = 0.0f;
		float fScaleY = 0.0f;
		
		display.getSize(size);
		
		// Fits the frame's layout size into ninety percent of the screen. Example: a 1080 by 1920
		// screen and an 800 by 600 frame give 972/800 = 1.215 and 1728/600 = 2.88; the smaller
		// value, 1.215, keeps the whole frame on screen without distortion.
		fScaleX = (size.x * 0.9f)/(layoutParams.width);
		fScaleY = (size.y * 0.9f)/(layoutParams.height);
		
		float scale = Math.min(fScaleX, fScaleY);

		viewAppWallFrame.setScaleX(scale);
		viewAppWallFrame.setScaleY(scale);

		ImageView closeButton = (ImageView) this.findViewById(ResourceHelper
				.getResourceId(getApplicationContext().getPackageName(), "id",
						"title"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				closeWithFade();
			}
		});

		// Only the exit layouts have yes and no buttons; yes exits the app, and no closes the wall
		// like the close button.
		if (exitMode) {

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

		// Banner and grid bitmaps are loaded off the main thread, once each. This thread also
		// assigns backgroundView, adapter and gridView, which the handler reads later. The handler
		// sees them only because each is assigned before the message that uses it is sent.
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
				// The campaign arrives serialized in the intent; without it no message is sent and
				// the wall stays as the layout draws it.
				Campaign wall = (Campaign) AppWallActivity.this.getIntent()
						.getSerializableExtra("appwall");
				if (wall != null) {

					for (int i = 0; i < wall.getItems().size(); i++) {
						// Index 0 is the banner; every other item becomes a grid entry whose
						// bitmap is loaded here, off the main thread.
						if (i != 0) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("image", wall.getItems().get(i)
									.getPhotoUrl());
							item.put("packagename", wall.getItems().get(i)
									.getPackageName());
							item.put("bitmap", PromotionUtil.loadBitmap(wall.getItems().get(i)
									.getPhotoUrl()));
							listitems.add(item);

						} else {
							int bannerResourceId = ResourceHelper.getResourceId(getApplicationContext()
									.getPackageName(), "id", "background");
							backgroundView = (ImageView) findViewById(bannerResourceId);

							// When the photo URL is null and orientation is 0, no banner message
							// is sent and the banner keeps its layout content.
							if (wall.getItems().get(i).getPhotoUrl() != null) {
								packageName = wall.getItems().get(i)
										.getPackageName();
								Bitmap bitmap = PromotionUtil
										.loadBitmap(wall.getItems().get(i)
												.getPhotoUrl());
								Message msg = new Message();
								msg.what = 0;
								msg.obj = bitmap;
								handler.sendMessage(msg);
							} else if (orientation != 0) {
								// The placeholder banner is only shown for a non-default orientation
								int resourceId = ResourceHelper
										.getResourceId(
												getApplicationContext()
														.getPackageName(),
												"drawable",
												"bigplaceholderlandscape");
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = resourceId;
								handler.sendMessage(msg);
							}
						}
					}

					// Pads the grid to four entries with a null image, which getView shows as
					// placeholders. Example: three items give two grid entries, so two
					// placeholders are added; six or more items make this negative and the loop
					// adds none.
					int itemsLeft = 4 - listitems.size();
					for (int j = 0; j < itemsLeft; j++) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("image", null);
						item.put("download", null);
						item.put("packagename", null);
						listitems.add(item);
					}
					adapter = new AppWallAdapter(AppWallActivity.this,
							listitems);
					int gridViewResourceId = ResourceHelper.getResourceId(
							getApplicationContext().getPackageName(), "id",
							"grid");
					gridView = (GridView) findViewById(gridViewResourceId);

					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		Log.d("appwalllog", "onDestroy");
		super.onDestroy();
		// Clears the static reference only if it still points here, so an older wall being
		// destroyed leaves a newer wall's reference intact.
		if (instance == this) instance = null;
	}

}
