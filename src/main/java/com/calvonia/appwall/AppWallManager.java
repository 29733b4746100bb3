/*
 * Takes an app wall from fetch to display. fetchCampaign loads a campaign through AppWallLoader,
 * cacheImages makes sure each item's image is on disk, and show or showExit start AppWallActivity
 * with the campaign. An item counts as fetched once its image is cached or downloaded, and isReady
 * needs a non-empty campaign with all items fetched. The listener gets onLoaded when a download
 * succeeds or when every image was already cached, and onError with the loader's reason, or with 2
 * when a download fails. Loader callbacks arrive on the loader's background thread.
 */
package com.calvonia.appwall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calvonia.promotion.CacheEntry;
import com.calvonia.promotion.ImageDownloader;
import com.calvonia.promotion.PromotionUtil;

public class AppWallManager {

	public interface AppWallListener {
		void onLoaded(AppWallManager wall);

		void onError(AppWallManager wall, int reason);
	}

	AppWallListener listener;
	Activity activity;
	Campaign campaign;
	AppWallLoader loader;
	
	int orientation;

	public AppWallManager(Activity activity) {
		this.activity = activity;
		this.listener = null;
		this.campaign = null;
		this.loader = null;
	}

	/**
	 * Runs on the loader's thread. An item is downloaded when the cache has no entry for its
	 * package or the entry is older. Example: a cached version 3 and an item version 4 trigger a
	 * download, while equal versions reuse the file in the app's files directory.
	 */
	private void cacheImages(Campaign wall) {
		this.campaign = wall;

		for (int i = 0; i < wall.getItems().size(); i++) {
			Campaign.CampaignItem item = wall.getItems().get(i);

			CacheEntry entry = PromotionUtil.appWallCache.get(item.getPackageName());
			if ((entry == null || item.getVersion() > entry.version)) {
				String photoUrl = item.getThumbnailUrl();
				// The first item is shown as the banner, so it uses the banner URL instead of the
				// thumbnail.
				if (i == 0) {
					photoUrl = item.getBannerUrl();
				}
				ImageDownloader downloader = new ImageDownloader(
						this.activity, photoUrl,
						new ImageDownloader.DownloadListener() {

							@Override
							public void onDownloadFailed(String url, int reason) {
								Log.d("Promotion", "onPhotoLoaded");
								if (listener != null) {
									listener.onError(AppWallManager.this, 2);
								}
							}

							@Override
							public void onDownloadSucceeded(String url,
									String filepath) {

								Log.d("Promotion", "onPhotoLoaded - "
										+ filepath);

								if (listener != null) {
									// Sent after each successful download, so it can arrive before
									// every item is fetched; isReady tells whether all of them
									// are.
									listener.onLoaded(AppWallManager.this);
								}
							}
						});
				downloader.downloadWithWall(item, false, item.getPackageName(),
						item.getVersion());

			} else {
				item.setLocalPath(this.activity.getApplicationContext()
						.getFilesDir().getAbsolutePath() + "/" + entry.fileName);
				item.setFetched(true);
			}

		}
		// With every image cached no download reports, so a ready wall is reported here.
		if (isReady() && listener != null) {
			listener.onLoaded(this);
		}
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public void setListener(AppWallListener listener) {
		this.listener = listener;
	}

	public void fetchCampaign(String url) {
		this.loader = new AppWallLoader(this.activity, url,
				new AppWallLoader.LoadCallback() {

					@Override
					public void onLoaded(Campaign wall) {
						Log.d("Promotion", "onCampaignLoaded");
						cacheImages(wall);
						// Runs after cacheImages returns, so the loader is dropped only once the
						// result has been handled.
						loader = null;
					}

					@Override
					public void onLoadFailed(int reason) {
						loader = null;
						if (listener != null) {
							listener.onError(AppWallManager.this, reason);
						}
					}
				});
		this.loader.load();
	}

	public boolean isReady() {
		if (this.campaign != null) {
			if (this.campaign.getItems().size() <= 0) {
				return false;
			}

			for (int i = 0; i < this.campaign.getItems().size(); i++) {
				if (this.campaign.getItems().get(i).isFetched() == false) {
					Log.d("Promotion", "appwall not fectch:" + i
							+ this.campaign.getItems().get(i).getPackageName());
					return false;
				}
			}
			Log.d("Promotion", "success fetch appwall");
			return true;
		}

		return false;
	}

	public void show() {
		Intent intent = new Intent(activity.getApplicationContext(),
				AppWallActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("appwall", this.campaign);
		intent.putExtras(mBundle);
		// Orientation 1 makes AppWallActivity use a landscape layout.
		intent.putExtra("oritention", this.orientation);
		activity.startActivity(intent);
	}
	
	public void showExit() {
		Intent intent = new Intent(activity.getApplicationContext(),
				AppWallActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("appwall", this.campaign);
		intent.putExtras(mBundle);
		intent.putExtra("oritention", this.orientation);
		// The exit flag switches AppWallActivity to its exit layouts, which have yes and no
		// buttons.
		intent.putExtra("exit", true);
		activity.startActivity(intent);
	}
	
	/**
	 * Starts the standalone exit screen, which needs no campaign.
	 */
	public void showExitActivity() {
		Intent intent = new Intent(activity.getApplicationContext(),
				ExitActivity.class);
		
		activity.startActivity(intent);
	}	

}
