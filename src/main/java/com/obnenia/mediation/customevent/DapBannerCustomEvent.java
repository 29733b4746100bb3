/*
 * Connects a banner from the com.duapps.ad SDK to the mediation CustomEventBanner contract.
 * loadBanner saves the mediation listener, checks the server-supplied pid and starts a
 * BannerAdView that reports back to this object through BannerListener. onAdLoaded then hands the
 * view to the saved listener, onError turns a message into a MoPubErrorCode, and onInvalidate
 * detaches and releases the view.
 */
package com.obnenia.mediation.customevent;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.banner.BannerAdView;
import com.duapps.ad.banner.BannerListener;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class DapBannerCustomEvent extends CustomEventBanner implements BannerListener {
  private BannerAdView bannerAd;
  private CustomEventBannerListener listener;

  @Override
  protected void loadBanner(Context context, CustomEventBannerListener listener,
      Map<String, Object> localExtras, Map<String, String> serverExtras) {
    Log.d("DapBannerCustomEvent", "  custom event - loadBanner");

    // Saved before the pid check so that both the configuration failure below and the later SDK
    // callbacks report to the same listener.
    this.listener = listener;

    if (PidValidator.isPidValid(serverExtras)) {
      // isPidValid only rejects a missing or empty pid, so the value must also parse as an int
      // here.
      bannerAd = new BannerAdView(context, Integer.valueOf(serverExtras.get("pid")).intValue(), 1, this);

      bannerAd.load();
    } else {
      this.listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
    }
  }

  @Override
  protected void onInvalidate() {
    Log.d("DapBannerCustomEvent", "onInvalidate()---.mDapBanner : " + bannerAd);
    if (bannerAd != null) {
      // The view is taken out of its parent before onDestory, and the field is then cleared so
      // that a second invalidate does nothing.
      Views.removeFromParent(bannerAd);
      bannerAd.onDestory();
      bannerAd = null;
    }
  }

  @Override
  public void onAdLoaded() {
    if (listener != null) {
      Log.d("DapBannerCustomEvent", "Dap banner ad loaded successfully. Showing ad... " + bannerAd);
      listener.onBannerLoaded(bannerAd);
    }
  }

  @Override
  public void onError(String message) {
    if (listener != null) {
      Log.d("DapBannerCustomEvent", "Dap banner ad failed to load.");
      // Messages are compared exactly: "no ad" becomes NETWORK_NO_FILL, "nativead is null" becomes
      // NETWORK_INVALID_STATE, and any other text, even with different case, becomes UNSPECIFIED.
      if (message.equals("no ad")) {
        listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
      } else if (message.equals("nativead is null")){
        listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
      } else {
        listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
      }
    }
  }

}
