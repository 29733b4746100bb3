/*
 * Drives the DU-backed MoPub custom events for banners, both interstitial kinds and native ads
 * through load, show, invalidate and error paths under Robolectric. All listeners append to one
 * shared list, so each test asserts the whole callback order. DU answers loads synchronously, and
 * a pid of 42 fills while a missing or zero pid fails.
 */
package com.obnenia.mediation.customevent;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.duapps.ad.AdError;
import com.duapps.ad.DuNativeAd;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.ImpressionTracker;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DapCustomEventsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Map<String, String> pid = Collections.singletonMap("pid", "42");
	private final Map<String, String> noPid = Collections.<String, String>emptyMap();
	/**
	 * Shared record of every callback in arrival order; JUnit builds a new instance per test, so
	 * each test starts with it empty.
	 */
	private final List<Object> heard = new ArrayList<Object>();

	private final CustomEventBanner.CustomEventBannerListener bannerListener = new CustomEventBanner.CustomEventBannerListener() {
		public void onBannerLoaded(View bannerView) { heard.add(bannerView); }
		public void onBannerFailed(MoPubErrorCode errorCode) { heard.add(errorCode); }
	};
	private final CustomEventInterstitial.CustomEventInterstitialListener interstitialListener = new CustomEventInterstitial.CustomEventInterstitialListener() {
		public void onInterstitialLoaded() { heard.add("loaded"); }
		public void onInterstitialFailed(MoPubErrorCode errorCode) { heard.add(errorCode); }
		public void onInterstitialShown() { heard.add("shown"); }
		public void onInterstitialClicked() { heard.add("clicked"); }
		public void onInterstitialDismissed() { heard.add("dismissed"); }
	};
	private final CustomEventNative.CustomEventNativeListener nativeListener = new CustomEventNative.CustomEventNativeListener() {
		public void onNativeAdLoaded(StaticNativeAd nativeAd) { heard.add(nativeAd); }
		public void onNativeAdFailed(NativeErrorCode errorCode) { heard.add(errorCode); }
	};

	@Test
	public void bannerLoadsWithPidAndLeavesItsParentOnInvalidate() {
		DapBannerCustomEvent event = new DapBannerCustomEvent();
		event.loadBanner(context, bannerListener, null, pid);
		// The load reports synchronously, so the banner view is already the first entry.
		View banner = (View) heard.get(0);
		// Gives the banner a parent, so the check after invalidate shows the event detaches it.
		new FrameLayout(context).addView(banner);
		event.onInvalidate();
		assertNull(banner.getParent());
	}

	@Test
	public void interstitialsLoadAndPlayWithPid() {
		DapInterstitialCustomEvent screen = new DapInterstitialCustomEvent();
		screen.loadInterstitial(context, interstitialListener, null, pid);
		screen.showInterstitial();
		DapInterstitialMediumCustomEvent normal = new DapInterstitialMediumCustomEvent();
		normal.loadInterstitial(context, interstitialListener, null, pid);
		normal.showInterstitial();
		// DU plays a shown ad as presented, clicked, dismissed; both event kinds are expected to
		// map that to the same four callbacks after their load.
		assertEquals(Arrays.asList("loaded", "shown", "clicked", "dismissed", "loaded", "shown", "clicked", "dismissed"), heard);
	}

	@Test
	public void nativeLoadsWithImagesThenCountsImpressionAndClick() {
		new DapNativeCustomEvent().loadNativeAd(context, nativeListener, null, pid);
		StaticNativeAd ad = (StaticNativeAd) heard.get(0);
		// The title comes from the DU ad, which names its pid: pid 42 gives "DU ad 42".
		assertEquals("DU ad 42", ad.title);
		View view = new View(context);
		ad.prepare(view);
		// The click reaches DU's listener on the prepared view; the impression is expected to be
		// counted once by then as well.
		view.performClick();
		assertEquals(1, ad.impressions);
		assertEquals(1, ad.clicks);
		ad.clear(view);
		// After clear the view no longer reports clicks, so the count stays at 1.
		view.performClick();
		assertEquals(1, ad.clicks);
	}

	@Test
	public void withoutPidEachReportsAConfigurationError() {
		new DapBannerCustomEvent().loadBanner(context, bannerListener, null, noPid);
		new DapInterstitialCustomEvent().loadInterstitial(context, interstitialListener, null, noPid);
		new DapInterstitialMediumCustomEvent().loadInterstitial(context, interstitialListener, null, noPid);
		new DapNativeCustomEvent().loadNativeAd(context, nativeListener, null, noPid);
		MoPubErrorCode config = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
		// Native ads report through NativeErrorCode rather than MoPubErrorCode, so the fourth
		// entry differs.
		assertEquals(Arrays.asList(config, config, config, NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR), heard);
	}

	@Test
	public void duErrorsMapToMoPubCodes() {
		DapBannerCustomEvent banner = new DapBannerCustomEvent();
		banner.loadBanner(context, bannerListener, null, pid);
		heard.clear();
		// Matching is expected to be case-sensitive: "no ad" is no fill, "nativead is null" is
		// invalid state, and "No Ad" falls through to unspecified.
		for (String error : new String[] {"no ad", "nativead is null", "No Ad"}) {
			banner.onError(error);
		}
		DapInterstitialMediumCustomEvent interstitial = new DapInterstitialMediumCustomEvent();
		// DU fills no ad for pid 0; after invalidate a show is an invalid state
		interstitial.loadInterstitial(context, interstitialListener, null, Collections.singletonMap("pid", "0"));
		// After the no-fill from the pid 0 load, code 2001 is expected as invalid state and 3000
		// as unspecified.
		interstitial.onAdFail(2001);
		interstitial.onAdFail(3000);
		interstitial.onInvalidate();
		interstitial.showInterstitial();

		DuNativeAd du = new DuNativeAd(context, 0);
		DapNativeCustomEvent.NativeAdHolder holder = new DapNativeCustomEvent.NativeAdHolder(context, du, new ImpressionTracker(context), nativeListener);
		// The holder's load goes through DU with pid 0, so the native no-fill comes first.
		holder.load();
		// Error 2001 maps to invalid state; an unknown 3000 and a null error both map to
		// unspecified.
		for (AdError error : new AdError[] {AdError.INTERNAL_ERROR, new AdError(3000), null}) {
			holder.onError(du, error);
		}
		// Expected to fail as invalid state rather than deliver an ad.
		holder.onAdLoaded(new DuNativeAd(context, 42)); // a report for another ad
		assertEquals(Arrays.<Object>asList(
				MoPubErrorCode.NETWORK_NO_FILL, MoPubErrorCode.NETWORK_INVALID_STATE, MoPubErrorCode.UNSPECIFIED,
				MoPubErrorCode.NETWORK_NO_FILL, MoPubErrorCode.NETWORK_INVALID_STATE, MoPubErrorCode.UNSPECIFIED, MoPubErrorCode.NETWORK_INVALID_STATE,
				NativeErrorCode.NETWORK_NO_FILL, NativeErrorCode.NETWORK_INVALID_STATE, NativeErrorCode.UNSPECIFIED, NativeErrorCode.UNSPECIFIED,
				NativeErrorCode.NETWORK_INVALID_STATE), heard);
	}
}
