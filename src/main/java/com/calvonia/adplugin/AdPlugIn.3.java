package com.calvonia.adplugin;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;
import com.calvonia.adplugincore.AdFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlugIn
{
    private static Activity activity;

    private static int infoboxVersion = 0;
    private static boolean adShown = false;
    private static MixpanelAPI mixpanel;

    private static final String defaultValue = null;

    // プラグイン設定
    private static boolean adsEnabled = true;
    private static boolean scoresEnabled = true;
    private static boolean adEnabled = false;
    private static boolean localVideoEnabled = true;
    private static boolean pushEnabled;
    private static boolean analyticsEnabled3 = true;
    private static boolean mixpanelEnabled;
    private static boolean tgaEnabled = true;
    private static boolean debugMode;
    private static boolean testMode;
    private static boolean verboseLogEnabled;

    private static String configValue = "";

    public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;

    // Tenjin
    public static void tenjinOnResume() {
        if (!adsEnabled) {
            return;
        }

        TenjinSDK eventInstance = TenjinSDK.getInstance(activity, "");
        if (isAvailable()) {
            eventInstance.b();
        } else {
            eventInstance.a();
        }
        eventInstance.c();

        eventInstance.getDeeplink(new Callback() {
            @Override
            public void onSuccess(boolean b1, boolean b2, Map<String, String> map) {
                if (!b1) {
                    return;
                }
                if (b2) {
                    if (analyticsEnabled3) {

                        Bundle bundle = new Bundle();
                        if(map.containsKey("advertising_id")){
                            bundle.putString("advertiseid", map.get("advertising_id"));
                        }
                        if(map.containsKey("campaign_id")){
                            bundle.putString("campaignid", map.get("campaign_id"));
                        }
                        if(map.containsKey("ad_network")){
                            bundle.putString("adnetwork", map.get("ad_network"));
                        }
                        if(map.containsKey("referrer")){
                            bundle.putString("source", map.get("referrer"));
                        }
                        FirebaseAnalytics.getInstance(activity).logEvent("UserSource", bundle);
                    }

                    if(tgaEnabled) {
                        JSONObject jobject = new JSONObject();
                        try {
                            if(map.containsKey("advertising_id")){
                                jobject.put("advertiseid", map.get("advertising_id"));
                            }
                            if(map.containsKey("campaign_id")){
                                jobject.put("campaignid", map.get("campaign_id"));
                            }
                            if(map.containsKey("ad_network")){
                                jobject.put("adnetwork", map.get("ad_network"));
                            }
                            if(map.containsKey("referrer")){
                                jobject.put("source", map.get("referrer"));
                            }
                            TGAEvent("UserSource", jobject.toString());
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                    if(map.containsKey("deferred_deeplink_url")){
                        notifyDeeplink(map.get("deferred_deeplink_url"));
                    }
                }
            }
        });

        adShown = true;
    }

    public static void tenjinEvent(String eventName) {
        if (adsEnabled && adShown) {
            TenjinSDK eventInstance
                    = TenjinSDK.getInstance(activity, "");
            eventInstance.a(eventName);
        }
    }

    public static void tenjinEventWithValue(String eventName, int value) {
        if (adsEnabled && adShown) {
            TenjinSDK eventInstance
                    = TenjinSDK.getInstance(activity, "");
            eventInstance.a(eventName, value);
        }
    }

    public static void flushMixpanel() {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.flush();
        }
    }

    public static void mixPanelEvent(String eventName) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.track(eventName);
        }
    }

    public static void mixPanelSetPeopleProperty(String propertyName, String value) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.getPeople().set(propertyName, value);
        }
    }

    public static void mixPanelSetPeoplePropertyDouble(String propertyName,
                                                       double value) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.getPeople().set(propertyName, value);
        }
    }

    public static void mixPanelIncPeopleProperty(String propertyName, double value) {
        if (mixpanelEnabled && mixpanel != null) {
            mixpanel.getPeople().increment(propertyName, value);
        }
    }

    public static void mixPanelRegisterSuperProperty(String key, String value) {
        if (mixpanelEnabled && mixpanel != null) {
            try {
                JSONObject superProperties = new JSONObject();
                superProperties.put(key, value);
                mixpanel.registerSuperProperties(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void mixPanelRegisterSuperPropertyOnce(String key, String value) {
        if (mixpanelEnabled && mixpanel != null) {
            try {
                JSONObject superProperties = new JSONObject();
                superProperties.put(key, value);
                mixpanel.registerSuperPropertiesOnce(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static String debugToastMessage = "char string not initialize";

    public static void showDebugToast(String aMessage) {
        debugToastMessage = aMessage;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast debugToast = Toast.makeText(AdPlugIn.activity, debugToastMessage, Toast.LENGTH_SHORT);
                debugToast.show();
            }
        });
    }

    public static UnityCallback callbackinterfaceforunity;

    private static int pushAdState;

    private static void notifyPushAdClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdStart() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdStart();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdStart();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdClick() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdClick();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdClick();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdStartNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdStartNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdStartNameN(url);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdClickNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdClickNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdClickNameN(url);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoStart() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoStart();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoStart();
            }
            else{
                Log.e("AdplugIn unity","AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoClick() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoClick();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoClick();
            }
            else{
                Log.e("AdplugIn unity","AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoStartNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoStartNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoStartNameN(url);
            }
            else{
                Log.e("AdplugIn unity","AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPushAdVideoClickNameN(String url) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativePushAdVideoClickNameN(url);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyPushAdVideoClickNameN(url);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyLocalVideoClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeLocalVideoClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyLocalVideoClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyAppWallClick(String event) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeAppWallClick(event);
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyAppWallClick(event);
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyAppWallClose() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeAppWallClose();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyAppWallClose();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyAppWallExitApplication() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeAppWallExitApplication();
        } else if(call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (callbackinterfaceforunity != null) {
                callbackinterfaceforunity.notifyAppWallExitApplication();
            }
            else{
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }
    // 言語切り替え
    public static boolean isZh() {
        String currentLanguage = activity.getResources().getConfiguration().locale.getLanguage();
        if (currentLanguage.endsWith("")) {
            return true;
        } else {
            return false;
        }
    }

    public static String getLocalLanguage() {
        Locale locale = Locale.getDefault();
        String code = locale.toString();
        return code;
    }

    public static String getAllLocalLanguage() {
        String languages = "";

        Locale[] locales = Locale.getAvailableLocales();

        for (Locale locale : locales) {
            if (languages.isEmpty() == false) {
                languages += ",";
            }

            languages += locale.toString();
        }

        return languages;
    }

    public static long getTotaoMemory() {

        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String memTotalLine = null;
        BufferedReader localBufferedReader = null;

        try {
            FileReader localFileReader = new FileReader(str1);
            localBufferedReader = new BufferedReader(localFileReader, 8);
            str2 = localBufferedReader.readLine();
            if (str2 != null) {
                memTotalLine = str2;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // the first line holds the total memory in kB, between ':' and "kB"
        return Long.parseLong(memTotalLine.substring(memTotalLine.indexOf(':') + 1, memTotalLine.indexOf('k')).trim()) / 1024;
    }

    public static long getAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        //获取当前可使用的内存
        am.getMemoryInfo(mi);

        return mi.availMem / 1024 / 1024;
    }

    public static void copyFileFromAssetsToSDCard(final String zFileName, final String zPath) {
        if (activity == null) {
            return;
        }

        try {
            final File tOutFile = new File(zPath);

            if (tOutFile.exists()) {
                // an existing file is overwritten on the UI thread
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            File tOutFile = new File(zPath);
                            InputStream tIn = activity.getAssets().open(zFileName);
                            FileOutputStream tOut = new FileOutputStream(tOutFile);

                            int cSize = 0;
                            byte[] cBuffer = new byte[1024];
                            while ((cSize = tIn.read(cBuffer)) != -1) {
                                tOut.write(cBuffer, 0, cSize);
                            }
                            tOut.flush();
                            tIn.close();
                            tOut.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                InputStream tIn = activity.getAssets().open(zFileName);
                FileOutputStream tOut = new FileOutputStream(tOutFile);

                int cSize = 0;
                byte[] cBuffer = new byte[1024];
                while ((cSize = tIn.read(cBuffer)) != -1) {
                    tOut.write(cBuffer, 0, cSize);
                }
                tOut.flush();
                tIn.close();
                tOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean copyFile(File zSrc, File zDst) {
        try {
            FileChannel tSrcCh = new FileInputStream(zSrc).getChannel();
            FileChannel tDstCh = new FileOutputStream(zDst).getChannel();
            tDstCh.transferFrom(tSrcCh, 0, tSrcCh.size());
            tSrcCh.close();
            tDstCh.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getVersion() {
        if (activity == null) return 0;

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getInfoboxVersion() {
        return infoboxVersion;
    }

    public static String getSignatureMd5() {
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;

            MessageDigest md = MessageDigest.getInstance("");
            md.update(signatures[0].toByteArray(), 0, signatures[0].toByteArray().length);

            byte[] digest = md.digest();
            StringBuffer toRet = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String data = Integer.toHexString((digest[i] & 0x000000FF));

                if (data.length() == 1) {
                    toRet.append("0");
                }

                toRet.append(data);
            }

            return toRet.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // store management
    public static void openStore() {
        AdFacade.getInstance().showOffers();
    }

    public static void openStoreApp(String aMarketLink) {
        AdFacade.getInstance().showPromotion(aMarketLink);
    }

    // facebook

    private static String facebookUserId = "";
    private static String facebookUserName = "";

    private static boolean facebookEnabled = true;

    private static CallbackManager facebookCallbackManager;

    public static void initFacebook(Activity aActivity) {
        if (!facebookEnabled)
            return;

        FacebookSdk.sdkInitialize(aActivity);
        AppEventsLogger.activateApp(aActivity.getApplication());

        facebookCallbackManager = CallbackManager.Factory.create();
    }

    public static int isFacebookAlreadyLogin() {
        if (!facebookEnabled)
            return 0;

        if (AccessToken.getCurrentAccessToken() != null) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void loginFacebook() {

        if (!facebookEnabled) {
            return;
        }

        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        } else {
            Log.e("AdPluginError", "loginFacebook: already login");
            return;
        }

        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                if (loginResult.getAccessToken() != null) {
                    facebookUserId = loginResult.getAccessToken().getUserId();
                    notifyFacebookLoginSuccess();

                    requestFacebookProfile();
                } else {
                    notifyFacebookLoginFailed();
                }
            }

            @Override
            public void onCancel() {
                notifyFacebookLoginFailed();
            }

            @Override
            public void onError(final FacebookException exception) {
                notifyFacebookLoginFailed();
            }

        });
    }

    public static void requestPublishPermission() {
        if (!facebookEnabled)
            return;

        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {

                notifyPublishPermissionSuccess();
            }

            @Override
            public void onCancel() {
                notifyPublishPermissionFailed();
            }

            @Override
            public void onError(final FacebookException exception) {
                notifyPublishPermissionFailed();
            }

        });
    }

    public static void facebookSubmitScore(int aScore) {
        if (!facebookEnabled)
            return;

        Bundle params = new Bundle();
        params.putInt("score", aScore);

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/scores", params,
                HttpMethod.POST, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse aResponse) {
                FacebookRequestError error = aResponse.getError();
                if (error != null) {
                    Log.e("AdPlugInLog", "FacebookSubmitScore error:" + error.getErrorMessage());
                    notifySubmitScoreFailed(error.getErrorCode());
                } else {
                    notifySubmitScoreSuccess();
                }
            }
        });
        request.j();
    }

    public static void getFacebookFriendsScore() {

        if (!facebookEnabled)
            return;

        requestFacebookGraph("/" + getMetaDataString("com.facebook.sdk.ApplicationId", "") + "/scores");
    }

    private static void requestFacebookGraph(String url) {
        if (!facebookEnabled)
            return;

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), url, null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse aResponse) {
                        FacebookRequestError error = aResponse.getError();
                        if (error == null) {
                            notifyFriendsScoreSuccess(aResponse.b().toString());
                        } else {
                            notifyFriendsScoreFailed();
                        }
                    }
                });
        request.j();
    }

    public static void getFacebookFriendsImage(String aId) {
        if (!facebookEnabled)
            return;

        FriendImageLoader qimg = new FriendImageLoader();
        qimg.setActivity(activity);
        qimg.loadImage(aId, true);
    }

    public static void logoutFacebook() {

        if (facebookEnabled) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            } else {
                Log.e("AdPluginError", "logoutFacebook: already logout");
            }
        }

        facebookUserId = "";
        facebookUserName = "";
    }
}
