package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.facebook.CallbackManager;
import com.gameanalytics.sdk.GameAnalytics;
import com.calvonia.adplugincore.AdFacade;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static bridge between the game engine (Unity or Cocos2d-x) and the ad, analytics, game-services,
 * purchase and share code; all state is static, so one activity serves the whole process.
 */
public class AdPlugIn {
	private static final String defaultValue = null;
	private static Activity activity;
	private static String savedString = "";

	private static boolean analyticsEnabled = true;

	private static boolean analyticsEnabled2 = false;
	
	private static boolean analyticsEnabled3 = true;

	private static boolean facebookEnabled = true;

	public static UnityCallback callbackinterfaceforunity;

	public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;

	// rewarded video ad
	public static int ifSucFetchIncentivizedVideo()
	{
		// All ready-checks here return 1 for ready and 0 otherwise; an exception also counts as
		// not ready.
		int rst = 0;
		try{
			if(AdManager.getInstance().isRewardedVideoReady())
				rst = 1;
		}catch(Exception e)
		{
			System.out.println("Exception: ifSucFetchIncentivizedVideo?? " );
			e.printStackTrace();
		}

		return rst;
	}

	public static void fetchIncentivizedVideo()
	{
		try{
			AdManager.getInstance().loadRewardedVideos();
		}catch(Exception e)
		{
			System.out.println("Exception: fetchIncentivizedVideo?? " );
			e.printStackTrace();
		}
	}

	public static int ifSucFetchIncentivizedVideoWithPlacement(String palcement)
	{
		int rst = 0;
		try{
			if(AdManager.getInstance().isPlacementRewardReady(palcement))
				rst = 1;
		}catch(Exception e)
		{
			System.out.println("Exception: ifSucFetchIncentivizedVideoWithPlacement?? " );
			e.printStackTrace();
		}

		return rst;
	}
	/**
	 * Does nothing if no rewarded video is loaded; the caller gets no error.
	 */
	public static void showIncentivizedVideo()
	{
		try{
			if(AdManager.getInstance().isRewardedVideoReady())
			{
				AdManager.getInstance().showRewardedVideo();
			}
		}catch(Exception e)
		{
			System.out.println("Exception: showIncentivizedVideo?? " );
			e.printStackTrace();
		}
	}

	public static void showIncentivizedVideoWithPlacement(String placement)
	{
		try{
			if(AdManager.getInstance().isPlacementRewardReady(placement))
			{
				AdManager.getInstance().showPlacementRewardedVideo(placement);
			}
		}catch(Exception e)
		{
			System.out.println("Exception: showIncentivizedVideoWithPlacement?? " );
			e.printStackTrace();
		}
	}
	//normalvideo
	public static void fetchNormalVideo()
	{
		try{
			AdManager.getInstance().onPause();
		}catch(Exception e)
		{
			System.out.println("Exception: fetchNormalVideo?? " );
			e.printStackTrace();
		}
	}

	public static int ifSucFetchNormalVideo()
	{
		int rst = 0;
		try{
			if(AdManager.getInstance().isRewardVideoSupported())
			{
				rst = 1;
			}
		}catch(Exception e)
		{
			System.out.println("Exception: ifSucFetchNormalVideo?? " );
			e.printStackTrace();
		}

		return rst;
	}

	public static void showNormalVideo()
	{
		try{
			if(AdManager.getInstance().isRewardVideoSupported())
			{
				AdManager.getInstance().onStart();
			}
		}catch(Exception e)
		{
			System.out.println("Exception: showNormalVideo?? " );
			e.printStackTrace();
		}
	}

	public static void addPushAd(String networkType, int rankloop)
	{
		try{
			AdFacade.getInstance().loadInterstitial(networkType, rankloop);
		}catch(Exception e)
		{
			System.out.println("Exception: addPushAd?? " );
			e.printStackTrace();
		}
	}

	public static void initPushAd()
	{
		AdFacade.getInstance().preloadPromotion();
	}

	public static void fetchPushAd(String networkType, int rankloop)
	{
		AdFacade.getInstance().preloadInterstitial(networkType, rankloop);
	}

