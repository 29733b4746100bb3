/*
 * Turns a JSON response from the network handler into one of two subclass callbacks:
 * onCampaignsLoaded with a parsed CampaignUnit, or onLoadError with a code and message. A
 * transport failure goes straight to onLoadError with the handler's own message for that reason
 * code. A received body counts as success only when its status is 1 and the parsed data holds a
 * non-empty campaign list. onStart records the request start time after the base handler's start
 * work.
 */
package com.mintegral.msdk.offerwall.callback;

import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.base.net.response.handler.JsonResponseHandler;
import com.mintegral.msdk.base.utils.SdkLog;

import org.json.JSONObject;

/**
 * Description: 监听广告加载结果
 */
public abstract class CampaignRequestCallback extends JsonResponseHandler {

    /**
     * load campaigns when load successful
     *
     * @param campaignList campaign list
     */
    public abstract void onCampaignsLoaded(CampaignUnit campaignList);

    /**
     * request campaign error callback
     *
     * @param code
     * @param message
     */
    public abstract void onLoadError(int code, String message);

    private long startTime;
    /**
     * Picks which part of the parsed data onSuccess checks: 0 checks campaigns, 1 checks frames,
     * and any other value makes onSuccess ignore the response.
     */
    private int requestType;


    @Override
    public final void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void onFailed(int reason) {
        SdkLog.info("", "errorCode = " + reason);
        onLoadError(reason, getErrorMessage(reason));
    }

    @Override
    public final void onSuccess(Object content) {
        JSONObject jsonObject = (JSONObject) content;
        // Status 1 alone is not success: with status 1 but no campaigns, the error callback still
        // fires, passing code 1 and the response's msg text.
        if (requestType == 0) {
            SdkLog.info("", "content = " + jsonObject);
            int errorCode = jsonObject.optInt("status");
            if (1 == errorCode) {
                System.currentTimeMillis();
                CampaignUnit cList = CampaignUnit
                        .parse(jsonObject.optJSONObject("data"));
                if (cList == null || cList.getCampaigns() == null
                        || cList.getCampaigns().size() <= 0) {
                    onLoadError(errorCode, jsonObject.optString("msg"));
                } else {
                    onCampaignsLoaded(cList);
                }

            } else {
                onLoadError(errorCode, jsonObject.optString("msg"));
            }
        } else if (requestType == 1) {
            SdkLog.info("", "content frames = " + jsonObject);
            int errorCode = jsonObject.optInt("status");
            if (1 == errorCode) {
                System.currentTimeMillis();
                CampaignUnit cList = CampaignUnit
                        .parse(jsonObject.optJSONObject("data"));
                if (cList == null || cList.getFrames() == null
                        || cList.getFrames().size() <= 0) {
                    onLoadError(errorCode, jsonObject.optString("msg"));
                } else {
                    cList.getFrames();
                }

            } else {
                onLoadError(errorCode, jsonObject.optString("msg"));
            }
        }
    }
}
