/*
 * Downloads one image URL on a private single-thread executor into a cache file named from the
 * URL's hash, then reports the result to a DownloadListener. Both download methods submit a task
 * that calls downloadFile and accepts the file only when its length on disk equals the
 * Content-Length the server reported. On acceptance the listener hears the local path first, and
 * only then, if asked, the file is copied into app storage through PromotionUtil. downloadWithWall
 * also marks a CampaignItem as downloaded, with its id set to the path or to null.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.util.Log;

import com.calvonia.appwall.Campaign.CampaignItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {
	/**
	 * One thread, so tasks submitted to one downloader run one after another in submit order.
	 */
	ExecutorService executor;
	/**
	 * Held weakly; it supplies the Context used to locate the cache file.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<CampaignItem> wallRef;
	private String url;
	private DownloadListener listener;
	public static interface DownloadListener {
		public void onDownloadSucceeded(String url, String localPath);
		public void onDownloadFailed(String url, int errorCode);
	}

	public ImageDownloader(Activity activity, String imageUrl, DownloadListener l) {
		activityRef = new WeakReference<Activity>(activity);
		url = imageUrl;
		listener = l;
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Streams the body over any earlier file for the same URL and returns the Content-Length
	 * header value. Any exception is printed and turns into 0, which callers treat as failure, as
	 * they do an unknown length of -1.
	 */
	private int downloadFile(String url,boolean save,String key,int version) {
		try {
			File cacheFile = PromotionUtil.getCacheFile(activityRef.get(), url);
			URL photoURL = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) photoURL.openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			// Read before the body is copied so the caller can compare the stored file against it;
			// for example, a header of 4096 needs a 4096-byte file.
			int size = connection.getContentLength();
			InputStream contentInputStream = connection.getInputStream();
			OutputStream os = new FileOutputStream(cacheFile);
			PromotionUtil.copyStream(contentInputStream, os);
			os.close();
			contentInputStream.close();
			return size;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/*
	 * 为应用墙下载新数据
	 */
	public void downloadWithWall(final CampaignItem w,final boolean save,final String key,final int version){
		wallRef=new WeakReference<CampaignItem>(w);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				int fileSize=0;
				for (int i = 1; i > 0; i--) {
					fileSize=downloadFile(url,save,key,version);
					if (fileSize > 0)
						break;
				}
				if (fileSize > 0) {
					File cacheFile = PromotionUtil.getCacheFile(
							activityRef.get(), url);
					final long fileSize2=cacheFile.length();
					// 150*1024 = 153600 bytes; a larger file is only logged and is still accepted.
					if(fileSize2>150*1024){
						Log.e("AdPlugInCore", "file size:"+fileSize2+"exceed 150k,need clip size");
					}
					if(fileSize2==fileSize){
						wallRef.get().setId(cacheFile.getAbsolutePath());
						wallRef.get().setDownloaded(true);
						listener.onDownloadSucceeded(url,
								cacheFile.getAbsolutePath());
						if(save){
							PromotionUtil.saveAppWallImage(activityRef,cacheFile,key,version);
							
						}
						return;	
					}
					// On a size mismatch the item is still marked downloaded but its id is
					// cleared, so it carries no local path; the failure callback then fires with
					// code 1.
					wallRef.get().setId(null);
					wallRef.get().setDownloaded(true);
					Log.e("AdPlugInCore", "origin size: "+fileSize+"recv size: "+fileSize2);	
				}else{
					wallRef.get().setId(null);
					wallRef.get().setDownloaded(true);
					Log.e("AdPlugInCore", "size: "+fileSize);	
				}
				listener.onDownloadFailed(url,1);			
			}
		});
	}
	
	/**
	 * Uses the same size check as downloadWithWall without touching a CampaignItem. When save is
	 * true, the file goes to PromotionUtil.savePromotionImage under key and version after the
	 * success callback.
	 */
	void downloadInBackground(final boolean save,final String key,final int version) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					int fileSize = downloadFile(url,save,key,version);
					if (fileSize > 0) {
						File cacheFile = PromotionUtil.getCacheFile(
								activityRef.get(), url);
						final long fileSize2=cacheFile.length();
						if(fileSize2>150*1024){
							Log.e("AdPlugInCore", "file size:"+fileSize2+"exceed 150k,need clip size");
						}
						if(fileSize2==fileSize){
							listener.onDownloadSucceeded(url,
									cacheFile.getAbsolutePath());
							if(save){
								PromotionUtil.savePromotionImage(activityRef,cacheFile,key,version);
								
							}
							return;
						}
						Log.e("AdPlugInCore", "origin size: "+fileSize+"recv size: "+fileSize2);	
					}else{
						Log.e("AdPlugInCore", "size: "+fileSize);		
					}
					listener.onDownloadFailed(url,1);
				}
			});

	}
}
