/*
 * Connects a full-screen interstitial (InterstitialAd.Type.SCREEN) from the com.duapps.ad SDK to
 * the mediation CustomEventInterstitial contract. loadInterstitial saves the mediation listener,
 * creates the ad, registers this object as its InterstitialListener and starts loading. Each SDK
 * callback (receive, present, click, dismiss and fail) is logged and forwarded to that saved
 * listener. showInterstitial runs after a load, and onInvalidate releases the ad and clears the
 * field.
 */
package com.obnenia.mediation.customevent;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class DapInterstitialCustomEvent extends CustomEventInterstitial implements InterstitialListener {
    private InterstitialAd interstitialAd;
    private CustomEventInterstitialListener listener;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d("DapInterstitialCustom", "  custom event - loadInterstitial");

        // Stored first so that the configuration failure path and every later SDK callback reach
        // the same listener.
        this.listener = customEventInterstitialListener;

        if (PidValidator.isPidValid(serverExtras)) {
                // A valid pid must still parse as an int, because isPidValid only checks that the
                // value is non-empty.
                interstitialAd = new InterstitialAd(context, Integer.valueOf(serverExtras.get("pid")).intValue(), InterstitialAd.Type.SCREEN);
                // The listener is attached before load() so that the results of this load are
                // delivered to this object.
                interstitialAd.setInterstitialListener(this);
                interstitialAd.load();
        } else {
            listener
                    .onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // interstitialAd is assigned as soon as a load starts, so it is null here only when no
        // valid load ran or after onInvalidate.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            Log.d("DapInterstitialCustom",
                    "Tried to show a DAP interstitial ad before it finished loading. Please try again.");
            
            if (listener != null) {
              // Reuses the failure mapping below: code 2001 reports NETWORK_INVALID_STATE, the
              // same result as an SDK failure with that code.
              onAdFail(2001);
            } else {
              Log.d("DapInterstitialCustom",
                  "Interstitial listener not instantiated. Please load interstitial again.");
            }
        }
    }

  @Override
  protected void onInvalidate() {
    Log.d("DapInterstitialCustom", "Interstitial onInvalidate");
    if (interstitialAd != null) {
      interstitialAd.destory();
      interstitialAd = null;
    }
  }
    @Override
    public void onAdFail(int errCode) {
        Log.d("DapInterstitialCustom", "DAP interstitial ad failed to load. errorCode = " + errCode);

        // Worked mapping: 1001 gives NETWORK_NO_FILL, 2001 gives NETWORK_INVALID_STATE, and any
        // other code, for example 5, gives UNSPECIFIED.
        if (errCode == 1001) {
          listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
        } else if (errCode == 2001) {
          listener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        } else {
          listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onAdReceive() {
        Log.d("DapInterstitialCustom", "DAP interstitial ad loaded successfully.");
        listener.onInterstitialLoaded();
    }

    @Override
    public void onAdDismissed() {
        Log.d("DapInterstitialCustom", "DAP interstitial ad dismissed.");
        listener.onInterstitialDismissed();
    }

    @Override
    public void onAdPresent() {
        Log.d("DapInterstitialCustom", "Showing DAP interstitial ad.");
        listener.onInterstitialShown();
    }

    @Override
    public void onAdClicked() {
        Log.d("DapInterstitialCustom", "DAP interstitial ad clicked.");
        listener.onInterstitialClicked();
    }
}