	/**
	 * Returns 1 or 0 instead of a boolean so the engine bridge can read the result as an int.
	 */
	public static int ifSucFetchPushAd()
	{
		if(AdFacade.getInstance().isPromotionReady())
		{
			return 1;
		}
		return 0;
	}
	public static void showPushAd()
	{
		AdFacade.getInstance().showInterstitial();
	}

	public static void showLocalPushAd(String localnetmode, String id, int initType)
	{
		AdFacade.getInstance().startPromotionActivity(localnetmode, id, initType);
	}


	public static void initAppWall(int rankloop_appwall)
	{
		AdFacade.getInstance().loadAppWall(rankloop_appwall);
	}
	public static int isSucFetchAppWall()
	{
		if(AdFacade.getInstance().isAppWallReady())
		{
			return 1;
		}
		return 0;
	}

	public static void showAppWall() 
	{		
		AdFacade.getInstance().showAppWall();
	}

	public static void showExitAppWall()
	{
		AdFacade.getInstance().showExitAd();
	}

	/**
	 * Sign-in is attempted only after the activity has been set; otherwise it is only logged.
	 */
	public static void authenticateLocalPlayer()
	{
		try{
			logMethodEntry();
			if(activity != null)
			{
				GameServices.getInstance().signIn();
			}
			else
			{
				System.out.print("??????? currentactivity == null ????\n");
			}	
		}catch(Exception e)
		{
			System.out.println("Exception: authenticateLocalPlayer?? " );
			e.printStackTrace();
		}
	}

	public static void onGameCenterStart()
	{
		try{
			GameServices.getInstance().connect();
		}catch(Exception e)
		{
			System.out.println("Exception: onGameCenterStart?? " );
			e.printStackTrace();
		}
	}

	public static void onGameCenterStop()
	{
		try{
			GameServices.getInstance().disconnect();
		}catch(Exception e)
		{
			System.out.println("Exception: onGameCenterStop?? " );
			e.printStackTrace();
		}
	}

	public static void onGameCenterActivityResult(int requestCode, int responseCode, Intent intent)
	{
		try{
			GameServices.getInstance().handleActivityResult(requestCode, responseCode, intent);
		}catch(Exception e)
		{
			System.out.println("Exception: onGameCenterActivityResult?? " );
			e.printStackTrace();
		}
	}

	// Facebook callback object
	private static CallbackManager facebookCallbackManager;
	private static String cropImagePath;

	public static void onAdpluginActivityResult(int requestCode, int responseCode, Intent intent)
	{
		try{
			// facebook callback
			if (AdPlugIn.facebookEnabled && AdPlugIn.facebookCallbackManager != null) {
				AdPlugIn.facebookCallbackManager.onActivityResult(requestCode, responseCode, intent);
			}


			// Request code 103 returns a picked image, which then goes to the cropper; request
			// code 104 returns the cropped file at cropImagePath.
			switch (requestCode) {
			case 103:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					cropImageFromIntent(intent);
				}else{
					cropImageFromIntentData(intent);
				}
				break;
			case 104:
				// cropImagePath must already be set when code 104 arrives, since new File(null)
				// throws and the catch below only logs it.
				File f = new File(cropImagePath);
				if (f!=null && f.exists() && f.isFile()) {
					Bitmap bitmap = BitmapFactory.decodeFile(cropImagePath);
					// The width and height are divided by 1, so this scales to the same size and
					// only makes a copy before the PNG is written.
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);

					// The crop result always goes to the same file name, so every crop overwrites
					// the previous one.
					File target = new File(activity.getExternalCacheDir(), "mycrop_image.png");
					OutputStream fos = new FileOutputStream(target);

					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);

					fos.flush();
					fos.close();

					// The engine gets the absolute path of the rewritten file, not of the original
					// crop.
					notifyAlbumSelected(target.getAbsolutePath());
				}

