/*
 * Answers the offer wall web page with cached campaigns after a campaign load finishes. On success
 * it hides the host activity's loading view, checks that the plugin's context is the offer wall
 * activity and has a unit id, reads that unit's campaigns from CampaignCache, encodes them as
 * Base64 JSON and sends them to pendingCallback through JsCallbackDispatcher. The sent campaigns
 * are then removed from the cache on a background thread. Each rejected check, and a load failure,
 * sends an empty string instead.
 */
package com.mintegral.msdk.offerwall.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mintegral.msdk.base.entity.Campaign;
import com.mintegral.msdk.base.utils.SdkLog;
import com.mintegral.msdk.mtgjscommon.listener.CampaignLoadListener;
import com.mintegral.msdk.mtgjscommon.windvane.JsCallbackDispatcher;
import com.mintegral.msdk.mtgjscommon.windvane.JsPlugin;
import com.mintegral.msdk.offerwall.cache.CampaignCache;
import com.mintegral.msdk.offerwall.view.MTGOfferWallActivity;
import com.mintegral.msdk.offerwall.view.MTGOfferWallRewardVideoActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge between the offer wall web page and the campaign cache. Each JS request gets one result
 * through pendingCallback: a Base64 JSON string, or an empty string for no data.
 */
public class OfferWallJsBridge extends JsPlugin implements CampaignLoadListener {

    private static final String TAG = "com.mintegral.msdk.offerwall.f.a";
    /** The page's callback that each result goes to, as the caller sets it. */
    public static Object pendingCallback;

    @Override
    public void onLoadCampaignSuccess() {
        try {
            // Loading is hidden first so the host activity is asked to hide it on every return
            // path below, including the no-data ones.
            hideLoading();
            if (context == null) {
                SdkLog.debug(TAG, "onLoadCompaginSuccess context 为空 通知前端没有数据");
                notifyNoData();
                return;
            }

            // Only the offer wall activity (type 1) gets campaigns; a reward video activity host
            // (type 2) or any other context gets the empty reply.
            int callerType = getCallerType(context);
            if (callerType != 1) {
                SdkLog.info(TAG, "offerWallGetInfo mCurrentCallState!=OFFER_WALL_CALL");
                notifyNoData();
                return;
            }

            String unitId = getUnitId();
            if (TextUtils.isEmpty(unitId)) {
                SdkLog.info(TAG, "offerWallGetInfo unitid is null");
                notifyNoData();
                return;
            }


            List<Campaign> camList = loadCampaigns(unitId);
            SdkLog.info(TAG, "前端调用 loadmore 请求完数据之后 开始从缓存里取数据=========");
            // A null list means the cache had no store, no unit id or no stored list; an empty
            // list passes this check but builds an empty string, so it still ends in notifyNoData.
            if (camList != null) {
                SdkLog.info(TAG, "loadmore 请求完数据之后 从缓存里取到的数据 不为空 size：" + camList.size());
                String campListJson = buildCampaignListJson(camList);
                if (TextUtils.isEmpty(campListJson)) {
                    SdkLog.debug(TAG, "loadmore campListJson is null");
                    notifyNoData();
                    return;
                }

                // Removal starts only after the JSON is built, so campaigns stay cached when
                // encoding yields nothing; it runs on its own thread, with no ordering against the
                // result sent next.
                clearLocalCampaigns(camList, unitId);
                JsCallbackDispatcher.getInstance().sendResult(pendingCallback, campListJson);
            } else {
                SdkLog.debug(TAG, "loadmord 没数据");
                notifyNoData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadCampaignFailed(String message) {
        // on failure, tell the page there is no data
        try {
            // The failure message is not passed on; the page sees the same empty reply as for an
            // empty cache.
            notifyNoData();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load saved campaigns' list
     *
     * @return campaigns
     */
    private static List<Campaign> loadCampaigns(String unitId) {
        try {
            // Returns null for an empty unit id or when the cache singleton is null; otherwise
            // whatever the cache returns for that unit.
            if (!TextUtils.isEmpty(unitId) && CampaignCache.getInstance() != null) {
                return CampaignCache.getInstance().getCampaigns(unitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void clearLocalCampaigns(final List<Campaign> camList, final String unitId) {
        try {
            // CampaignCache.removeCampaigns is synchronized, so this thread waits for any other
            // cache call in progress; errors inside it are caught by the cache.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SdkLog.debug(TAG, "清除本地的offer campaign集合");
                    CampaignCache cache = CampaignCache.getInstance();
                    if (cache != null) {
                        cache.removeCampaigns(camList, unitId);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * build campaign list to js
     *
     * @param campaignList campaign list
     * @return campaign list
     */
    private static String buildCampaignListJson(List<Campaign> campaignList) {

        String campListJson = "";
        try {

            // Example: two campaigns give {"campaignList":[...two objects...]}, whose bytes in the
            // platform default charset are Base64 encoded without line breaks; a null or empty
            // list returns the empty string.
            if (campaignList != null && campaignList.size() > 0) {
                JSONArray campJson = Campaign.toJsonArray(campaignList);
                JSONObject resJson = new JSONObject();

                resJson.put("campaignList", campJson);
                String s = resJson.toString();
                SdkLog.debug(TAG, "===========campListJson:" + s);
                if (!TextUtils.isEmpty(s)) {
                    // 如果list下面一个camp 都没有 则返回为空
                    campListJson = Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return campListJson;
    }

    // 1: offer wall activity, 2: reward video activity, -1: neither
    private static int getCallerType(Context context) {

        // The reward video check runs second, so a context that is an instance of both classes
        // reports 2.
        int currentState = -1;
        if (context != null && context instanceof MTGOfferWallActivity) {
            currentState = 1;
        }

        if (context != null && context instanceof MTGOfferWallRewardVideoActivity) {
            currentState = 2;
        }

        return currentState;
    }

    private String getUnitId() {

        String unitId = null;
        try {
            if (context == null) {
                return unitId;
            }
            // Type 1 reads the offer wall activity's mUntid field and type 2 the reward video
            // activity's mUnitid; type -1 leaves the result null.
            int callerType = getCallerType(context);
            if (callerType == 1) {
                try {

                    if (context != null && context instanceof MTGOfferWallActivity) {
                        MTGOfferWallActivity h5Activity = (MTGOfferWallActivity) context;
                        if (h5Activity != null) {
                            unitId = h5Activity.mUntid;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (callerType == 2 && context != null && context instanceof MTGOfferWallRewardVideoActivity) {
                        MTGOfferWallRewardVideoActivity videoActivity = (MTGOfferWallRewardVideoActivity) context;

                        if (videoActivity != null) {
                            unitId = videoActivity.mUnitid;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unitId;

    }

    private void hideLoading() {
        try {
            if (context == null) {
                return;
            }
            int callType = getCallerType(context);
            // Each cast matches the type found by getCallerType, so each branch reaches the
            // matching activity's hideLoading; other contexts are left alone.
            if (callType == 1) {
                try {
                    MTGOfferWallActivity activity = (MTGOfferWallActivity) context;

                    if (activity != null) {
                        activity.hideLoading();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (callType == 2) {
                try {
                    MTGOfferWallRewardVideoActivity activity = (MTGOfferWallRewardVideoActivity) context;

                    if (activity != null) {
                        activity.hideLoading();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyNoData() {
        try {
            SdkLog.debug(TAG, "通知h5 没有数据");
            // An empty string is the page's no-data signal; the same pendingCallback receives both
            // this and real results.
            JsCallbackDispatcher.getInstance().sendResult(pendingCallback, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
