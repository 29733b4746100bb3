package com.calvonia.adplugin;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import com.google.android.gms.ads.AdView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlugIn {

	private static String defaultText = "";
	private final static String placeholder=null;
	private static long netTimeSec=0;
	private static long _endTime = 0;
	private static int _tickCounter = 0;
	
	private static Activity _activity = null;
	public static UnityCallback callbackinterfaceforunity = null;
	
	
	public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;
	private static AdView _adView = null;

	private static boolean bIsAdplugIndebug = false;
	private static boolean bAdInited = false;

	// Mixpanel A/B test
	private static boolean bMixpanelOn = false;
	private static boolean bAbTestFlag = false;
	private static Map<String, Object> mixpanelAbTestDefaultValues;
	private static Map<String, Tweak<Long>> longTweaks;
	private static Map<String, Tweak<String>> stringTweaks;

	// tga switch
	private static boolean tgaOn = true;

	// crop image path
	private static String _threadImgCropResult = null;


	/**
	 * Routes the failure to whichever engine bridge call_type selects. If call_type was never set,
	 * the event is only logged and dropped.
	 */
	private static void sendDownloadFileFailed(int errorcode){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseDownloadFileFailed(errorcode);
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onDownloadFileFailed(errorcode);
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}
	
	/**
	 * Same dispatch as sendDownloadFileFailed. For Unity, a null callback means the data is logged
	 * as missing, not queued.
	 */
	private static void sendMetaDataSuccess(String data){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseGetMetaDataSuccess(data);
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onGetMetaDataSuccess(data);
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}
	
	private static void sendMetaDataFailed(){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseGetMetaDataFailed();
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onGetMetaDataFailed();
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}
	

	/**
	 * needDownload is passed through unchanged as an int flag to either the native or the Unity
	 * side.
	 */
	private static void sendIsNeedDownloadFile(int needDownload){
		if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			nativefirebaseIsNeedDownloadFile(needDownload);
		} else if (call_type == CallType.CALLTYPE_CALLBYUNITY){
			if(AdPlugIn.callbackinterfaceforunity != null){
				AdPlugIn.callbackinterfaceforunity.onIsNeedDownloadFile(needDownload);
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
		
	}

	/**
	 * Only takes effect once Mixpanel is on and the maps exist. Otherwise the call is silently
	 * ignored. Integers are widened to long tweaks; Strings become string tweaks; any other type
	 * is rejected with a log.
	 */
	public static void addMixpanelABTestDefaultValues(String key, Object object) {
		if (bMixpanelOn && mixpanelAbTestDefaultValues != null && longTweaks != null) {
			if(object instanceof Integer) {
				mixpanelAbTestDefaultValues.put(key, object);
				Tweak<Long> tLong = MixpanelAPI.longTweak(key, ((Integer)object).longValue());
				longTweaks.put(key, tLong);
			} else if (object instanceof String){
				mixpanelAbTestDefaultValues.put(key, object);
				Tweak<String> tStr = MixpanelAPI.stringTweak(key, (String)object);
				stringTweaks.put(key, tStr);
			} else {
				Log.e("AdPlugInLog", "addMixpanelABTestDefaultValues unsupport value type!!");
			}
		}
	}
	
	/**
	 * Resolves a long A/B value in this order: the registered default (or 0), then the live tweak
	 * if A/B testing is on, then the last persisted value. Returns 0 when Mixpanel is off.
	 */
	public static long getMixpanelCfgLong(String key) {
		if(bMixpanelOn) {
			long ret = 0;
			if(mixpanelAbTestDefaultValues != null) {
				// The key must have been registered with an Integer. A String default under the
				// same key makes this cast throw ClassCastException.
				Integer intValue = (Integer) mixpanelAbTestDefaultValues.get(key);
				
				// mixpanelAbTestDefaultValues.get(key) return null if key not exist
				if(intValue != null) {
					ret = intValue.longValue();
				}
			}
			
			// A tweak is created on demand with the resolved default, so keys that were never
			// registered still work.
			if(bAbTestFlag && longTweaks != null) {
				Tweak<Long> tLong = longTweaks.get(key);
				if(tLong == null) {
					tLong = MixpanelAPI.longTweak(key, ret);
					longTweaks.put(key, tLong);
				}
				// The live tweak value is persisted so that later calls with A/B testing off
				// return the last value served, not the registered default.
				SharedPreferences sharedPreferences = _activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putLong(key, tLong.get());
				editor.apply();
				return tLong.get();
			}
			// With A/B testing off, the persisted value wins over the default. Clearing
			// "mixpanel_ABTest" brings the default back.
			SharedPreferences sharedPreferences = _activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
			return sharedPreferences.getLong(key, ret);
		}
		return 0l;
	}

	/**
	 * String counterpart of getMixpanelCfgLong. Unknown keys fall back to "", and "" is also
	 * returned when Mixpanel is off.
	 */
	public static String getMixpanelCfgString(String key) {
		if(bMixpanelOn) {
			String ret = "";
			if(mixpanelAbTestDefaultValues != null) {
				// The key must have been registered with a String, or this cast throws.
				String str = (String) mixpanelAbTestDefaultValues.get(key);
				// mixpanelAbTestDefaultValues.get(key) return null if key not exist
				if(str != null) {
					ret = str;
				}
			}

			if(bAbTestFlag && stringTweaks != null) {
				Tweak<String> tStr = stringTweaks.get(key);
				if(tStr == null) {
					tStr = MixpanelAPI.stringTweak(key, ret);
					stringTweaks.put(key, tStr);
				}
				SharedPreferences sharedPreferences = _activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(key, tStr.get());
				editor.apply();
				return tStr.get();
			}
			SharedPreferences sharedPreferences = _activity.getSharedPreferences("mixpanel_ABTest", Context.MODE_PRIVATE);
			return sharedPreferences.getString(key, ret);
		}
		return "";
	}

	public static int isRootSystem() {
		return RootSystemChecker.isRooted() ? 1:0;

	}

	public static int isDeviceRooted() {
		return RootCheckHelper.isRooted() ? 1:0;
	}

	/**
	 * One-shot fetch on a background thread. The server's HTTP Date header is used as the time
	 * source. netTimeSec stays 0 until a fetch succeeds.
	 */
	private static void fetchNetTime(){
		Thread t = new Thread() {
			@Override
			public void run() {
				URL url;
				try {
					url = new URL("http://www.hko.gov.hk/contentc.htm");
					URLConnection uc=url.openConnection();
					uc.connect();
					// getDate() gives milliseconds since the epoch from the Date header, or 0 if
					// the header is absent. Dividing by 1000 gives seconds.
					long ld=uc.getDate();
					netTimeSec=(ld / 1000);
					Log.d("adpluginlog","get net time success!");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("adpluginlog","get net time failed!");
				}
			}
		};
		t.start();
	}

	/*
	用于ticker查询获取网络时间(60秒查询一次)
	 */
	private static void startNetTimeTicker() {
		// Runs forever, once per second, and is never stopped. Each call starts another such
		// thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				while(true) {
					URL url;
					try {
						// A counter of 0 triggers a real fetch. The counter only advances on
						// success, so a failed fetch is retried on the next second.
						if(_tickCounter == 0) {
							url = new URL("http://www.hko.gov.hk/contentc.htm");
							URLConnection uc = url.openConnection();
							uc.connect();
							_tickCounter++;
							long ld = uc.getDate();
							_endTime = (ld / 1000);
							Log.d("adpluginlog", "real get net time success!");
						}
						else {
							// Between fetches the time is advanced locally by one per sleep.
							// Example: a fetch giving T makes ticks 1..59 yield T+1..T+59. The
							// counter then resets to 0 and the next pass re-syncs from the
							// network.
							_endTime++;
							_tickCounter++;
							if(_tickCounter >= 60) {
								_tickCounter = 0;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("adpluginlog", "real get net time failed!");
					}

					try{
						// The one-second sleep is what makes each local increment of _endTime
						// worth one second. Changing it breaks the extrapolation.
						Thread.sleep(1000);

					}
					catch (InterruptedException e){
						e.printStackTrace();
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Returns 0 until fetchNetTime has succeeded at least once.
	 */
	public static long getNetUTCTimeSec(){
		return netTimeSec;
	}

	/*
	用于结合上面的ticker与申请网络时间得到的真实的网络时间
	 */
	public static long getRealNetUTCTimeSec() {
		return _endTime;
	}

	public static void openUrl(String url) {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		_activity.startActivity(intent);
	}

	/**
	 * Opening the connection is all this does. No request body is read, and failures are only
	 * printed.
	 */
	public static void requestImpressionUrl(final String url) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					new URL(url).openConnection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	public static String GetInternalPath() {
		return _activity.getFilesDir().toString();
	}

	public static void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) _activity.getSystemService("vibrator");
		vibrator.vibrate(milliseconds);
	}

	/**
	 * The clipboard is touched on the UI thread. The text is captured by the Runnable.
	 */
	public static void copyToClipboard(final String text) {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) _activity.getSystemService("clipboard");
				clipboard.setPrimaryClip(ClipData.newPlainText("clip label", text));
			}
		});
	}

	/**
	 * Does nothing unless path names an existing regular file. The output name is the current time
	 * in milliseconds, so repeated saves never overwrite each other, barring equal timestamps.
	 */
	public static void saveImageToPhotoAlbum(String path) {
		File srcFile = new File(path);
		if (srcFile != null && srcFile.exists() && srcFile.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			File cameraDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			if (!cameraDir.exists()) {
				// mkdir creates only the last path segment, so this relies on the DCIM folder
				// already existing.
				cameraDir.mkdir();
			}
			String fileName = System.currentTimeMillis() + ".png";
			File destFile = new File(cameraDir, fileName);
			try {
				FileOutputStream out = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs even if writing failed. The media store entry is then added for whatever file
			// exists at destFile.
			insertImageToGallery(destFile.getAbsolutePath(), _activity);
		}
	}

	// registers the saved image with the media store so it shows up in the gallery
	private static void insertImageToGallery(String path, Context context) {
		ContentValues values = new ContentValues();
		values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
		values.put("mime_type", "image/png");
		values.put("_data", path);
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Request code 102 is the permission request. The picker is opened directly only when the
	 * permission is already granted (0).
	 */
	public static void selectFromAlbum() {
		if (ContextCompat.checkSelfPermission(_activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
			ActivityCompat.requestPermissions(_activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
		} else {
			openAlbumPicker();
		}
	}

	private static void openAlbumPicker() {
		// Request code 103 marks the picker result for the activity's result handling.
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		_activity.startActivityForResult(intent, 103);
	}

	// starts the system crop activity, writing a square PNG to the external cache
	private static void cropImage(Uri uri) {
		File cropFile = new File(_activity.getExternalCacheDir(), "crop_image.png");
		try {
			if (cropFile.exists()) {
				cropFile.delete();
			}
			cropFile.createNewFile();
			_threadImgCropResult = cropFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri outputUri = Uri.fromFile(cropFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On API 24 and above, the crop activity needs an explicit read grant for the source URI.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		// An aspect ratio of 1:1 forces a square crop. Setting return-data to false makes the
		// result go to the output file rather than the intent extras.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		_activity.startActivityForResult(intent, 104);
	}

	/**
	 * data must carry a URI. A null intent or a null data URI reaches cropImage unchecked.
	 */
	private static void cropFromAlbumResult(Intent data) {
		cropImage(data.getData());
	}

	private static void cropFromPhotoResult(Intent data) {
		cropImage(data.getData());
	}

	public static void setLoadingViewText(final String text){
		AdManager.getInstance().setLoadingText(text);
	}
	
	public static void setBackFillAdmobInterstitial(final String id){
		AdManager.getInstance().setAdmobInterstitialId(id);
	}
	
	/**
	 * Admob setup runs on the UI thread. Exceptions are caught there, so callers never see them.
	 */
	public static void initStartInterstitialAdmob(final String appID, final String unitID){

		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {	
				
				try{
					
					AdManager.getInstance().initAdmobInterstitial(appID, unitID);
					
				}catch(Exception e){	
					e.printStackTrace();
				}
			}
		});
	}
	
	public static int isStartInterstitialAdmobCanShow(){
		return AdManager.getInstance().checkAdmobInterstitialReady();
	}
	
	public static void showStartInterstitialAdmob(){
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {	
				
				try{
					
					AdManager.getInstance().showAdmobInterstitial();
					
				}catch(Exception e){	
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A null or empty property sends the event with an empty JSON object. Malformed JSON drops the
	 * event after printing the exception. Nothing is sent while tgaOn is false.
	 */
	public static void TGAEvent(String name, String property) {
		if (tgaOn) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(_activity).b(name, properties);
				} else {
					JSONObject emptyProperties = new JSONObject();
					com.thinking.analyselibrary.b_2.a(_activity).b(name, emptyProperties);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A non-empty property sets the public properties. A null or empty one takes the no-argument
	 * call instead.
	 */
	public static void setTGAEventPublicProperties(String property) {
		if (tgaOn) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(_activity).d(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(_activity).d();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty property routes to the same no-argument call used by the other user-property
	 * methods.
	 */
	public static void setTGAUserProperties(String property) {
		if (tgaOn) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(_activity).c(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(_activity).b();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setTGAUserPropertiesOnce(String property) {
		if (tgaOn) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(_activity).b(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(_activity).b();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void addTGAUserProperties(String property) {
		if (tgaOn) {
			try {
				if (property != null && !property.isEmpty()) {
					JSONObject properties = new JSONObject(property);
					com.thinking.analyselibrary.b_2.a(_activity).a(properties);
				} else {
					com.thinking.analyselibrary.b_2.a(_activity).b();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static final String userInfoLocalPath = "userinfo_local";
	private static final String firstLoginTag = "firstLogin";

	/**
	 * True only when a first-login time was stored (0 means none) and at least 1,800,000 ms, that
	 * is 30 minutes, have passed since. Example: a stored t plus 1,799,999 ms is still false.
	 */
	public static Boolean isCanSendTenjinEvent(){
		SharedPreferences sharedPreferences = _activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		long nLong = sharedPreferences.getLong(firstLoginTag, 0);
		Date curDate = new Date();
		if(0 != nLong && curDate.getTime() - nLong >= 1800000) {
			return true;
		}
		return false;
	}

	private static final String bannerClickTag = "bannerClick";
	/**
	 * Read, increment, write back. apply() persists asynchronously, so the returned count is the
	 * new value even before it reaches disk. Concurrent callers can lose an increment.
	 */
	public static int addBannerClickCount() {
		SharedPreferences sharedPreferences = _activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(bannerClickTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(bannerClickTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String interstitialClickTag = "interstitialClick";
	/**
	 * Same read-increment-apply pattern as addBannerClickCount, under its own key in
	 * "userinfo_local".
	 */
	public static int addInterstitialClickCount() {
		SharedPreferences sharedPreferences = _activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(interstitialClickTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(interstitialClickTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String interstitialCloseTag = "interstitialClose";
	public static int addInterstitialCloseCount() {
		SharedPreferences sharedPreferences = _activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(interstitialCloseTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(interstitialCloseTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String interstitialImpressionTag = "interstitialImpression";
	public static int addInterstitialImpressionCount() {
		SharedPreferences sharedPreferences = _activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(interstitialImpressionTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(interstitialImpressionTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String rewardVideoClickTag = "rewardVideoClick";
	public static int addRewardVideoClickCount() {
		SharedPreferences sharedPreferences = _activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(rewardVideoClickTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(rewardVideoClickTag, curCount);
		editor.apply();
		return curCount;
	}

	private static final String purchaseTag = "purchase";
	/**
	 * Same counter pattern. The count starts from 0 when the key is absent.
	 */
	public static int addPurchaseCount() {
		SharedPreferences sharedPreferences = _activity.getSharedPreferences(userInfoLocalPath, Context.MODE_PRIVATE);
		int curCount = sharedPreferences.getInt(purchaseTag, 0);
		curCount++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(purchaseTag, curCount);
		editor.apply();
		return curCount;
	}

	public static void GameAnalyticsChargeSuccess(com.utils.ChargeInfo info, ChargeState state) {}

	public static void IRateEvent() {}

	protected static boolean isAvailable() {
		return true;
	}

	public static void appsFlyerChargeSuccess(String name, String currency, float amount) {}

	public static void appsFlyerEvent(String event) {}

	public static void appsFlyerMissionBegin(String mission) {}

	public static void appsFlyerMissionComplete(String mission) {}

	public static void appsFlyerMissionFailed(String mission) {}

	public static void gameAnalyticsChargeSuccess(com.utils.ChargeInfo info, com.utils.ChargeType type) {}

	public static void gameAnalyticsChargeSuccess(String productId, String currency, String amount) {}

	public static String getAdNameAndVersion() {
		return "4.0.0";
	}

	public static String getAdPlugInVersion() {
		return "4.0.0";
	}

	public static String getTenjinApiKey() {
		return "YOUR_TENJIN_API_KEY";
	}

	@Deprecated
	public static void initBannerAndInterstitial(int type) {}

	@Deprecated
	public static void initWfIncentivizeSDK() {}

	public static int isPermissionAlbumGranted() {
		return 1;
	}

	@Deprecated
	public static void loadAD(String id, int type) {}

	public static native void nativeAppWallClick(String name);

	public static native void nativeAppWallClose();

	public static native void nativeAppWallExitApplication();

	public static native void nativeBackPressed();

	public static native void nativeClickAd();

	public static native void nativeFacebookGetFriendsImageFailed();

	public static native void nativeFacebookGetFriendsImageSuccess(String data);

	public static native void nativeFacebookGetFriendsScoreFailed();

	public static native void nativeFacebookGetFriendsScoreSuccess(String data);

	public static native void nativeFacebookInviteFailed();

	public static native void nativeFacebookInviteSuccess();

	public static native void nativeFacebookLoginFailed();

	public static native void nativeFacebookLoginSuccess();

	public static native void nativeFacebookReqPublishPermissionFailed();

	public static native void nativeFacebookReqPublishPermissionSuccess();

	public static native void nativeFacebookShareFailed();

	public static native void nativeFacebookShareSuccess();

	public static native void nativeFacebookSubmitScoreFailed(int errorCode);

	public static native void nativeFacebookSubmitScoreSuccess();

	public static native void nativeFetchFailedAd();

	public static native void nativeFetchSuccessdAd();

	public static native void nativeFinishAudio();

	public static native void nativeFinishReward(String name);

	public static native void nativeGSChangeNameFailed();

	public static native void nativeGSChangeNameSuccess();

	public static native void nativeGSGetArroundMeScoreFailed();

	public static native void nativeGSGetArroundMeScoreSuccess(String data);

	public static native void nativeGSGetGameDataFailed();

	public static native void nativeGSGetGameDataSuccess(String data);

	public static native void nativeGSLoginFailed();

	public static native void nativeGSLoginSuccess(String id, String name);

	public static native void nativeGSSubmitGameDataFailed();

	public static native void nativeGSSubmitGameDataSuccess();

	public static native void nativeGSSubmitScoreFailed();

	public static native void nativeGSSubmitScoreSuccess();

	public static native void nativeGetProductPrice(String productId, String price, String currencyCode, boolean isSuccess);

	public static native void nativeHideAd();

	public static native void nativeLocalVideoClose();

	public static native void nativeNetworkStateChanged(int state);

	public static native void nativeNotFinishReward(String name);

	public static native void nativePurchaseID(String productId, boolean isSuccess, boolean isRestored);

	public static native void nativePushAdClick();

	public static native void nativePushAdClickNameN(String name);

	public static native void nativePushAdClose();

	public static native void nativePushAdStart();

	public static native void nativePushAdStartNameN(String name);

	public static native void nativePushAdVideoClick();

	public static native void nativePushAdVideoClickNameN(String name);

	public static native void nativePushAdVideoClose();

	public static native void nativePushAdVideoStart();

	public static native void nativePushAdVideoStartNameN(String name);

	public static native void nativeSelectAlbumSuccess(String path);

	public static native void nativeSetInitEnvironment(Context context);

	public static native void nativeShowAd();

	public static native void nativeStartAudio();

	public static native void nativeTenjinDeeplink(String data);

	public static native void nativeTestFunc(String text);

	public static native void nativefirebaseDownloadFileFailed(int errorCode);

	public static native void nativefirebaseDownloadFileSuccess();

	public static native void nativefirebaseGetGameDataFailed(int errorCode);

	public static native void nativefirebaseGetGameDataSuccess(String data);

	public static native void nativefirebaseGetMetaDataFailed();

	public static native void nativefirebaseGetMetaDataSuccess(String data);

	public static native void nativefirebaseGetScoresFailed();

	public static native void nativefirebaseGetScoresSuccess(String data);

	public static native void nativefirebaseInfoboxGetUpdateFailed();

	public static native void nativefirebaseInfoboxGetUpdateSuccess(String data);

	public static native void nativefirebaseInfoboxIsNeedUpdate(int needUpdate);

	public static native void nativefirebaseIsNeedDownloadFile(int needDownload);

	public static void recordGameEnd() {}

	public static void recordGameStart() {}

	public static void requestAlbum() {}

	public static void restorePurchase() {}

	public static void showFacebookTestBanner(String id) {}

	public static void trackEvent(String event) {}

}
