/*
 * Turns a native ad from the com.duapps.ad SDK into a StaticNativeAd for the mediation native
 * pipeline. loadNativeAd validates the pid and gives a new DuNativeAd, an ImpressionTracker and
 * the mediation listener to a NativeAdHolder, which listens to the SDK ad and starts the load. On
 * success the holder copies the ad's text, image URLs, call to action and rating into its own
 * fields, pre-caches the images, and only then reports itself as loaded. prepare, clear and
 * destroy register, detach and free the tracker and the SDK ad together.
 */
package com.obnenia.mediation.customevent;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.ImpressionTracker;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DapNativeCustomEvent extends CustomEventNative {

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras,
                                Map<String, String> serverExtras) {
        Log.d("DapNativeCustomEvent", "  custom event - loadNativeAd");

        if (PidValidator.isPidValid(serverExtras)) {
            // The pid must be numeric as well as non-empty. The holder is not stored here; it
            // stays reachable as the listener set on the DuNativeAd in load().
            new NativeAdHolder(context, new DuNativeAd(context, Integer.valueOf(serverExtras.get("pid")).intValue()), new ImpressionTracker(context),
                    customEventNativeListener).load();
        } else {
            customEventNativeListener
                    .onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * One object serves as both the StaticNativeAd handed to the mediation listener and the
     * DuAdListener of its own DuNativeAd, so the load result fills in the same object that is
     * later reported.
     */
    static class NativeAdHolder extends StaticNativeAd implements DuAdListener {
        private Context context;
        private DuNativeAd dapNative;
        private CustomEventNativeListener listener;
        private ImpressionTracker impressionTracker;

        NativeAdHolder(Context context, DuNativeAd ad,
                       ImpressionTracker impressionTracker, CustomEventNativeListener listener) {
            this.context = context;
            this.dapNative = ad;
            this.impressionTracker = impressionTracker;
            this.listener = listener;
        }

        public void load() {
            // The listener is attached before load() so that this load's result comes back to this
            // holder.
            dapNative.setMobulaAdListener(this);
            dapNative.load();
        }

        @Override
        public void onError(DuNativeAd nativeAd, AdError adError) {
            Log.d("DapNativeCustomEvent", "DAP native ad failed to load. errorCode = "
                    + (adError != null ? adError.getErrorCode() : null));

            // A null AdError is treated as UNSPECIFIED. Otherwise the numeric code is compared
            // with the SDK's NO_FILL and INTERNAL_ERROR constants, and any other code also becomes
            // UNSPECIFIED.
            if (adError == null) {
              listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
              listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            } else if(adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()){
              listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
            } else {
              listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
            }
        }

        @Override
        public void onAdLoaded(DuNativeAd nativeAd) {
            Log.d("DapNativeCustomEvent", "DAP native ad loaded successfully.");

            // Rejects a callback for a different DuNativeAd, or one whose ad does not report
            // loaded, with NETWORK_INVALID_STATE before any field is copied.
            if (!this.dapNative.equals(nativeAd) || !this.dapNative.isAdLoaded()) {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                return;
            }

            setTitle(dapNative.getTitle());
            setText(dapNative.getShortDesc());

            setMainImageUrl(dapNative.getImageUrl());
            setIconImageUrl(dapNative.getIconUrl());

            setCallToAction(dapNative.getCallToAction());
            setStarRating((double) dapNative.getRatings());

            // Only non-null URLs are queued, so an ad without an icon still caches its main image,
            // and one with neither passes an empty list.
            List<String> list = new ArrayList<String>();
            if (getMainImageUrl() != null) {
                list.add(getMainImageUrl());
            }

            if (getIconImageUrl() != null) {
                list.add(getIconImageUrl());
            }

            // onNativeAdLoaded is called only from onImagesCached, so the holder is reported only
            // after its images are cached. A caching failure passes the helper's own error code
            // through.
            NativeImageHelper.preCacheImages(context, list, new NativeImageHelper.ImageListener() {
                @Override
                public void onImagesCached() {
                    listener.onNativeAdLoaded(NativeAdHolder.this);
                }

                @Override
                public void onImagesFailedToCache(NativeErrorCode errorCode) {
                    listener.onNativeAdFailed(errorCode);
                }
            });
        }

        @Override
        public void onClick(DuNativeAd nativeAd) {
            Log.d("DapNativeCustomEvent", "DAP native ad clicked.");
            c();
        }

        @Override
        public void prepare(View view) {
            Log.d("DapNativeCustomEvent", "DAP native ad prepare.");
            // The same view goes to the tracker and to the SDK ad; clear undoes both for that
            // view.
            impressionTracker.addView(view, this);
            dapNative.registerViewForInteraction(view);
        }

        @Override
        public void clear(View view) {
            impressionTracker.removeView(view);
            dapNative.unregisterView();
        }

        @Override
        public void destroy() {
            impressionTracker.destroy();
            dapNative.destory();
        }

        @Override
        public void recordImpression(View view) {
            b();
        }

    }
}
