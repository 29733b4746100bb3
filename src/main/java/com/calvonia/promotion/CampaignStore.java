/*
 * Holds the parsed campaigns in a Vector and mirrors per-campaign data into the SharedPreferences
 * file named after the package plus ".promotion". Every key is keyPrefix, a dash, the campaign id
 * and a suffix; with the default prefix and id a1, the count key is "default-a1-displayCount".
 * saveDisplayCounts syncs a freshly parsed list with storage. incrementDisplayCount and
 * resetDisplayCounts then change a count both in memory and on disk.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Vector;

public class CampaignStore {
	public static boolean enabled = false;

	/**
	 * Non-static inner class: each instance belongs to one enclosing store and is built as
	 * store.new CampaignApp().
	 */
	public class CampaignApp {
		private String packageName, image;
		private String id;
		private int repeat; // number of times to display
		/**
		 * Not set by the parser; it is filled from preferences by saveDisplayCounts and changed by
		 * the increment and reset methods.
		 */
		private int displayCount;

		private String videoUrl;
		private int videoHeight;
		private int videoWidth;
		private int videoOpen;

		private int rotate;
		private int version;
		private int save;

		public void setVersion(int version) {
			this.version = version;
		}

		public int getVersion() {
			return version;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getSave() {
			return save;
		}

		public void setSave(int save) {
			this.save = save;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public int getRotate() {
			return rotate;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setRotate(int rotate) {
			this.rotate = rotate;
		}

		public String getId() {
			return id;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public void setVideoWidth(int videoWidth) {
			this.videoWidth = videoWidth;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setVideoHeight(int videoHeight) {
			this.videoHeight = videoHeight;
		}

		public String getImage() {
			return image;
		}

		public void setVideoOpen(int videoOpen) {
			this.videoOpen = videoOpen;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setRepeat(int repeat) {
			this.repeat = repeat;
		}

		public int getVideoWidth() {
			return videoWidth;
		}

		public void setDisplayCount(int displayCount) {
			this.displayCount = displayCount;
		}

		public int getVideoHeight() {
			return videoHeight;
		}

		public int getVideoOpen() {
			return videoOpen;
		}

		public int getRepeat() {
			return repeat;
		}

		public int getDisplayCount() {
			return displayCount;
		}
	}

	// list of apps to display
	Vector<CampaignApp> campaigns = new Vector<CampaignApp>();

	// current key prefix to use
	String keyPrefix = "default";

	/**
	 * Returns the live vector, so callers see and change the store's own list.
	 */
	Vector<CampaignApp> getCampaigns() {
		return campaigns;
	}

	// loads actual display counts from persisted storage into the list of campaigns
	public void saveDisplayCounts(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName()
				+ ".promotion", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		for (CampaignApp app : campaigns) {
			int count = preferences.getInt(keyPrefix + "-" + app.id + "-displayCount", 0);
			app.setDisplayCount(count);
			editor.putString(keyPrefix + "-" + app.id + "-id", app.id);
			editor.putString(keyPrefix + "-" + app.id + "-package", app.packageName);
			editor.putInt(keyPrefix + "-" + app.id + "-displayLimit", app.repeat);
		}
		// commit writes synchronously; when called from CampaignFetcher this runs on its worker
		// thread.
		editor.commit();
	}

	public void incrementDisplayCount(Activity activity, CampaignApp app) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName()
				+ ".promotion", Context.MODE_PRIVATE);
		// The in-memory count is the source: the stored value is overwritten with it plus one and
		// never read here.
		int count = app.getDisplayCount();
		count++;
		app.setDisplayCount(count);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(keyPrefix + "-" + app.id + "-displayCount", app.getDisplayCount());
		editor.commit();
	}

	public void addCampaign(CampaignApp app) {
		campaigns.add(app);
	}
	
	public void resetDisplayCounts(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName()
				+ ".promotion", Context.MODE_PRIVATE);
		for (CampaignApp app : campaigns) {
			app.setDisplayCount(0);
			// Each campaign gets its own editor and its own synchronous commit, so n campaigns
			// cause n writes.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(keyPrefix + "-" + app.id + "-displayCount", 0);
			editor.commit();
		}
	}
	
}
