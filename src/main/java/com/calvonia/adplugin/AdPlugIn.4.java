package com.calvonia.adplugin;
import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.gamesparks.sdk.GSEventConsumer;
import com.gamesparks.sdk.android.GSAndroidPlatform;
import com.gamesparks.sdk.api.GSData;
import com.gamesparks.sdk.api.autogen.GSResponseBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calvonia.adplugincore.AdFacade;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlugIn {

    private static CallbackManager facebookCallbackManager;
    private static String facebookUserId = "";
    private static String facebookUserName = "";
    private static final String defaultValue = null;
    private static AdView adView;
    private static boolean gsEnabled;
    private static boolean mixpanelEnabled;
    private static boolean debugEnabled;
    private static boolean adShown;
    private static long endTime;
    private static boolean facebookEnabled = true;
    private static boolean analyticsEnabled2;
    private static boolean adEnabled;
    private static Activity activity;
    public static UnityCallback callbackinterfaceforunity;
    public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;

    public static void shareFacebook(String sharelink, String description, String url) {
        if (facebookEnabled) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .a(Uri.parse(sharelink))
                    .e(description)
                    .d(url)
                    .a();

            com.facebook.share.widget.c_2 shareDialog = new com.facebook.share.widget.c_2(activity);
            // The callback is registered on the shared callback manager. It only receives results
            // if the host activity forwards its activity results to that manager.
            shareDialog.a(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    notifyShareFailed();
                }

                @Override
                public void onError(FacebookException error) {
                    notifyShareFailed();
                }

                @Override
                public void onSuccess(Sharer.Result result) {
                    notifyShareSuccess();
                }
            });

            // The dialog is shown only when link content can be displayed. Otherwise nothing is
            // shown and no share callback fires.
            if (com.facebook.share.widget.c_2.a(ShareLinkContent.class)) {
                shareDialog.b(content);
            }
        }
    }

    /**
     * Invite results go through the same notify paths as sharing: cancel and error both count as
     * failure.
     */
    public static void inviteFacebook(String appLinkUrl, String previewImageUrl) {
        if (facebookEnabled) {
            AppInviteContent.Builder builder = new AppInviteContent.Builder();
            builder.a(appLinkUrl);
            // An empty preview URL is skipped rather than set. A null preview URL throws here.
            if (!previewImageUrl.isEmpty()) {
                builder.b(previewImageUrl);
            }
            AppInviteContent content = builder.a();

            AppInviteDialog inviteDialog = new AppInviteDialog(activity);
            AppInviteDialog.a(activity, content);
            inviteDialog.a(facebookCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onCancel() {
                    notifyInviteFailed();
                }

                @Override
                public void onError(FacebookException error) {
                    notifyInviteFailed();
                }

                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    notifyInviteSuccess();
                }
            });
        }
    }

    private static void requestFacebookProfile() {
        if (facebookEnabled) {
            // The request uses the current access token. The callback writes the static user id
            // and name asynchronously, so the getters can return stale or empty values until it
            // completes.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", null, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            // The profile fields are stored only when the response carries no
                            // error object. On failure the previous id and name, initially empty
                            // strings, stay in place.
                            if (response.a() == null) {
                                JSONObject jsonObject = response.b();

                                String userId = jsonObject.optString("id");
                                AdPlugIn.facebookUserName = jsonObject.optString("name");
                                AdPlugIn.facebookUserId = userId;
                            }
                        }
                    });
            request.j();
        }
    }

    /**
     * Returns an empty string until a profile request has succeeded.
     */
    public static String getFacebookUserID() {
        return facebookUserId;
    }

    public static String getFacebookUserName() {
        return facebookUserName;
    }

    /**
     * Each notify method routes the event to whichever host engine call_type names. For the native
     * engine it uses a native method; for Unity it uses the registered callback interface. When
     * call_type is undefined, or the Unity callback is null, the event is only logged and dropped.
     */
    private static void notifyFacebookLoginSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookLoginSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookLoginSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }

    }

    private static void notifyFacebookLoginFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookLoginFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookLoginFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPublishPermissionSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookReqPublishPermissionSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookReqPublishPermissionSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyPublishPermissionFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookReqPublishPermissionFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookReqPublishPermissionFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifySubmitScoreSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookSubmitScoreSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookSubmitScoreSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * The error code is passed unchanged to either host.
     */
    private static void notifySubmitScoreFailed(int errorCode) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookSubmitScoreFailed(errorCode);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookSubmitScoreFailed(errorCode);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyFriendsScoreSuccess(String scores) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookGetFriendsScoreSuccess(scores);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookGetFriendsScoreSuccess(scores);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyFriendsScoreFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookGetFriendsScoreFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookGetFriendsScoreFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyShareSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookShareSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookShareSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyShareFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookShareFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookShareFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyInviteSuccess() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookInviteSuccess();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookInviteSuccess();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void notifyInviteFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeFacebookInviteFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.facebookInviteFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }


    /**
     * Returns 1 only when GameSparks is enabled and the session is authenticated, otherwise 0. The
     * int return keeps the result simple for engine bridges.
     */
    public static int isGSAlreadyLogin() {
        if (gsEnabled && GSAndroidPlatform.gs().isAuthenticated()) {
            return 1;
        }
        return 0;
    }

    /**
     * Authentication is keyed by device id. When the id is empty the request is never sent.
     */
    public static void loginGS(String displayName) {
        if (gsEnabled) {
            String deviceId = getDeviceId();
            if (deviceId.isEmpty()) {
                return;
            }
            // The response is ignored, so the caller learns the outcome only by polling
            // isGSAlreadyLogin.
            GSAndroidPlatform.gs().getRequestBuilder().createDeviceAuthenticationRequest()
                    .setDeviceId(deviceId)
                    .setDeviceOS("ANDROID")
                    .setDisplayName(displayName)
                    .send(new GSEventConsumer<GSResponseBuilder.AuthenticationResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.AuthenticationResponse authenticationResponse) {
                        }
                    });
        }
    }

    /**
     * This requires a prior Facebook login. Without a current access token the method logs and
     * returns without contacting GameSparks.
     */
    public static void loginGSWithFacebook() {
        if (facebookEnabled) {
            AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
            if (fbAccessToken == null) {
                Log.e("AdPlugInLog", "facebook not login, please login facebook first!");
                return;
            }
            String token = fbAccessToken.getToken();

            GSAndroidPlatform.gs().getRequestBuilder().createFacebookConnectRequest()
                    .setAccessToken(token)
                    .send(new GSEventConsumer<GSResponseBuilder.AuthenticationResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.AuthenticationResponse authenticationResponse) {
                        }
                    });
        }
    }

    /**
     * Unlike the other GameSparks calls, this one does not check gsEnabled.
     */
    public static void changeGSDisplayName(String newName) {
        GSAndroidPlatform.gs().getRequestBuilder().createChangeUserDetailsRequest()
                .setDisplayName(newName)
                .send(new GSEventConsumer<GSResponseBuilder.ChangeUserDetailsResponse>() {
                    @Override
                    public void onEvent(GSResponseBuilder.ChangeUserDetailsResponse changeUserDetailsResponse) {
                    }
                });
    }

    public static void submitGSScore(String shortCode, String tagName, int scoreValue) {
        if (gsEnabled) {
            GSAndroidPlatform.gs().getRequestBuilder().createLogEventRequest()
                    .setEventKey(shortCode)
                    .setEventAttribute(tagName, scoreValue)
                    .send(new GSEventConsumer<GSResponseBuilder.LogEventResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.LogEventResponse logEventResponse) {
                        }
                    });
        }
    }

    /**
     * The scoreValue parameter is used as the number of leaderboard entries requested, not as a
     * score.
     */
    public static void getAroundMeGSScore(String shortCode, String tagName, int scoreValue) {
        if (gsEnabled) {
            GSAndroidPlatform.gs().getRequestBuilder().createAroundMeLeaderboardRequest()
                    .setEntryCount(scoreValue)
                    .setLeaderboardShortCode(shortCode)
                    .send(new GSEventConsumer<GSResponseBuilder.AroundMeLeaderboardResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.AroundMeLeaderboardResponse aroundMeLeaderboardResponse) {
                        }
                    });
        }
    }

    /**
     * The saveJson string is parsed into a map so it can be sent as nested GSData under the
     * shortCode2 attribute.
     */
    public static void submitGSGameData(String shortCode, String tag, String saveValue, String shortCode2, String saveJson) {

        try {

            //json convert to map
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            // Malformed JSON throws JSONException here before any request is built. That path
            // reports failure to the host through notifyGameDataFailed.
            JSONObject json = new JSONObject(saveJson);
            Iterator keysToCopyIterator = json.keys();
            while (keysToCopyIterator.hasNext()) {
                String key = keysToCopyIterator.next().toString();
                // Only top-level keys are copied. Nested objects and arrays stay as org.json
                // values inside the map.
                jsonMap.put(key, json.get(key));
            }

            GSData gsData = new GSData(jsonMap);

            GSAndroidPlatform.gs().getRequestBuilder().createLogEventRequest()
                    .setEventKey(shortCode)
                    .setEventAttribute(tag, saveValue)
                    .setEventAttribute(shortCode2, gsData)
                    .send(new GSEventConsumer<GSResponseBuilder.LogEventResponse>() {
                        @Override
                        public void onEvent(GSResponseBuilder.LogEventResponse logEventResponse) {
                            // A server-side error is only logged. The host is notified of failure
                            // only for JSON parse errors.
                            if (logEventResponse.hasErrors()) {
                                Log.d("AdPlugInLog", "Score submitted error");
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            notifyGameDataFailed();
        }

    }

    /**
     * The tag2 value is sent as the attribute value. The response content is not read back here.
     */
    public static void getGSGameData(String shortCode, String tag, String tag2) {
        GSAndroidPlatform.gs().getRequestBuilder().createLogEventRequest()
                .setEventKey(shortCode)
                .setEventAttribute(tag, tag2)
                .send(new GSEventConsumer<GSResponseBuilder.LogEventResponse>() {
                    @Override
                    public void onEvent(GSResponseBuilder.LogEventResponse logEventResponse) {
                        if (logEventResponse.hasErrors()) {
                            Log.d("AdPlugInLog", "Score submitted error");
                        }
                    }
                });
    }

    private static void notifyGameDataFailed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeGSSubmitGameDataFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.gsSubmitGameDataFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    public static void initLocalVideo(String p_sStartUrl, int p_iCountdown, int p_iLocalVideoDelay) {
        AdFacade.getInstance().prepareLocalVideo(p_sStartUrl, p_iCountdown, p_iLocalVideoDelay);
    }

    /**
     * Each query returns 1 or 0 instead of a boolean, to match the other engine-facing methods.
     */
    public static int ifSucFetchLocalVideo() {
        if (AdFacade.getInstance().isVideoReady()) {
            return 1;
        }
        return 0;
    }

    public static void showLocalVideo() {
        AdFacade.getInstance().showLocalVideo();
    }

    public static void initCrossPromotionLocalVideo(String p_sStartUrl, String p_sVideoPath, int p_iCountdown, int p_iLocalVideoDelay) {
        AdFacade.getInstance().prepareRemoteVideo(activity, p_sStartUrl, p_sVideoPath, p_iCountdown, p_iLocalVideoDelay);
    }

    public static int ifSucCrossPromotionLocalVideo() {
        if (AdFacade.getInstance().isVideoLoaded()) {
            return 1;
        }
        return 0;
    }

    public static void showCrossPromotionLocalVideo() {
        AdFacade.getInstance().showVideo();
    }


    /**
     * This must run on the UI thread, because it creates views and adds them to the activity.
     */
    public static void initNativeBanner(String unitId) {
        // create the ad view and add to layout
        adView = new AdView(activity);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().a();
        adView.loadAd(adRequest);
        RelativeLayout.LayoutParams bannerLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout bannerLayout = new RelativeLayout(activity.getApplicationContext());
        // The dummy view is one pixel high and centred vertically, with id 1. The banner is laid
        // out BELOW it, so the ad sits in the lower half of the screen.
        View dummy = new View(activity);
        dummy.setId(1);
        RelativeLayout.LayoutParams dummyLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // The -1 is RelativeLayout.TRUE, which enables the rule.
        dummyLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        bannerLayout.addView(dummy, dummyLayoutParam);
        RelativeLayout.LayoutParams adLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParam.addRule(RelativeLayout.BELOW, 1);
        bannerLayout.addView(adView, adLayoutParam);
        activity.addContentView(bannerLayout, bannerLayoutParam);

        // The banner starts hidden. It becomes visible only through showNativeBanner after a load
        // has succeeded.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Each failed load starts another request immediately, so the loading loop
                // continues until a load succeeds.
                AdRequest adRequest = new AdRequest.Builder().a();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This flag records that a banner has loaded. Both ifSucFetchNativeBanner and
                // showNativeBanner read it, and it is never reset to false here.
                debugEnabled = true;
            }
        });
    }

    public static int ifSucFetchNativeBanner() {
        if (debugEnabled == true) {
            return 1;
        }
        return 0;
    }

    /**
     * This does nothing until a load has succeeded. The visibility change is posted to the UI
     * thread, so the method is safe to call from engine threads.
     */
    public static void showNativeBanner() {
        if (debugEnabled == true) {
            if (adView != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Hiding does not depend on whether a load has succeeded; it needs only an existing view.
     */
    public static void hideNativeBanner() {
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.setVisibility(View.GONE);
                }
            });
        }
    }


    public static int isHaveMicrophone() {
        int permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (permission == PermissionChecker.PERMISSION_GRANTED) {
            return 1;
        }
        return 0;
    }

    /**
     * Request code 100 identifies the microphone request in the activity's permission result
     * callback. If the permission is already granted, no dialog is shown.
     */
    public static void requestMicrophone() {
        int permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (permission != PermissionChecker.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 100);
        }
    }

    public static void requestExternalStorage() {
        int permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PermissionChecker.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 101 separates the storage request from the microphone request, code
            // 100, and generic permission requests, code 105.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 101);
        }
    }


    public static void requestCamera() {
        requestPermission(Manifest.permission.CAMERA);
    }

    public static int isPermissionCameraGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Every permission requested through this method shares request code 105, so results can only
     * be told apart by the permissions array.
     */
    public static void requestPermission(String permission) {
        int permissionState = PermissionChecker.checkSelfPermission(activity, permission);
        if (permissionState != PermissionChecker.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {permission};
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 105);
        }
    }

    public static int isPermissionGranted(String permission) {
        int permissionState = PermissionChecker.checkSelfPermission(activity, permission);
        if (permissionState != PermissionChecker.PERMISSION_GRANTED) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns 1 when posting notifications is allowed for this app's uid and package, and 0 when
     * it is not. It also returns 1 whenever the check cannot be made.
     */
    public static int isNotificationEnabled() {
        // AppOpsManager is only available from API 19, so older systems always report
        // notifications as enabled.
        if (Build.VERSION.SDK_INT < 19) {
            return 1;
        }
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = activity.getApplicationInfo();

            String pkg = activity.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name through reflection
            // rather than called directly. Any lookup or invocation failure lands in the catch
            // blocks below.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the argument passed to get is ignored. The field holds the
            // op code that checkOpNoThrow expects.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            int status = (Integer) checkOpNoThrowMethod.invoke(appOpsMgr, value, uid, pkg);

            if (status == AppOpsManager.MODE_ALLOWED) {
                return 1;
            } else {
                return 0;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reflection failed: assume notifications are enabled
        return 1;
    }

    public static void goToSet() {
        // This condition is true on every API level, so the general settings screen is always
        // opened and the second branch is never reached.
        if (Build.VERSION.SDK_INT >= 1) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns the default when the manifest has no meta-data bundle or lacks the key. A key that
     * is present but not a string yields null from getString.
     */
    private static String getMetaDataString(final String name, final String defaultString) {
        final Bundle bundle = getMetaDataBundle(activity.getPackageManager(), activity.getPackageName());
        if (bundle != null && bundle.containsKey(name)) {
            return bundle.getString(name);
        }
        return defaultString;
    }

    private static Bundle getMetaDataBundle(PackageManager packageManager, String packageName) {
        Bundle bundle = null;
        try {
            // The lookup is for this app's own package. The catch is kept because the API declares
            // the exception.
            bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return bundle;
    }

    public static void oneLink(String url) {
        // The argument is appended as a path to the fixed onelink.to host and opened with any app
        // that can view it. If no activity handles the intent, startActivity throws.
        String key = "http://onelink.to/" + url;
        Uri uri = Uri.parse(key);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static int getBannerHeightPxHavePad() {
        return AdManager.getInstance().getDefaultBannerHeight();
    }

    public static int getBannerHeightPx() {
        return AdManager.getInstance().getLoadedBannerHeight();
    }

    /**
     * SCREENLAYOUT_SIZE_LARGE and XLARGE both count as a pad. Normal and small screens, and an
     * undefined size of 0, do not.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Applies the same rule as isPad, but to the stored activity, and returns 1 or 0 for engine
     * callers.
     */
    public static int isPadNew() {
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 1;
        }
        return 0;
    }

    public static int isIphoneX() {
        int width = 0, height = 0;
        //老系统兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Display) activity.getWindowManager().getDefaultDisplay()).getRealMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            width = point.x;
            height = point.y;
        }
        // A zero dimension would make the division below throw, so zero or negative sizes fall
        // through to 0.
        if (width > 0 && height > 0) {
            boolean isFull = false;
            if (width > height) {
                // Both sides are ints, so the ratio is truncated before the comparison. For
                // example 2160x1080 gives 2 and returns 1, while 2000x1080 gives 1 and returns 0,
                // so only screens at least twice as long as they are wide count.
                isFull = (width / height) >= 2;
            } else {
                isFull = (height / width) >= 2;
            }
            if (isFull == true) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Back presses are forwarded to the host engine using the same call_type dispatch as the
     * Facebook notifications. They are logged and dropped when no host is set.
     */
    public static void onBackPressed() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeBackPressed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.backPressed();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");

            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }
}
