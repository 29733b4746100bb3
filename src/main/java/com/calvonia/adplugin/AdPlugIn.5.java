package com.calvonia.adplugin;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import com.facebook.AccessToken;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.calvonia.adplugincore.AdFacade;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlugIn {
    private static String cropImagePath;
    private static MixpanelAPI mixpanel_tracker;
    private static AdvertisingIdClient.Info advertisingIdInfo;
    private static Map<String, Object> propertyMap;
    private static String cache_data = "";
    private static Date cache_date;
    private static FirebaseAuth firebaseAuth;
    private static String facebookUserId = ""; // Save profile id
    private static String facebookUserName = ""; // Save profile name
    private static String advertisingId = "";
    private static long storedTime;
    private static int _infobox_version;
    private static final String NULL_STRING = null;
    private static Activity activity;
    private static com.facebook.e_2 facebookCallbackManager;
    public static UnityCallbackInterface callbackinterfaceforunity;
    private static AdView adView;
    private static boolean adsEnabled = true;
    private static boolean firebaseConfigEnabled = true;
    private static boolean firebaseReady;
    private static boolean analyticsEnabled2; // mixpanel analytics for metadata
    private static boolean analyticsEnabled3 = true; // firebase analytics
    private static boolean infoboxEnabled;
    private static boolean debugMode;
    private static boolean pushEnabled;
    private static boolean scoresEnabled = true;
    private static boolean facebookEnabled = true;
    private static boolean tgaEnabled = true;
    /**
     * Starts true so the first data request always starts a download.
     */
    private static Boolean cache_expired = true;
    /**
     * Set only inside login callbacks or when a current user is found. Every Firebase request
     * checks it first and logs in again while it is false.
     */
    private static Boolean firebaseLoginSuccess = false;
    public static CallType call_type = CallType.CALLTYPE_NOT_DEFINED;

    /**
     * The event goes to the engine picked by call_type. With no call type set, or with Unity and
     * no callback registered, the event is only logged and then dropped.
     */
    public static void onNetworkStateChanged(int isConnected){
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativeNetworkStateChanged(isConnected);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onNetworkStateChanged(isConnected);
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }
    
    /**
     * Returns 1 or 0 rather than a boolean, to match the int the engine callbacks use. A null
     * activity or a missing service shows up as a NullPointerException and is reported as 0.
     */
    public static int isNetworkConnected(){
        try {
            ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取当前网络状态
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
    
            //判断网络是否可用
            if (activeNetworkInfo == null) {
                //无网络连接
                return 0;
            } else{
                return activeNetworkInfo.isConnected() ? 1 : 0;
            }
        } catch (NullPointerException e) {
            Log.d("AdPlugInLog", "get network exception" + e.getLocalizedMessage());
            return 0;
        }
    }
    
    public static void closeAppWall() {
        AdFacade.closeOverlays();
    }

    /**
     * The event is sent with an empty Bundle, so only its name is recorded. Nothing is sent while
     * analyticsEnabled3 is false.
     */
    public static void firebaseEvent(String type) {
        if (analyticsEnabled3) {
            Bundle bundle = new Bundle(); 
            FirebaseAnalytics.getInstance(activity).a(type, bundle);
        }
    }

    public static void firebaseSetUserProperty(String key, String value) {
        if (analyticsEnabled3) {
            FirebaseAnalytics.getInstance(activity).a(key, value);
        }
    }

    /**
     * When remote config is disabled, this returns an empty string, and the long version returns
     * 0. A caller cannot tell these from real values.
     */
    public static String getFrieBaseCfgString(String key) {
        if (! firebaseConfigEnabled) {
            return "";
        }

        return com.google.firebase.e.a_2.a().b(key);
    }

    public static long getFrieBaseCfgLong(String key) {
        if (! firebaseConfigEnabled) {
            return 0;
        }
        return com.google.firebase.e.a_2.a().a(key);
    }

    public static String getFirebaseRankID(){
        // An ID is returned when either firebaseReady or pushEnabled is set; an empty string means
        // neither is.
        if ( !firebaseReady && !pushEnabled ) {
            return "";
        }
        // A logged-in user with no profile id yet triggers a profile request. The check runs again
        // right after, so if the id is still empty this call falls back to the advertising id, or
        // else the device id.
        if ( isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty() ) {
            requestFacebookProfile();
        }
        if ( isFacebookAlreadyLogin() != 0 && !facebookUserId.isEmpty() ) {
            // Prefixes keep the three id sources apart on the leaderboard: "fb", "google" or "id"
            // followed by the raw id. getDisplayName relies on the "fb" prefix.
            return "fb" + facebookUserId;
        }
        else {
            if ( !advertisingId.isEmpty() ) {
                return "google" + advertisingId;
            }
            return "id" + getDeviceId();
        }
    }

    /**
     * Only ids with the "fb" prefix get the saved profile name, and only when one is saved. Every
     * other id, including an empty one, gets "id" plus the device id.
     */
    private static String getDisplayName(String userId){
        String defaultName = "id" + getDeviceId();
        if ( userId.isEmpty() ) {
            return  defaultName;
        }

        if ( userId.startsWith("fb")  ) {
            if ( !facebookUserName.isEmpty() ) {
                return facebookUserName;
            }
        }

        return defaultName;
    }

    public static String getFireBaseDBData(final String path) {
        if ( !firebaseReady ) {
            return "";
        }

        // When not logged in, this call only starts a login and returns an empty string. Data is
        // fetched only on a later call, after a login callback has set firebaseLoginSuccess.
        if ( !firebaseLoginSuccess ) { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        // The Facebook token is tried first. If that login fails, the fallback
                        // login in the nested callback is tried, and its result replaces the flag.
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if ( !task.b() ) {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                        }
                    });
                }
            } else {
                // A current user already exists, so the flag is set without any network call. This
                // call still returns empty, and the next call does the fetch.
                firebaseLoginSuccess = true;
            }
            return "";
        }

        // The cache is keyed by calendar day in the device's default time zone. Data fetched on
        // one day is served for the rest of that day and goes stale at the next midnight. For
        // example, a fetch at 23:50 is served until 00:00 only.
        Date nowDate = new Date();
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        String now = simpleFormat.format(nowDate);
        Boolean sameDate = false;
        if (cache_date != null) {
            // A cache date from an earlier day marks the cache expired, which lets a new download
            // start. If no download has ever finished, cache_date stays null, sameDate stays
            // false, and nothing is served from cache.
            sameDate = simpleFormat.format(cache_date).equalsIgnoreCase(now);
            if ( !sameDate )
            {
                sameDate = false;
                cache_expired = true;
            }
        }

        // Cached text is returned only when it is not empty and was fetched today. An empty
        // response body therefore never counts as a cache hit.
        if ( ! cache_data.isEmpty() && sameDate)
        {
            return cache_data;
        }

        // Only one download runs at a time: the flag is cleared before the thread starts, so calls
        // made while it is running fall through and return an empty string. The thread sets the
        // flag again only when the download throws.
        if ( cache_expired )
        {
            cache_expired = false;
            // The download runs on its own thread, so this call never blocks and never returns the
            // fresh data itself. A caller gets the result only on a later call, after cache_data
            // and cache_date have been filled in.
            new Thread() {
                @Override
                public void run(){
                    try{
                        URL url = new URL(path);
                        URLConnection uc = url.openConnection();                
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = uc.getInputStream().read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }

                        // The body is decoded as UTF-8 whatever the server says about its charset.
                        // cache_data is written before cache_date, and neither field is guarded,
                        // so another thread may read the two while they are being updated.
                        cache_data = bos.toString("UTF-8");
                        cache_date = new Date();
                    } catch( Exception ex ) {
                        cache_expired = true;
                        ex.printStackTrace();
                    }
                }
            }.start();
            return "";
        }

        return "";
    }

    public static void submitFireBaseScore(final String boardName, final int score) {
        if ( !firebaseReady ) {
            return;
        }
        
        // Scores are written only after a login succeeds. Every login path ends in writeScore on
        // success; a failed login drops the score without telling the caller.
        if (firebaseLoginSuccess) {
            writeScore(boardName, getFirebaseRankID(), score);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if ( firebaseLoginSuccess ) {
                                    writeScore(boardName, getFirebaseRankID(), score);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if ( firebaseLoginSuccess ) {
                                                writeScore(boardName, getFirebaseRankID(), score);
                                            } 
                                        }
                                    });
                                }
                            }
                        });
                    } else { 
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    writeScore(boardName, getFirebaseRankID(), score);
                                } 
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                writeScore(boardName, getFirebaseRankID(), score);
                            } 
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                writeScore(boardName, getFirebaseRankID(), score);
            }
        }
    }

    /**
     * The user id is the child key under /<boardName>/scores, so each user keeps one entry. A new
     * write replaces the previous name and score rather than adding a second entry.
     */
    private static void writeScore(String boardName, final String userId, final int score) {
        if ( !firebaseReady ) {
            return;
        }

        // An empty user id would point the write at the scores node itself, so it is skipped.
        if ( userId.isEmpty() ) {
            return;
        }

        com.google.firebase.database.d_2 database = com.google.firebase.database.f.a().a("/" + boardName + "/scores");

        HashMap<String, Object> scoreBagsMap = new HashMap<String, Object>();
        scoreBagsMap.put("name", getDisplayName(userId));
        scoreBagsMap.put("score", score);        

        database.a(userId).a(scoreBagsMap);
    }

    /**
     * Every exit path ends in exactly one sendScores or sendScoresFailure call, so the engine side
     * always gets an answer, even when Firebase is not ready or login fails.
     */
    public static void getFireBaseScores(String boardName){
        if ( !firebaseReady ) {
            sendScoresFailure();
            return;
        }
        
        if (firebaseLoginSuccess) {
            fetchScores(boardName);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchScores(boardName);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if (firebaseLoginSuccess) {
                                                fetchScores(boardName);
                                            } else {
                                                // we failed to read anonymously
                                                sendScoresFailure();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchScores(boardName);
                                } else {
                                    // we failed to read anonymously
                                    sendScoresFailure();
                                }
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchScores(boardName);
                            } else {
                                // we failed to read anonymously
                                sendScoresFailure();
                            }
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                fetchScores(boardName);
            }
        }
    }

    private static void fetchScores(final String boardName) {
        if ( !firebaseReady ) {
            sendScoresFailure();
            return;
        }

        String path = "/" + boardName + "/scores";
        com.google.firebase.database.f database = com.google.firebase.database.f.a();
        // The query is limited to 100 entries. The result is a JSON object keyed by user id, so
        // the engine must not rely on the order of its keys.
        database.a(path).d().a(100).a(new com.google.firebase.database.m() {
            @Override
            public void a(com.google.firebase.database.a_2 dataSnapshot) {
                JSONObject jsonObj = new JSONObject();

                for (com.google.firebase.database.a_2 childDataSnapshot : dataSnapshot.d()) {
                    try
                    {
                        // One bad child fails the whole read and stops the loop, so the engine
                        // never gets a partial list.
                        jsonObj.put(childDataSnapshot.c(), childDataSnapshot.a());
                    } catch ( JSONException e ){
                        e.printStackTrace();
                        sendScoresFailure();
                        return;
                    }
                }

                sendScores(jsonObj.toString());
            }

            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {
                Log.w("AdPlugInLog", "Failed to read value.", databaseError.b());
                sendScoresFailure();
            }

        });
    }

    private static void sendScores(String jsonStr) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseGetScoresSuccess(jsonStr);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseGetScoresSuccess(jsonStr);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void sendScoresFailure() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseGetScoresFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseGetScoresFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    /**
     * When infobox is disabled, the engine is told that no update is needed (0) rather than being
     * sent a failure.
     */
    public static void getFireBaseInfoboxVersion(final String boardName){
        if ( !infoboxEnabled ) {
            sendInfoboxNeedUpdate(0);
            return;
        }
        if ( firebaseLoginSuccess ) {
            fetchInfoboxVersion(boardName);
            return;
        }

        firebaseAuth.d();
        if (firebaseAuth.a() == null) {
            // try to login firebase
            if (facebookEnabled) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                        @Override                               
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (!firebaseLoginSuccess) {
                                firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void a(Task<AuthResult> tsk) {
                                        firebaseLoginSuccess = tsk.b();
                                        if (firebaseLoginSuccess) {
                                            fetchInfoboxVersion(boardName);
                                        } else { 
                                            sendInfoboxNeedUpdate(0);
                                        }
                                    }
                                });
                            } else { 
                                fetchInfoboxVersion(boardName);
                            }
                        }
                    });
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchInfoboxVersion(boardName);
                            } else { 
                                sendInfoboxNeedUpdate(0);
                            }
                        }
                    });
                }
            } else {
                firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void a(Task<AuthResult> task) {
                        firebaseLoginSuccess = task.b();
                        if (firebaseLoginSuccess) {
                            fetchInfoboxVersion(boardName);
                        } else { 
                            sendInfoboxNeedUpdate(0);
                        }
                    }
                });
            }
        } else {
            firebaseLoginSuccess = true;
            fetchInfoboxVersion(boardName);
        }
    }

    private static void fetchInfoboxVersion(final String boardName) {
        if ( !infoboxEnabled ) {
            sendInfoboxNeedUpdate(0);
            return ;
        }
        String path = "/" + boardName + "/infobox";
        // Debug builds read from android_debug, so content can be tested without touching the live
        // android node. The version node and the update content sit side by side under the same
        // platform node.
        if ( debugMode ) {
            path += "/android_debug";
        } else {
            path += "/android";
        }
        path += "/version";
        com.google.firebase.database.f database = com.google.firebase.database.f.a();
        
        database.a(path).a(new com.google.firebase.database.m() {
            @Override
            public void a(com.google.firebase.database.a_2 dataSnapshot) {
                // The stored version must be a whole number, because the cast expects a Long. A
                // missing node or a non-integer value throws here, and no callback reaches the
                // engine.
                Long ver = (Long)dataSnapshot.a();
                
                int version = getVersion();
                boolean need_update = false;
                // The remote version is kept in _infobox_version even when no update is needed. An
                // update is reported only when the remote version is strictly greater; for
                // example, remote 5 and local 5 gives 0, and remote 6 gives 1.
                _infobox_version = ver.intValue();
                if ( ver.intValue() > version ) {
                    need_update = true;
                }
                if ( !need_update ) {
                    com.google.firebase.database.d_2.a();
                }

                Log.d("AdPlugInLog", "box version " + (need_update ? 1 : 0));
                sendInfoboxNeedUpdate(need_update ? 1 : 0);
            }

            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {
                Log.w("AdPlugInLog", "box Failed to read value.", databaseError.b());
                com.google.firebase.database.d_2.a();
                sendInfoboxNeedUpdate(0);
            }
        });
    }

    public static void getFireBaseInfoboxUpdate(String boardName, String version){
        if ( !infoboxEnabled ) {
            sendInfoboxUpdateFailure();
            return;
        }
        if ( firebaseLoginSuccess ) {
            fetchInfoboxUpdate(boardName, version);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchInfoboxUpdate(boardName, version);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if (firebaseLoginSuccess) {
                                                fetchInfoboxUpdate(boardName, version);
                                            } else {
                                            sendInfoboxUpdateFailure(); 
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else { 
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchInfoboxUpdate(boardName, version);
                                } else {
                                    sendInfoboxUpdateFailure();
                                }
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchInfoboxUpdate(boardName, version);
                            } else {
                                sendInfoboxUpdateFailure();
                            }
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                fetchInfoboxUpdate(boardName, version);
            }
        }
    }

    private static void fetchInfoboxUpdate(String boardName, String version) {
        if ( !infoboxEnabled ) {
            sendInfoboxUpdateFailure();
            return;
        }
        String path = "/" + boardName + "/infobox";
        if ( debugMode ) {
            path += "/android_debug";
        } else {
            path += "/android";
        }
        // The version string is used as the node name, so it must match a key stored under the
        // platform node.
        path += "/" + version;

        com.google.firebase.database.f database = com.google.firebase.database.f.a();
        
        database.a(path).a(new com.google.firebase.database.m() {
            @Override
            public void a(com.google.firebase.database.a_2 dataSnapshot) {
                Log.w("AdPlugInLog", "box success to read value.");
                JSONObject jsonObj = new JSONObject();

                // The reply is a flat JSON object of the node's direct children. Nested children
                // are passed on as whatever value the snapshot returns.
                for (com.google.firebase.database.a_2 childDataSnapshot : dataSnapshot.d()) {
                    try
                    {
                        jsonObj.put(childDataSnapshot.c(), childDataSnapshot.a());
                    } catch ( JSONException e ){
                        e.printStackTrace();
                        com.google.firebase.database.d_2.a();
                        sendInfoboxUpdateFailure();
                        return;
                    }
                }
                com.google.firebase.database.d_2.a();
                sendInfoboxUpdate(jsonObj.toString());
            }

            @Override
            public void a(com.google.firebase.database.b_2 databaseError) {
                Log.w("AdPlugInLog", "box Failed to read value.", databaseError.b());
                com.google.firebase.database.d_2.a();
                sendInfoboxUpdateFailure();
            }
        });
    }

    /**
     * The Cocos2d-x and Unity paths get the same int flag, 1 for update and 0 for none.
     */
    private static void sendInfoboxNeedUpdate(int needUpdate) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseInfoboxIsNeedUpdate(needUpdate);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseInfoboxIsNeedUpdate(needUpdate);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void sendInfoboxUpdate(String jsonStr) {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseInfoboxGetUpdateSuccess(jsonStr);
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseInfoboxGetUpdateSuccess(jsonStr);
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    private static void sendInfoboxUpdateFailure() {
        if (call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            nativefirebaseInfoboxGetUpdateFailed();
        } else if (call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFirebaseInfoboxGetUpdateFailed();
            } else {
                Log.e("AdplugIn unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdplugIn", "NO CALL TYPE");
        }
    }

    public static void getFirebaseMetaData(final String boardName, final String pkg, final String metadata){
        // Metadata needs analytics enabled, a known Facebook profile id and non-empty input. When
        // the profile id is still missing, a profile request is started so a later call can
        // succeed, but this call still reports failure.
        if ( !analyticsEnabled2 || facebookUserId.isEmpty() || metadata.isEmpty() ) {
            // facebook not login yet, try request again
            if ( isFacebookAlreadyLogin() != 0 && facebookUserId.isEmpty() ) {
                requestFacebookProfile();
            }
            sendMetaDataFailed();
            return;
        }
        // only checks that the metadata is valid JSON
        try {
            // The parsed object is thrown away; only the original string is passed on.
            new JSONObject(metadata);
        } catch ( JSONException ex ) {
            ex.printStackTrace();
            sendMetaDataFailed();
            return;
        }

        if ( firebaseLoginSuccess ) {
            fetchMetadata(boardName, pkg, metadata);
        } else { // re-login
            firebaseAuth.d();
            if (firebaseAuth.a() == null) {
                if (facebookEnabled) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        firebaseAuth.a(com.google.firebase.auth.a_2.a(accessToken.getToken())).a(new OnCompleteListener<AuthResult>() {
                            @Override                               
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchMetadata(boardName, pkg, metadata);
                                } else {
                                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void a(Task<AuthResult> tsk) {
                                            firebaseLoginSuccess = tsk.b();
                                            if (firebaseLoginSuccess) {
                                                fetchMetadata(boardName, pkg, metadata);
                                            } else {
                                                // we failed to read anonymously
                                                sendMetaDataFailed();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void a(Task<AuthResult> task) {
                                firebaseLoginSuccess = task.b();
                                if (firebaseLoginSuccess) {
                                    fetchMetadata(boardName, pkg, metadata);
                                } else {
                                    // we failed to read anonymously
                                    sendMetaDataFailed();
                                }
                            }
                        });
                    }
                } else {
                    firebaseAuth.c().a(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void a(Task<AuthResult> task) {
                            firebaseLoginSuccess = task.b();
                            if (firebaseLoginSuccess) {
                                fetchMetadata(boardName, pkg, metadata);
                            } else {
                                // we failed to read anonymously
                                sendMetaDataFailed();
                            }
                        }
                    });
                }
            } else {
                firebaseLoginSuccess = true;
                fetchMetadata(boardName, pkg, metadata);
            }
        }
    }
}
