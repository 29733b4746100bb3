/*
 * Works like the full-screen interstitial adapter, but builds its InterstitialAd with Type.NORMAL.
 * loadInterstitial keeps the mediation listener, validates the pid, registers this object for SDK
 * callbacks and starts the load. Every SDK event is logged with this adapter's tag and passed on
 * to the stored listener. A failed show is routed through onAdFail, and onInvalidate frees the ad.
 */
package com.obnenia.mediation.customevent;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class DapInterstitialMediumCustomEvent extends CustomEventInterstitial
        implements InterstitialListener {
    private InterstitialAd interstitialAd;
    private CustomEventInterstitialListener listener;

    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d("DapInterstitialMeCustom", "  custom event - loadInterstitialMedium");

        // Kept before validation so that both the early configuration error and the asynchronous
        // SDK callbacks use this listener.
        this.listener = customEventInterstitialListener;

        if (PidValidator.isPidValid(serverExtras)) {
                // Integer.valueOf needs a numeric pid here, since the validator accepts any
                // non-empty string.
                interstitialAd = new InterstitialAd(context,
                        Integer.valueOf(serverExtras.get("pid")).intValue(), InterstitialAd.Type.NORMAL);
                // Setting the listener before load() means the callbacks for this load come back
                // to this adapter.
                interstitialAd.setInterstitialListener(this);
                interstitialAd.load();
        } else {
            listener
                    .onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        // The field is set when loading begins rather than in onAdReceive, so show() can be called
        // before the receive callback has fired.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            Log.d("DapInterstitialMeCustom",
                    "Tried to show a DAP interstitial medium ad before it finished loading. Please try again.");
            
            if (listener != null) {
              // Passing 2001 through onAdFail makes an early show report NETWORK_INVALID_STATE.
              onAdFail(2001);
            } else {
              Log.d("DapInterstitialMeCustom",
                  "Interstitial medium listener not instantiated. Please load interstitial again."); 
            }
        }
    }

  @Override
  protected void onInvalidate() {
    Log.d("DapInterstitialMeCustom", "Interstitial medium onInvalidate");
    if (interstitialAd != null) {
      interstitialAd.destory();
      interstitialAd = null;
    }
  }

    @Override
    public void onAdFail(int errCode) {
        Log.d("DapInterstitialMeCustom", "DAP interstitial medium ad failed to load. errorCode = "
                + errCode);

        // Same code table as the full-screen adapter: 1001 gives NETWORK_NO_FILL, 2001 gives
        // NETWORK_INVALID_STATE, and everything else gives UNSPECIFIED.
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
        Log.d("DapInterstitialMeCustom",
                "DAP interstitial medium ad loaded successfully.");
        listener.onInterstitialLoaded();
    }

    @Override
    public void onAdDismissed() {
        Log.d("DapInterstitialMeCustom", "DAP interstitial medium ad dismissed.");
        listener.onInterstitialDismissed();
    }

    @Override
    public void onAdPresent() {
        Log.d("DapInterstitialMeCustom", "Showing DAP interstitial medium ad.");
        listener.onInterstitialShown();
    }

    @Override
    public void onAdClicked() {
        Log.d("DapInterstitialMeCustom", "DAP interstitial ad medium clicked.");
        listener.onInterstitialClicked();
    }
}
