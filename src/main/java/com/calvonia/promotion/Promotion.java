package com.calvonia.promotion;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calvonia.adplugincore.AdFacade;
import com.calvonia.adplugincore.ResourceHelper;
import com.calvonia.adplugincore.VideoManager;

/**
 * Promotion class that handles everything from fetching promotions to
 * displaying them on screen.
 */
public class Promotion {
	// Interface
	public interface PromotionListener {
		/**
		 * Callback to be called after the promotion has been filtered and the
		 * photo downloaded.
		 * 
		 * Note that this is called no matter whether there is a valid promotion
		 * or not.
		 * 
		 * @see #hasPromotion() will return true if this a valid promotion.
		 */
		public void onReady(Promotion promotion);

		/**
		 * Callback to be called in case of an error that may occur while
		 * fetching or filtering promotions or loading the photo.
		 * 
		 * Note that no other callback is called after this.
		 * 
		 * @param promotion
		 *            the promotion on which the error occurred.
		 */
		public void onError(Promotion promotion, int error);
	}

	// Members
	PromotionListener listener;
	CampaignFetcher campaignLoader;
	ImageDownloader imageDownloader;
	boolean ready;
	CampaignStore.CampaignApp promotion;
	CampaignStore campaign;
	String imagePath;
	Activity activity;

	/**
	 * Constructs an uninitialized promotion.
	 * 
	 * @param activity
	 *            activity used to load and show the promotion.
	 */
	public Promotion(Activity activity) {
		this.activity = activity;
		listener = null;
		ready = false;
		promotion = null;
		campaignLoader = null;
		imageDownloader = null;
		imagePath = null;
	}

	/**
	 * Selects the first promotion from the store, if any.
	 */
	@SuppressWarnings("unchecked")
	private void selectPromotion(CampaignStore campaignStore) {
		// Kept so show() can update the display count on the same store.
		campaign = campaignStore;
		int firstIndex = -1;
		// Look for the first promotion, if we find an incomplete promotion we
		// use it.
		for (int i = 0; i < campaignStore.getCampaigns().size(); i++) {
			CampaignStore.CampaignApp app = campaignStore.getCampaigns()
					.get(i);
			// A campaign qualifies while it has been shown fewer than its repeat times and its
			// package is not installed on the device.
			if (app.getDisplayCount() < app.getRepeat() && !PromotionUtil.isPackageInstalled(activity,app.getPackageName())) {
				promotion = app;
				break;
			}
			// 所有对象都已经显示过了,promotion==null,开启新一轮重显，只针对旋转列表才这么执行
			else if (-1 == firstIndex &&!PromotionUtil.isPackageInstalled(activity, app.getPackageName())) {
				firstIndex = i;
			}
			// Only on the last element, and only if that element has rotate set to 1, display
			// counts are reset and the first uninstalled campaign is chosen. This reset runs even
			// when a campaign was already picked and the loop ended with break before reaching
			// this point, so it takes effect only when no campaign qualified.
			if (i == (campaignStore.getCampaigns().size() - 1)
					&& app.getRotate() == 1) {
				campaignStore.resetDisplayCounts(activity);
				if (-1 != firstIndex) {
					promotion = campaignStore.getCampaigns()
							.get(firstIndex);
				}
				CampaignStore.enabled = true;
			}
		}

		if (promotion != null) {
			// Fetch the photo
			CacheEntry entry =PromotionUtil.promotionCache
					.get(promotion.getPackageName());
			// The image is downloaded again when there is no cache entry for the package or when
			// the campaign version is newer than the cached one; otherwise the stored file is
			// reused.
			boolean updatedcache = true;
			if (null == entry
					|| promotion.getVersion() > entry.version) {
				updatedcache = true;
			} else {
				updatedcache = false;
			}
			// The video is prepared at the same time as the image, whichever image path is taken.
			if (promotion.getVideoOpen() != 0) {
				VideoManager.getInstance().prepareStreamVideo(activity,
						promotion.getPackageName(), promotion.getVideoUrl(),
						promotion.getVideoWidth(), promotion.getVideoHeight());
			}
			if (updatedcache) {
				Log.e("AdPlugInCore", "show in download");
				imageDownloader = new ImageDownloader(activity,
						promotion.getImage(), new ImageDownloader.DownloadListener() {
							@Override
							public void onDownloadSucceeded(String url,
									String savePosition) {
								Log.d("Promotion", "onPhotoLoaded - "
										+ savePosition);
								onImageReady(url, savePosition);
								// Clearing the field after the callback lets the downloader and
								// its thread be collected.
								imageDownloader = null;
							}

							@Override
							public void onDownloadFailed(String url, int errorCode) {
								Log.d("Promotion", "onPhotoLoaded");
								if (listener != null) {
									// Error code 2 means the image failed; code 1 in loadCampaign
									// means the campaign fetch failed.
									listener.onError(Promotion.this, 2);
								}
								imageDownloader = null;
							}
						});
				// A save value of 1 also copies the image into files storage and records it in the
				// promotion cache so later runs can skip the download.
				if (1 == promotion.getSave()) {
					imageDownloader.downloadInBackground(true,promotion.getPackageName(),promotion.getVersion());
				} else {
					imageDownloader.downloadInBackground(false,promotion.getPackageName(),promotion.getVersion());					
				}
			} else {
				// Cached file names are relative to getFilesDir(), matching what openFileOutput
				// and scanFolder use.
				String savePosition = activity.getApplicationContext()
						.getFilesDir().getAbsolutePath()
						+ "/"
						+ entry.fileName;
				Log.e("AdPlugInCore", "save position:"+savePosition);
				onImageReady(promotion.getImage(),savePosition);
			}
		} else {
			// With no promotion, onReady still fires; callers check hasPromotion().
			if (listener != null) {
				listener.onReady(this);
			}
		}
	}

