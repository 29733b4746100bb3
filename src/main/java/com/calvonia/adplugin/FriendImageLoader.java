package com.calvonia.adplugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Loads a Facebook friend's profile picture for getFacebookFriendsImage: asks the Graph for the
 * picture's url, downloads it into the app's cache and reports the file's path to the engine
 * through nativeFacebookGetFriendsImageSuccess, or nativeFacebookGetFriendsImageFailed (under Unity
 * UnityCallback's facebookGetFriendsImageSuccess, or facebookGetFriendsImageFailed).
 */
public class FriendImageLoader {

	private Activity activity;

	public void setActivity(Activity aActivity) {
		activity = aActivity;
	}

	/**
	 * With useSaved set, a picture of this friend already in the cache is reported without loading
	 * it again.
	 */
	public void loadImage(String id, boolean useSaved) {
		// setActivity must come first. The file name holds the id as given, so there is one cached
		// file per friend.
		final File file = new File(activity.getCacheDir(), "facebook_friend_" + id + ".jpg");
		if (useSaved && file.isFile()) {
			notifySuccess(file.getPath());
			return;
		}

		Bundle params = new Bundle();
		// With redirect=false the Graph answers with the picture's url rather than the image
		// itself.
		params.putBoolean("redirect", false);
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + id + "/picture", params,
				HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse aResponse) {
				JSONObject data = aResponse.getError() == null ? aResponse.b().optJSONObject("data") : null;
				final String url = data == null ? "" : data.optString("url");
				if (url.isEmpty()) {
					Log.e("AdPlugInLog", "FriendImageLoader: no picture for the friend");
					notifyFailed();
					return;
				}
				// The download blocks, so it runs on its own thread; a part file becomes the picture
				// only once it is complete.
				new Thread() {
					@Override
					public void run() {
						File part = new File(file.getPath() + ".part");
						try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
							byte[] buffer = new byte[8192];
							// read gives -1 at the end of the stream, which ends the copy.
							for (int n; (n = in.read(buffer)) > 0; ) {
								out.write(buffer, 0, n);
							}
						} catch (Exception e) {
							Log.e("AdPlugInLog", "FriendImageLoader: download failed", e);
							part.delete();
							notifyFailed();
							return;
						}
						// If the rename fails, the engine hears of a failure. The notices from
						// this block come from the download thread, not the main thread.
						if (part.renameTo(file)) {
							notifySuccess(file.getPath());
						} else {
							notifyFailed();
						}
					}
				}.start();
			}
		});
		request.j();
	}

	private static void notifySuccess(String path) {
		// Only the engine named by AdPlugIn.call_type hears the result. Under Unity with no
		// listener set, or with no call type, the result is only logged.
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativeFacebookGetFriendsImageSuccess(path);
		} else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null) {
				AdPlugIn.callbackinterfaceforunity.facebookGetFriendsImageSuccess(path);
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}

	private static void notifyFailed() {
		if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
			AdPlugIn.nativeFacebookGetFriendsImageFailed();
		} else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
			if (AdPlugIn.callbackinterfaceforunity != null) {
				AdPlugIn.callbackinterfaceforunity.facebookGetFriendsImageFailed();
			} else {
				Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
			}
		} else {
			Log.e("AdplugIn", "NO CALL TYPE");
		}
	}
}
