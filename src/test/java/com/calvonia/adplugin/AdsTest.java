/*
 * Drives AdPlugIn's ad calls from an activity started under Robolectric, as the engine would. It
 * checks two things: what the engine is told, which Engine.calls records as strings, and which
 * FirebaseAnalytics events fire. Flags on the MoPub classes decide whether a shown ad is clicked
 * or closed early, and start resets them together with the event log. Ads load on AdManager's
 * polling threads, so tests call ready and then until, which idles the main looper while waiting
 * in real time. find walks the window's views to reach the ones the plug-in adds.
 */
package com.calvonia.adplugin;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.wf.crazystriker.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ad jobs from the engine's calls: what reaches its UnityCallback and the analytics each show or click sends. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * The activity Engine.start returns. find searches its window's view tree.
	 */
	UnityPlayerActivity activity;

	@Before
	public void start() {
		activity = Engine.start("");
		// Turns on the analytics path, so fired() sees the events that shows and clicks send.
		AdPlugIn.setIsUseFireBaseAnalytics(true);
		// These are static and outlive a test, so they are cleared here to keep one test's events
		// and click flags out of the next.
		FirebaseAnalytics.events.clear();
		MoPubInterstitial.userClicks = MoPubRewardedVideos.userClicks = MoPubRewardedVideos.userClosesEarly = false;
	}

	/**
	 * The MoPub SDK reports its start on the main looper; 2 s later (on the looper's clock, which a
	 * test must run on, as the looper is reset after each test) AdManager's polling threads may load.
	 */
	static void ready() {
		Engine.idle();
		// Advances the looper's clock by the 2 s the plug-in waits after the SDK reports its
		// start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Runs the main looper until the condition holds, at most the given seconds (the polling threads wait up to 5 s). */
	static boolean until(BooleanSupplier condition, int seconds) throws InterruptedException {
		// The condition is checked before the deadline, so one that already holds returns true
		// even with 0 seconds. Between checks the loop sleeps 50 ms, so 10 s allows about 200
		// checks.
		for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Runs what the polling threads posted to the main looper; otherwise their results
			// would never reach the ad state or Engine.calls.
			Engine.idle();
		}
		return true;
	}

	static long count(String call) {
		// Locks the list while streaming it, because polling threads may add calls meanwhile.
		synchronized (Engine.calls) {
			return Engine.calls.stream().filter(call::equals).count();
		}
	}

	/** The engine's calls but load results, which the polling threads keep sending. */
	static List<String> shown() {
		// Works on a copy, so removeIf leaves Engine.calls unchanged.
		List<String> shown = new ArrayList<>(Engine.calls);
		// Drops fetchFailedAd and fetchSucceededAd, whose number depends on timing.
		shown.removeIf(c -> c.startsWith("fetch"));
		return shown;
	}

	static List<String> fired() {
		List<String> names = new ArrayList<>();
		// Each event is a pair; only its name, first, is kept, in firing order.
		FirebaseAnalytics.events.forEach(e -> names.add(e.first));
		return names;
	}

	View find(Predicate<View> test) {
		// A breadth-first walk from the decor view. The list grows as children are appended, and
		// the first match in that order is returned, or null when none matches.
		List<View> views = new ArrayList<>(asList(activity.getWindow().getDecorView()));
		for (int i = 0; i < views.size(); i++) {
			if (test.test(views.get(i))) {
				return views.get(i);
			}
			for (int j = 0; views.get(i) instanceof ViewGroup && j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
				views.add(((ViewGroup) views.get(i)).getChildAt(j));
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "xlarge-xhdpi")
	public void banners() throws Exception {
		AdPlugIn.initBanner(new String[] {"banner-unit"}, 1);
		ready();
		assertTrue(until(() -> AdPlugIn.ifSucFetchBanner() == 1, 10));
		View banner = find(v -> v instanceof MoPubView);
		// the loaded 50 dp banner, and the 90 dp a pad gets, at 2 px a dp
		assertEquals(asList(100, 180), asList(AdPlugIn.getBannerHeightPx(), AdPlugIn.getBannerHeightPxHavePad()));
		AdPlugIn.hideBanner();
		Engine.idle();
		// hideBanner acts through the main looper, so the idle above must come before this check.
		assertEquals(View.GONE, banner.getVisibility());
		AdPlugIn.showBanner();
		Engine.idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(asList("_banner_clicked"), fired());
		// A banner click also sets a user property of that name to "1".
		assertEquals("1", FirebaseAnalytics.userProperties.get("_banner_clicked"));
		AdPlugIn.removeBanner();
		Engine.idle();
		// removeBanner detaches the view and clears the fetched flag.
		assertEquals(asList(null, 0), asList(banner.getParent(), AdPlugIn.ifSucFetchBanner()));

		AdPlugIn.initBannerCustom(new String[] {"banner-unit"}, 0, 320, 100);
		View custom = find(v -> v instanceof MoPubView);
		// The custom size goes straight to the layout params as 320 by 100.
		assertEquals(asList(320, 100), asList(custom.getLayoutParams().width, custom.getLayoutParams().height));
		AdPlugIn.fetchBanner();
		Engine.idle();
		// This time one idle is enough, without ready, for the banner to load.
		assertEquals(1, AdPlugIn.ifSucFetchBanner());
		assertEquals(emptyList(), shown()); // banners tell the engine nothing
	}

	@Test
	public void admobBanner() {
		AdPlugIn.initNativeBanner("admob-banner");
		View banner = find(v -> v instanceof AdView);
		AdPlugIn.showNativeBanner(); // not loaded yet: stays hidden
		assertEquals(asList(0, View.GONE), asList(AdPlugIn.ifSucFetchNativeBanner(), banner.getVisibility()));
		// The AdMob banner loads on this idle; showNativeBanner only shows it once it has loaded.
		Engine.idle();
		AdPlugIn.showNativeBanner();
		assertEquals(asList(1, View.VISIBLE), asList(AdPlugIn.ifSucFetchNativeBanner(), banner.getVisibility()));
		AdPlugIn.hideNativeBanner();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void interstitials() throws Exception {
		AdPlugIn.setShowInterstitialInterval(60);
		AdPlugIn.initIntersitial(new String[] {"inter-unit"});
		ready();
		AdPlugIn.fetchBigAd();
		assertTrue(until(() -> AdPlugIn.isBigAdAvailable(0) == 1, 5));
		// The no-argument form applies the 60 s interval, while isBigAdAvailable(0) only reports
		// that one is loaded.
		assertEquals(0, AdPlugIn.isBigAdAvailable()); // none within 60 s of the start
		AdPlugIn.showBigAd(60000); // refused too
		Engine.idle();
		assertEquals(emptyList(), shown());

		AdPlugIn.setShowInterstitialInterval(0);
		MoPubInterstitial.userClicks = true;
		AdPlugIn.showBigAd();
		Engine.idle();
		// A clicked interstitial reports show, click and close in that order.
		assertEquals(asList("showAd", "clickAd", "hideAd"), shown());
		assertEquals(asList("_inter_impression", "_inter_clicked", "_inter_closed"), fired());
		assertEquals(0, AdPlugIn.isBigAdAvailable());
	}

	@Test
	public void placements() throws Exception {
		AdPlugIn.setBackFillAdmobInterstitial("admob-inter");
		AdPlugIn.setLoadingViewText("Wait");
		AdPlugIn.setShowInterstitialInterval(0);
		// Units and placements pair by index: "menu" gets inter-unit, and "level" gets the empty
		// unit, which fails to load.
		AdPlugIn.initIntersitialWithPlacement(new String[] {"inter-unit", ""}, new String[] {"menu", "level"}, 0);
		AdPlugIn.initRewardVideoWithPlacement(new String[] {"reward-unit"}, new String[] {"shop"}, 0);
		ready();
		// menu's unit and the AdMob back-fill load; level's empty unit fails
		assertTrue(until(() -> count("fetchSucceededAd") == 2 && count("fetchFailedAd") == 1
				&& AdPlugIn.ifSucFetchIncentivizedVideoWithPlacement("shop") == 1, 10));
		// level still counts as available because the AdMob back-fill loaded for it.
		assertEquals(asList(1, 1), asList(AdPlugIn.isBigAdAvailableWithPlacement("menu"), AdPlugIn.isBigAdAvailableWithPlacementInterval("level", 0)));

		AdPlugIn.showBigAdWithPlacement("menu");
		Engine.idle();
		// The loading overlay is found through the TextView showing the text set above.
		View loading = (View) find(v -> v instanceof TextView && "Wait".contentEquals(((TextView) v).getText())).getParent();
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(until(() -> loading.getVisibility() == View.GONE, 2)); // half a second after the close
		AdPlugIn.showBigAdWithPlacementInterval("level", 0); // the AdMob back-fill
		Engine.idle();
		MoPubRewardedVideos.userClosesEarly = true;
		AdPlugIn.showIncentivizedVideoWithPlacement("shop");
		Engine.idle();
		assertEquals(asList("showAd", "hideAd", "showAd", "hideAd",
				"showAd", "startAudio", "notFinishReward[reward-unit]", "finishAudio", "hideAd"), shown());
		assertEquals(asList("_inter_impression", "_inter_closed"), fired()); // the back-fill sends none
	}

	@Test
	public void startInterstitialAdmob() throws Exception {
		AdPlugIn.initStartInterstitialAdmob("admob-app", "admob-start");
		assertTrue(until(() -> AdPlugIn.isStartInterstitialAdmobCanShow() == 1, 5));
		AdPlugIn.showStartInterstitialAdmob();
		Engine.idle();
		assertEquals(asList("showAd", "hideAd"), shown());
		assertEquals(0, AdPlugIn.isStartInterstitialAdmobCanShow()); // shown once, never loaded again
		// The app id given to initStartInterstitialAdmob is the one passed to MobileAds.
		assertEquals("admob-app", MobileAds.appId);
	}

	@Test
	public void rewardedVideos() throws Exception {
		AdPlugIn.initRewardVideo(new String[] {"reward-unit"});
		ready();
		AdPlugIn.fetchIncentivizedVideo();
		assertTrue(until(() -> AdPlugIn.ifSucFetchIncentivizedVideo() == 1, 5));
		MoPubRewardedVideos.userClicks = true;
		AdPlugIn.showIncentivizedVideo();
		Engine.idle();
		assertEquals(asList("showAd", "startAudio", "finishReward[reward-unit]", "finishAudio", "hideAd"), shown());
		assertEquals(asList("_reward_clicked"), fired());
	}

	@Test
	public void nativeAds() throws Exception {
		AdPlugIn.setFetchNativeAdsInterval(60);
		AdPlugIn.initNativeAds("native-unit", 300, 250, 1f);
		ready();
		assertTrue(until(() -> AdPlugIn.isdNativeAdsCanShow() == 1, 10));
		// The 300-wide view is the ad's content, and its parent is the container whose visibility
		// the calls toggle.
		View ad = (View) find(v -> v.getLayoutParams() != null && v.getLayoutParams().width == 300).getParent();
		assertEquals(View.GONE, ad.getVisibility());
		AdPlugIn.showNativeAds();
		assertEquals(View.VISIBLE, ad.getVisibility());
		AdPlugIn.hideNativeAds();
		assertEquals(View.GONE, ad.getVisibility());
		AdPlugIn.showNativeAds();
		AdPlugIn.hideAndRefreshNativeAds(); // within 60 s of the load: hidden, kept
		assertEquals(asList(View.GONE, 1), asList(ad.getVisibility(), AdPlugIn.isdNativeAdsCanShow()));
		AdPlugIn.hideAndRefreshNativeAdsInterval(0); // a shown ad past its time is dropped and another fetched
		assertEquals(0, AdPlugIn.isdNativeAdsCanShow());
		assertTrue(until(() -> AdPlugIn.isdNativeAdsCanShow() == 1, 10));
		// Native ads tell the engine nothing apart from load results.
		assertEquals(emptyList(), shown());
	}
}