				break;
			}
		}catch(Exception e)
		{
			System.out.println("Exception: onAdpluginActivityResult?? " );
			e.printStackTrace();
		}
	}

	/**
	 * Routes the result by call_type; if call_type is never set, the result is only logged and
	 * dropped, and under Unity it is also dropped while callbackinterfaceforunity is null.
	 */
	private static void notifyAlbumSelected(String path) // cropper
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			nativeSelectAlbumSuccess(path);
		}
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if(callbackinterfaceforunity != null)
			{
				callbackinterfaceforunity.onSelectAlbumSuccess(path);
			}
			else
			{
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}

	/**
	 * Uses the same routing rules as notifyAlbumSelected, so call_type must be set before any
	 * deeplink arrives.
	 */
	private static void notifyDeeplink(String str)
	{
		if(call_type == CallType.CALLTYPE_CALLBYCOCOS2DX)
		{
			nativeTenjinDeeplink(str);
		}
		else if(call_type == CallType.CALLTYPE_CALLBYUNITY)
		{
			if(callbackinterfaceforunity != null)
			{
				callbackinterfaceforunity.onTenjinDeeplink(str);
			}
			else
			{
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		}
		else
		{
			Log.e("AdplugIn", "NO CALL TYPE");
		}

	}

	public static void onAdpluginResume()
	{	
		if(analyticsEnabled)
		{
			// A session is started only when the two SDK state checks are not both true, so
			// calling resume repeatedly does not start a second session.
			if(!(com.gameanalytics.sdk.e.a_2.e() && com.gameanalytics.sdk.e.a_2.f()))
			{
				Log.d("AdPlugInLog", "GameAnalytics.startSession");
				GameAnalytics.startSession();
			}
		}
	}

	private static boolean gameAnalyticsSessionNoEnd = false;
	public static void onAdpluginStop()
	{
		if(analyticsEnabled)
		{
			// This only reads the flag and ends no session.
			boolean sessionNoEnd = AdPlugIn.gameAnalyticsSessionNoEnd;
		}
	}

	//leaderboard
	public static void submitScoreToCatagory(int score, String leaderboard)
	{
		try{
			GameServices.getInstance().submitScore(score, leaderboard);
		}catch(Exception e)
		{
			System.out.println("Exception: submitScoreToCatagory?? " );
			e.printStackTrace();
		}
	}

	// type is "<action>;<target>"
	public static void setTestFunc2(String type)
	{
		// The input must contain a ';'; with a single part, arry[1] throws
		// ArrayIndexOutOfBoundsException, and nothing here catches it.
		String[] arry = type.split(";");
		// An unknown action does nothing.
		if(arry[0].equals("download"))	
		{
			Uri uri = Uri.parse("market://details?id="+arry[1]);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			activity.startActivity(it); 
		}	
		else if(arry[0].equals("follow"))		
		{
			// The "ketchapp" target does nothing on purpose; every other follow target, and every
			// goto target, opens the same page through dianZan.
			if(arry[1].equals("ketchapp"))
			{
			}		
			else
			{
				dianZan();
			}
		}
		else if(arry[0].equals("goto"))
		{
			if(arry[1].equals("facebook"))
			{
				dianZan();		
			}	
			else
			{
				dianZan();

			}
		}
	}

	//show single leaderboard
	public static void showLeaderboard(String id)
	{
		try{
			GameServices.getInstance().showLeaderboard(id);
		}catch(Exception e)
		{
			System.out.println("Exception: showLeaderboard?? " );
			e.printStackTrace();
		}
	}
	//show gamecenter
	public static void showGameCenter()
	{
		try{
			GameServices.getInstance().showAllLeaderboards();
		}catch(Exception e)
		{
			System.out.println("Exception: showGameCenter?? " );
			e.printStackTrace();
		}
	}
	//achievement
	public static void reportAchievement(String achNo)
	{
		try{
			GameServices.getInstance().unlockAchievement(achNo);
		}catch(Exception e)
		{
			System.out.println("Exception: reportAchievement?? " );
			e.printStackTrace();
		}
	}

	public static void reportAchievementIncrement(String achNo, int progress)
	{
		try{
			GameServices.getInstance().incrementAchievement(achNo, progress);
		}catch(Exception e)
		{
			System.out.println("Exception: reportAchievementIncrement?? " );
			e.printStackTrace();
		}
	}


	public static void showAchievements()
	{
		try{
			GameServices.getInstance().showAchievements();
		}catch(Exception e)
		{
			System.out.println("Exception: showAchievements?? " );
			e.printStackTrace();
		}
	}

	public static void purchase(String productId, int callback)
	{
		try{
			PurchaseManager.getInstance().launchPurchase(productId, callback);
		}catch(Exception e)
		{
			System.out.println("Exception: purchase?? " );
			e.printStackTrace();
		}
	}

	public static void declareNoneConsumableProducts(String[] products, int callback)
	{
		PurchaseManager.getInstance().setPendingSkus(products, callback);
	}

	public static void getAllProductsInfo(String[] products, int callback)
	{
		try{
			PurchaseManager.getInstance().queryProducts(products, callback);
		}catch(Exception e)
		{
			System.out.println("Exception: getAllProductsInfo?? " );
			e.printStackTrace();
		}
	}
	public static void getAllProductsInfoNew(String[] products1, int callback1, String[] products2, int callback2 )
	{
		try{
			PurchaseManager.getInstance().queryProductsAndSubscriptions(products1, callback1, products2, callback2);
		}catch(Exception e)
		{
			System.out.println("Exception: getAllProductsInfoNew?? " );
			e.printStackTrace();
		}
	}

	public static void onIAPActivityResult(int requestCode, int responseCode,Intent data)
	{
		try{
			PurchaseManager.getInstance().handleActivityResult(requestCode, responseCode,data);
		}catch(Exception e)
		{
			System.out.println("Exception: onIAPActivityResult?? " );
			e.printStackTrace();
		}
	}

	public static int ifInstallSoftware(String targetex_id)
	{
		// This needs activity to be set, and a null activity throws NullPointerException; only a
		// missing package returns 0.
		PackageManager pm = activity.getPackageManager();
		try {
			pm.getPackageInfo(targetex_id, PackageManager.GET_ACTIVITIES);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void showRateApp(String url, String content)
	{
		try{
			AdFacade.getInstance().showPromotion(url);
		}catch(Exception e)
		{
			System.out.println("Exception: showRateApp?? " );
			e.printStackTrace();
		}
	}

	public static void dianZan() { 

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/examplestudio")));
		}
	}

	public static void faceBook(String url, String account)
	{    
		Uri uri = null;    
		try {              
			// account becomes the page id in the app link, and url becomes the path on the web
			// fallback.
			uri = Uri.parse("fb://page/"+account);      
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			activity.startActivity(it); 
		} catch (Exception e) {                
			uri = Uri.parse("https://www.facebook.com/"+url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
		} 

	}

	public static void instagram(String msg){

		// If the Instagram app is missing, the same user name is opened on the website.
		Uri uri = Uri.parse("instagram://user?username="+msg);
		Intent rateing = new Intent(Intent.ACTION_VIEW,uri);
		try{
			activity.startActivity(rateing);
		}catch(Exception ex){
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.instagram.com/"+msg)));
		}
	}

	public static void twitter(String msg)
	{
		// If the Twitter app is missing, the same screen name is opened on the website.
		Uri uri = Uri.parse("twitter://user?screen_name="+msg);
		Intent rateing = new Intent(Intent.ACTION_VIEW,uri);
		try{
			activity.startActivity(rateing);
		}catch(Exception ex){
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/"+msg)));
		}
	}

	public static void shareApp(String msg,String imagePath, String appid, String picname)
	{
		if(activity == null)
			return;
		try{
			Intent it = new Intent(Intent.ACTION_SEND);
			// With no image, only text is shared; an image path that does not point to an existing
			// file leaves the type unset, and the text is still sent.
			if(imagePath == null || imagePath.equals(""))
			{
				it.setType("text/plain");    
			}
			else
			{
				File ofile = new File(imagePath);
				if(ofile != null && ofile.exists() && ofile.isFile())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);
					// The copy is written to a shared "screenshoot" folder named picname.png, so
					// equal picnames overwrite each other.
					File file = Environment.getExternalStorageDirectory();
					File parentFile = new File(file.getAbsolutePath() + "/screenshoot/");
					parentFile.mkdirs();
					String str = picname+".png";
					File cFile= new File(parentFile,str);
					OutputStream fos;
					fos = new FileOutputStream(cFile);
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					Uri uri;
					// File URIs are used up to API 23; above that a FileProvider with the
					// authority "<package>.fileprovider" is used, which must be declared in the
					// manifest or getUriForFile throws.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
						uri = Uri.fromFile(cFile);
					}else {
						uri = FileProvider.getUriForFile(activity,
								activity.getApplicationContext().getPackageName()+".fileprovider",
								cFile);
					}
					it.setType("image/png");
					it.putExtra(Intent.EXTRA_STREAM,uri);
				}
			}
			// The Play Store link is added directly after msg with no separator, so msg must end
			// with its own spacing; for example, appid "a.b" gives ".../details?id=a.b".
			it.putExtra(Intent.EXTRA_TEXT, msg+String.format("https://play.google.com/store/apps/details?id=%s", appid));      
			// This flag lets the chooser start a new task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(it, "Share"));	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works the same as shareApp, but msg is sent as it is, with no Play Store link added.
	 */
	public static void shareAppAllUrl(String msg,String imagePath, String appid, String picname)
	{
		if(activity == null)
			return;

		try{
			Intent it = new Intent(Intent.ACTION_SEND);
			if(imagePath == null || imagePath.equals(""))
			{
				it.setType("text/plain");    
			}
			else
			{
				File ofile = new File(imagePath);
				if(ofile != null && ofile.exists() && ofile.isFile())
				{
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);
					File file = Environment.getExternalStorageDirectory();
					File parentFile = new File(file.getAbsolutePath() + "/screenshoot/");
					parentFile.mkdirs();
					String str = picname+".png";
					File cFile= new File(parentFile,str);
					OutputStream fos;
					fos = new FileOutputStream(cFile);
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					Uri uri = null;
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
						uri = Uri.fromFile(cFile);
					}else {
						uri = FileProvider.getUriForFile(activity,
								activity.getApplicationContext().getPackageName()+".fileprovider",
								cFile);
					}
					it.setType("image/png");
					it.putExtra(Intent.EXTRA_STREAM,uri);
				}
			}
			it.putExtra(Intent.EXTRA_TEXT, msg);      
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(it, "Share"));	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//facebook
	public static void shareAppFacebook(String msg, String imagePath, String appid, String picname)
	{
		String key="Facebook";
		shareToMatchingApp(key, msg, imagePath, appid, picname);
	}
	//twitter
	public static void shareAppTwitter(String msg, String imagePath, String appid, String picname){
		String key="Twitter";
		shareToMatchingApp(key, msg, imagePath, appid, picname);
	}
	//Instagram
	public static void shareAppInstagram(String msg, String imagePath, String appid, String picname){
		String key="Instagram";
		shareToMatchingApp(key, msg, imagePath, appid, picname);
	}

	// shares to the first app whose package or activity name contains key; falls back to shareApp
	private static void shareToMatchingApp (String key, String msg, String imagePath, String appid, String picname) {
		if(activity == null)
			return;
		try {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");

			final PackageManager pm = activity.getPackageManager();
			// This lists every activity that accepts image/png; the key is tested against the
			// package and activity names in its given, lower and upper case forms, so "Facebook"
			// also matches "facebook" and "FACEBOOK".
			final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			for (final ResolveInfo info : matches) {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("image/png");

				final ActivityInfo activityInfo = info.activityInfo;
				if (activityInfo.packageName.contains(key) != true &&
						activityInfo.name.contains(key)       != true &&

						activityInfo.packageName.contains(key.toLowerCase())       != true &&
						activityInfo.name.contains(key.toLowerCase())       != true &&

						activityInfo.packageName.contains(key.toUpperCase())       != true &&
						activityInfo.name.contains(key.toUpperCase())       != true ) {

					// not select such type
					continue;
				}

				if(imagePath == null || imagePath.equals(""))
				{
					it.setType("text/plain");
				}
				else
				{
					// Unlike shareApp, this does not check that the file exists first; a null
					// bitmap throws, and the catch then falls back to shareApp.
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					Bitmap bitmap2=Bitmap.createScaledBitmap(
							bitmap,
							bitmap.getWidth()/1,
							bitmap.getHeight()/1,
							true);
					File file = Environment.getExternalStorageDirectory();
					File parentFile = new File(file.getAbsolutePath() + "/screenshoot/");
					parentFile.mkdirs();
					String str = picname+".png";
					File cFile= new File(parentFile,str);
					OutputStream fos;
					fos = new FileOutputStream(cFile);
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();

					if(cFile==null || !cFile.exists() || !cFile.isFile())
					{

					}
					else {
						Uri uri;
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
							uri = Uri.fromFile(cFile);
						}else {
							uri = FileProvider.getUriForFile(activity,
									activity.getApplicationContext().getPackageName()+".fileprovider",
									cFile);
						}
						it.setType("image/png");
						it.putExtra(Intent.EXTRA_STREAM,uri);

					}
				}

				// The list is only used to tell whether any app matched; only the first matching
				// app gets an intent, because of the break.
				targetedShareIntents.add(it);
				it.setPackage(activityInfo.packageName);
				it.putExtra(Intent.EXTRA_TEXT,msg+String.format("https://play.google.com/store/apps/details?id=%s", appid));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(Intent.createChooser(it, "Share"));
				break;

			}
			// With no matching app, the general chooser is used instead.
			if (targetedShareIntents.isEmpty() != true ) {
			}
			else {
				shareApp(msg, imagePath, appid, picname);
			}
		}catch(Exception e)
		{
			shareApp(msg, imagePath, appid, picname);
		}
	}


	//email
	public static void sendMailUrl(String msg,String app, String account, String url)
	{
		try{
			Intent it = new Intent(Intent.ACTION_SENDTO);
			// msg is the recipient address; account is used as the subject, and app and url are
			// not used.
			it.setData(Uri.parse("mailto:"+msg)); 
			it.putExtra(Intent.EXTRA_SUBJECT,account);
			it.putExtra(Intent.EXTRA_TEXT,"");
			activity.startActivity(it);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// game analytics
	public static void gameAnalyticsMissionBegin(String task)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logMissionBegin(task);
	}

	public static void gameAnalyticsMissionComplete(String task)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logMissionComplete(task);
	}

	public static void gameAnalyticsMissionFailed(String task, String error)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logMissionFailed(task, error);
	}

	public static void gameAnalyticsEvent(String type)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logEvent(type);
	}

	public static void gameAnalyticsEventData(String type, String key, String value)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logEventData(type, key, value);
	}

	public static void gameAnalyticsEventData_2(String type, String key, String value, String key2, String value2)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logEventDataPairs(type, key, value, key2, value2);
	}

	public static void gameAnalyticsGetGoal(String type, int value)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logGetGoal(type, value);
	}
	public static void gameAnalyticsUseGoal(String type, int value)
	{
		if(analyticsEnabled)
			GameAnalyticsManager.getInstance().logUseGoal(type, value);
	}

	/**
	 * Returns 0 if analytics is off, if the SDK check fails, or if the stored value is not a valid
	 * long; for example, "15" gives 15 and "x" gives 0.
	 */
	public static long getGameanalyticsCfgLong(String buygift_bonusamount)
	{
		long ret = 0;

		if(analyticsEnabled)
		{
			if(GameAnalytics.a())
			{
				try{
					String str = GameAnalytics.b(buygift_bonusamount, "0");
					ret = Long.valueOf( Long.parseLong(str));
				}catch(Exception e)
				{
					ret = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns an empty string in the same cases where getGameanalyticsCfgLong returns 0.
	 */
	public static String getGameanalyticsCfgString(String key)
	{
		String ret = "";
		if(analyticsEnabled)
		{
			if(GameAnalytics.a())
			{ ret = GameAnalytics.b(key, "");}
		}
		return ret;
	}
}
