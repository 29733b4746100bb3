/*
 * Static helpers for promotion images: decoding a bitmap scaled to about 256K pixels, naming
 * download cache files, copying downloaded images into app-private storage, and indexing them in
 * two maps keyed by package name. They also open a market listing and check whether a package is
 * installed. The save methods write files named from a prefix, the package and the version, joined
 * by FileNames.SEPARATOR and ending in .png; scanFolder parses those names back. As a result,
 * loadPromotionCache and loadAppWallCache can rebuild the maps from disk and keep only the newest
 * version of each package. Promotion reads promotionCache to decide whether an image must be
 * downloaded again.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionUtil {
	/**
	 * Keyed by package name; each entry's fileName is a bare name relative to the app files
	 * directory, where openFileOutput writes.
	 */
	public static Map<String, CacheEntry> promotionCache = new HashMap<String, CacheEntry>();
	public static Map<String, CacheEntry> appWallCache = new HashMap<String, CacheEntry>(); 
	public static  Bitmap loadBitmap(String filePath) {
		
		// 1024*256 = 262144 pixels, the size the decode aims to stay near.
		final int maxNumOfPixels=1024*256;
		Bitmap b = null;
		FileInputStream in = null;
		try {

			//This decode gets the image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inDither = false;
			//Declare the bitmap can be purgeable
			o.inPurgeable = true;
			o.inInputShareable = true;
			o.inTempStorage = new byte[256*1024];
			// This first pass fills only outWidth and outHeight, without allocating pixels, so the
			// sample size can be chosen before the real decode.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, o);
            
            // For a 2048x1536 image: 3145728/262144 = 12, sqrt is about 3.46, ceil gives 4, so the
            // bitmap is decoded at 512x384.
            o.inSampleSize = computeSampleSize(o, -1, maxNumOfPixels);

			//This decodes the image for real
			o.inJustDecodeBounds = false;
			in = new FileInputStream(new File(filePath));
			b = BitmapFactory.decodeFileDescriptor(in.getFD(), null, o);
		} catch (Exception e) {
			// Any failure is logged and null is returned; the stream is closed in finally either
			// way.
			logException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	
	}
    /**
     * Rounds the raw scale up to a power of two while it is at most 8, so 3 becomes 4 and 5
     * becomes 8. Above 8 it rounds up to a multiple of 8, so 10 becomes (10+7)/8*8 = 16 and 16
     * stays 16.
     */
    private static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateScale(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * With maxNumOfPixels set, the scale is the ceiling of sqrt(pixels / limit). For example,
     * 1000x1000 gives ceil(sqrt(3.81)) = 2 and 500x500 gives 1. With minSideLength of -1, as
     * loadBitmap passes, lowerBond is 128 and the result is that scale in every case.
     */
    private static int calculateScale(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize;
        double w = options.outWidth;
        double h = options.outHeight;
        // if maxNumOfpixels defined
        if (maxNumOfPixels == -1) {
            initialSize = 1;
        } else {
     	   initialSize = (int)Math.ceil(Math.sqrt(w*h/maxNumOfPixels));
        }
        
        // if minSideLenth defined
        int lowerBond;
        if (minSideLength == -1) {
            lowerBond = 128;
        } else {
        	// When given, the bound is how many whole times minSideLength fits into the shorter
        	// side.
        	lowerBond = (int)Math.min(Math.floor(w/minSideLength), Math.floor(h/minSideLength));
        }
        
        if (lowerBond < initialSize) {
            return initialSize;
        }
        
        // With both limits at -1, initialSize is 1 and lowerBond is 128, so the result is 1.
        if ((maxNumOfPixels == -1) &&
                (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return initialSize;
        } else {
            return lowerBond;
        }
    }


	/**
	 * The same URL always maps to the same file, named by its decimal String.hashCode (which may
	 * be negative), so a new download replaces the previous one; the cache directory is created if
	 * it is missing.
	 */
	public static File getCacheFile(Context context,String url) {
		File baseDir= context.getCacheDir();
		if(!baseDir.exists()) {
			baseDir.mkdirs();
		}
		File cacheFile=new File(baseDir,String.valueOf(url.hashCode()));
		return cacheFile;
	}

	// Helper method to open the publisher search in the market app
	public static void openMarketSearch(Activity activity) {
		Intent web = new Intent();
		try {
			web.setAction(Intent.ACTION_VIEW);
			web.setData(Uri.parse("market://search?q=pub:Example Studio"));

			PackageManager packageManager = activity.getApplicationContext().getPackageManager();
			Intent test = null;
			test = new Intent();
			test.setAction(Intent.ACTION_MAIN);
			test.addCategory(Intent.CATEGORY_APP_MARKET);
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
					web, PackageManager.GET_RESOLVED_FILTER);
			if (resolveInfos.size() > 0) {
				ResolveInfo resolveInfo = null;
				for(int i=0;i<resolveInfos.size();i++){
					String pname =  resolveInfos.get(i).activityInfo.applicationInfo.packageName;
					if(pname.equals("com.google.market") ||
				            pname.equals("com.android.vending")){
						resolveInfo = resolveInfos.get(i);
						break;
					}
				}
				if(resolveInfo == null){
					resolveInfo = resolveInfos.get(0);
				}
				web.setClassName(resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name);
				activity.startActivity(web);
			}
		} catch (android.content.ActivityNotFoundException e) {
			// fall back to opening a web browser
			web.setAction(Intent.ACTION_VIEW);
			web.setData(Uri.parse("http://play.google.com/store/search?q=pub:Example Studio"));
			web.setComponent(new ComponentName(
					"com.android.browser",
					"com.android.browser.BrowserActivity"));
			activity.startActivity(web);
		}
	}
	
	/**
	 * Uses the same resolution and fallback as openMarketSearch, but targets the details page of
	 * packageName.
	 */
	public static void openMarketDetails(Activity activity,String packageName) {
		Intent web = new Intent();
		try {
			web.setAction(Intent.ACTION_VIEW);
			web.setData(Uri.parse("market://details?id="+packageName));

			PackageManager packageManager = activity.getApplicationContext().getPackageManager();
			Intent test = null;
			test = new Intent();
			test.setAction(Intent.ACTION_MAIN);
			test.addCategory(Intent.CATEGORY_APP_MARKET);
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
					web, PackageManager.GET_RESOLVED_FILTER);
			if (resolveInfos.size() > 0) {
				ResolveInfo resolveInfo = null;
				for(int i=0;i<resolveInfos.size();i++){
					String pname =  resolveInfos.get(i).activityInfo.applicationInfo.packageName;
					if(pname.equals("com.google.market") ||
				            pname.equals("com.android.vending")){
						resolveInfo = resolveInfos.get(i);
						break;
					}
				}
				if(resolveInfo == null){
					resolveInfo = resolveInfos.get(0);
				}
				web.setClassName(resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name);
				activity.startActivity(web);
			}
		} catch (android.content.ActivityNotFoundException e) {
			// fall back to opening a web browser
			web.setAction(Intent.ACTION_VIEW);
			web.setData(Uri.parse("http://play.google.com/store/apps/details?id="+packageName));
			web.setComponent(new ComponentName(
					"com.android.browser",
					"com.android.browser.BrowserActivity"));
			activity.startActivity(web);
		}
	}
	   /**
     * 把cache里的文件与已缓存的campaign packageName与版本关联起来
     */
    public static void loadPromotionCache(Context context) {
    	// Clearing first means entries whose files have vanished since the last scan are dropped.
    	promotionCache.clear();
    	PromotionUtil.scanFolder(context.getFilesDir().getAbsolutePath(),promotionCache);
    }
	   /**
     * 把cache里的文件与已缓存的campaign packageName与版本关联起来
     */
    public static void loadAppWallCache(Context context) {
    	appWallCache.clear();
    	PromotionUtil.scanFolder(context.getFilesDir().getAbsolutePath(),appWallCache);
    }
	 /**
     * Copies the downloaded image into the app's files and records it in the
     * promotion cache.
     */ 
	public static void savePromotionImage(WeakReference<Activity> activityRef, File originFile,String packageName, int version) {
		try {
			// For example, PROMOTION_PREFIX, SEPARATOR, "a.b", SEPARATOR, "3.png" is what
			// scanFolder later parses back into package "a.b" and version 3.
			String newPath=FileNames.PROMOTION_PREFIX+FileNames.SEPARATOR+packageName+FileNames.SEPARATOR+version+".png";
			// The map is touched only after a successful copy, so a failed copy leaves any earlier
			// entry for the package in place.
			if(!copyToFiles(activityRef.get(),originFile,newPath)){
				return;
			}
			CacheEntry cache=new CacheEntry();
			cache.fileName=newPath;
			cache.packageName=packageName;
			cache.version=version;
			// Replaces any entry for the same package, so the map holds one file per package.
			PromotionUtil.promotionCache.put(cache.packageName, cache);
			Log.e("AdPlugInCore", "save file"+newPath+"2 disc successfully");		
		} catch (Exception e) {
			logException(e);
		} 
	}

	/**
	 * Same as savePromotionImage, but with APP_WALL_PREFIX and appWallCache, so the two kinds of
	 * image never share a name or a map.
	 */
	public static void saveAppWallImage(
			WeakReference<Activity> activityRef, File originFile,
			String packageName, int version) {
		try {
			String newPath=FileNames.APP_WALL_PREFIX+FileNames.SEPARATOR+packageName+FileNames.SEPARATOR+version+".png";
			if(!copyToFiles(activityRef.get(),originFile,newPath)){
				return;
			}
			CacheEntry cache=new CacheEntry();;
			cache.fileName=newPath;
			cache.packageName=packageName;
			cache.version=version;
			PromotionUtil.appWallCache.put(cache.packageName, cache);
			Log.e("AdPlugInCore", "save file"+newPath+"2 disc"+"appwall successfully");		
		} catch (Exception e) {
			logException(e);
		} 
	}
	/**
	 * Copies originFile into the app's files as newPath and closes both streams; a failed copy is
	 * removed.
	 */
	private static boolean copyToFiles(Activity activity,File originFile,String newPath) throws IOException {
		// An IOException from opening either file reaches the caller, whose catch logs it; the
		// streams are closed before any delete.
		boolean copied;
		try(FileOutputStream newFos=activity.openFileOutput(newPath,Context.MODE_PRIVATE);
				FileInputStream originFis=new FileInputStream(originFile)){
			copied=copyStream(originFis,newFos);
		}
		if(!copied){
			activity.deleteFile(newPath);
		}
		return copied;
	}
	/**
	 * Reads in 1024-byte chunks until read returns -1; neither stream is closed here, because the
	 * caller owns them. If a read or write throws, the error is logged and false is returned, with
	 * partial output left behind.
	 */
	public static boolean copyStream(InputStream is, OutputStream os) {
		boolean success = false;
		try {
			byte[] imageData = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = is.read(imageData, 0, imageData.length)) != -1) {
				os.write(imageData, 0, bytesRead);
			}
			success = true;
		} catch (Exception exception) {
			logException(exception);
		}
	    Log.e("AdPlugInCore", success?"copyStream successfully!":"copyStream failed!");
		return success;
	}
	/**
	 * Sends the full stack trace to the log under the AdPlugInCore tag.
	 */
	private static void logException(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		exception.printStackTrace(printWriter);
		Log.e("AdPlugInCore", stringWriter.toString());
	}
	/**
	 * Of the saved files of one package, keeps the highest version: deletes the older file and
	 * tells whether the scanned entry is the one to keep.
	 */
	private static boolean keepNewest(Map<String, CacheEntry> cache,CacheEntry entry,File file,String folder_path) {
		// For example, if the map holds version 2 of a package, scanning its version 5 file
		// deletes the version 2 file and returns true. Scanning a version 1 file instead deletes
		// that file and returns false.
		CacheEntry kept=cache.get(entry.packageName);
		if(kept!=null&&kept.version>entry.version){
			file.delete();
			return false;
		}
		if(kept!=null){
			// kept.fileName is a bare name, so it is resolved against the folder being scanned.
			new File(folder_path,kept.fileName).delete();
		}
		return true;
	}
	  /**
     * 扫描整个工程文件夹
     * @param folder_path
     */
    public static void scanFolder(String folder_path,Map<String, CacheEntry> cache ) {
        // Recurses into subfolders. Only names whose text before the first SEPARATOR equals the
        // prefix matching the map passed in are parsed, since each branch also checks map
        // identity, so the promotion scan ignores app wall files and vice versa.
        File f = new File(folder_path);
        
        if (f.exists()) {
            File[] files = f.listFiles();
            // An empty folder ends the scan of that folder only; a parent's loop carries on with
            // its other entries.
            if(files.length==0){
                Log.e("AdPlugInCore","folder is empty!");
                return;
            }
            else{
                for (File file : files) {
                    if (file.isDirectory()) {
                        Log.e("AdPlugInCore","folder:"+file.getAbsolutePath()+":"+file.getName());
                        scanFolder(file.getAbsolutePath(),cache);
                    } else {
                        Log.e("AdPlugInCore","file:"+file.getAbsolutePath()+":"+file.getName());
                        String fileName=file.getName();
                        if(-1!=fileName.indexOf(FileNames.SEPARATOR)){
                            String type=fileName.substring(0, fileName.indexOf(FileNames.SEPARATOR));
                            if(type.equals(FileNames.PROMOTION_PREFIX)&&cache==promotionCache){
	                            // The +2 offsets assume SEPARATOR is two characters long, as the
	                            // save methods write it; a name with only one separator is
	                            // skipped.
	                            String back=fileName.substring(fileName.indexOf(FileNames.SEPARATOR)+2, fileName.length());
	                            if(-1==back.indexOf(FileNames.SEPARATOR)){
	                            	continue;
	                            }
	                            String packageName=back.substring(0, back.indexOf(FileNames.SEPARATOR));
	                            // back.length()-4 drops the ".png" suffix; a non-numeric version
	                            // makes Integer.parseInt throw NumberFormatException, which is not
	                            // caught here and ends the scan.
	                            int version=Integer.parseInt(back.substring(back.indexOf(FileNames.SEPARATOR)+2, back.length()-4));
	                            CacheEntry entry=new CacheEntry();
	                            // A bare name, matching what the save methods pass to
	                            // openFileOutput and what Promotion appends to the files directory
	                            // path.
	                            entry.fileName=file.getName();
	                            entry.packageName=packageName;
	                            entry.version=version;
	                            Log.e("AdPlugInCore","Parse:"+packageName+":"+version);
	                            // When several files exist for one package, the highest version
	                            // is kept and the other files are removed.
	                            if(!keepNewest(cache,entry,file,folder_path)){
	                            	continue;
	                            }
	                            cache.put(entry.packageName, entry);
                            }else if(type.equals(FileNames.APP_WALL_PREFIX)&&cache==appWallCache){
	                            // Parses app wall files the same way as the promotion branch, into
	                            // appWallCache.
	                            String back=fileName.substring(fileName.indexOf(FileNames.SEPARATOR)+2, fileName.length());
	                            if(-1==back.indexOf(FileNames.SEPARATOR)){
	                            	continue;
	                            }
	                            String packageName=back.substring(0, back.indexOf(FileNames.SEPARATOR));
	                            int version=Integer.parseInt(back.substring(back.indexOf(FileNames.SEPARATOR)+2, back.length()-4));
	                            CacheEntry entry=new CacheEntry();
	                            entry.fileName=file.getName();
	                            entry.packageName=packageName;
	                            entry.version=version;
	                            Log.e("AdPlugInCore","Parse:"+packageName+":"+version);
	                            if(!keepNewest(cache,entry,file,folder_path)){
	                            	continue;
	                            }
	                            cache.put(entry.packageName, entry);
                            }
                        }
                    }
                }
            }
        } else {
            // A missing folder is only logged, leaving the map as it was.
            Log.e("traverseFolder2","file Not exit!");
        }
    }
	/**
	 * getPackageInfo throws when the package is absent; any exception yields false, otherwise the
	 * result is true.
	 */
	public static boolean isPackageInstalled(Context context,String packagename) {
		PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packagename,
                PackageManager.GET_ACTIVITIES);                                                                                            
        } catch (Exception e) {                                                                               
            return false;
        }    
        return true;
	}
}
