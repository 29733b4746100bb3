package com.calvonia.appwall;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An app wall: the apps parsed from the wall XML, item 0 being the banner. It travels to
 * AppWallActivity in an Intent extra, so the attached activity is not serialized.
 */
public class Campaign implements Serializable {

	/**
	 * After the Intent round trip this is null until attachActivity is called again.
	 */
	private transient Activity activity;
	private ArrayList<CampaignItem> items = new ArrayList<CampaignItem>();

	/**
	 * One app. Its image, once on disk, is one value written two ways: by a download as
	 * setId(path) + setDownloaded(true), by a cache hit as setLocalPath(path) + setFetched(true);
	 * getPhotoUrl() and isFetched() read it (a null path after a failed download shows a
	 * placeholder).
	 */
	public class CampaignItem implements Serializable {
		/**
		 * As an inner class, each item holds its Campaign, so serializing one item alone writes
		 * the whole Campaign too.
		 */
		private String photoPath;
		private boolean fetched;
		private String imageUrl;
		private String smallImageUrl;
		private String packageName;
		private int type;
		private int version;
		private int saveFlag;

		public void setId(String id) {
			this.photoPath = id;
		}

		public void setLocalPath(String path) {
			this.photoPath = path;
		}

		public String getPhotoUrl() {
			return photoPath;
		}

		public void setDownloaded(boolean downloaded) {
			this.fetched = downloaded;
		}

		public void setFetched(boolean fetched) {
			this.fetched = fetched;
		}

		public boolean isFetched() {
			return fetched;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setSmallImageUrl(String smallImageUrl) {
			this.smallImageUrl = smallImageUrl;
		}

		public String getSmallImageUrl() {
			return smallImageUrl;
		}

		/** The banner picture, shown for item 0: the parsed image. */
		public String getBannerUrl() {
			return imageUrl;
		}

		/** The grid picture: the parsed small image. */
		public String getThumbnailUrl() {
			return smallImageUrl;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getPackageName() {
			return packageName;
		}

		/**
		 * type and saveFlag have no getters here; they are only stored.
		 */
		public void setType(int type) {
			this.type = type;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		public int getVersion() {
			return version;
		}

		public void setSaveFlag(int saveFlag) {
			this.saveFlag = saveFlag;
		}
	}

	/**
	 * This is the live list, not a copy: changes made through it change the Campaign.
	 */
	public List<CampaignItem> getItems() {
		return items;
	}

	public void addItem(CampaignItem item) {
		items.add(item);
	}

	public void attachActivity(Activity activity) {
		this.activity = activity;
	}
}