	private void onImageReady(String url, String localPath) {
		ready = true;
		imagePath = localPath;
		if (listener != null) {
			listener.onReady(this);
		}
	}

	/**
	 * Sets a new promotionListener for the promotion object, this listener
	 * replaces the one previously set, if any.
	 * 
	 * Using null is valid and will just remove the present listener.
	 * 
	 * @param listener
	 *            the new promotion listener or null to remove it.
	 */
	public void setListener(PromotionListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks the promotion to load the latest campaign information from the
	 * server.
	 */
	public void loadCampaign(String url) {
		campaignLoader = new CampaignFetcher(activity, url,
				new CampaignFetcher.CampaignCallback() {
					@Override
					public void onLoaded(CampaignStore campaignStore) {
						Log.d("Promotion", "onCampaignLoaded");
						selectPromotion(campaignStore);
						campaignLoader = null;
					}

					@Override
					public void onFailure(int error) {
						Log.d("Promotion", "onCampaignFailedToLoad");
						if (listener != null) {
							listener.onError(Promotion.this, 1);
						}
						campaignLoader = null;
					}
				});
		campaignLoader.loadCampaigns();
	}

	/**
	 * Returns whether a promotion has been selected. This should only be
	 * called after the promotionListener's onReady is called.
	 */
	public boolean hasPromotion() {
		return promotion != null;
	}

	/**
	 * Shows the promotion full-screen on top of the current activity. You must
	 * ensure that there is something to show by calling the method hasPromotion
	 * before.
	 */
	public void show() {
		// Does nothing until an image is ready and a promotion is chosen.
		if (ready && promotion != null) {
			Log.d("Promotion", "Showing promotion - " + imagePath);
			campaign.incrementDisplayCount(activity, promotion);
			Intent promotionIntent = new Intent(activity.getApplicationContext(),
					PromotionActivity.class);
			promotionIntent.putExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH", imagePath);
			promotionIntent.putExtra("com.calvonia.EXTRA_PACKAGE_NAME", promotion.getPackageName());
			// The save flag is sent as the delete-file extra unchanged.
			promotionIntent.putExtra("com.calvonia.EXTRA_IFNEEDDELETEFILE", promotion.getSave());
			promotionIntent.putExtra("com.calvonia.EXTRA_SHOWINSTALLANIMATION", 0);
			activity.startActivity(promotionIntent);
			int fadeInId = ResourceHelper.getResourceId(activity.getApplicationContext()
					.getPackageName(), "anim", "fade_in");
			activity.overridePendingTransition(fadeInId, 0);
			// Reported as InterstitialManager.startPromotionActivity does, once the activity is started.
			if(null!=AdFacade.listener){
				AdFacade.listener.onInterstitialOpened();
				AdFacade.listener.onPromotionDisplayed(promotion.getPackageName());
			}
		}
	}

}
