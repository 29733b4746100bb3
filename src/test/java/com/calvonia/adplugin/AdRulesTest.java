package com.calvonia.adplugin;

import static com.calvonia.adplugin.AdsTest.count;
import static com.calvonia.adplugin.AdsTest.shown;
import static com.calvonia.adplugin.AdsTest.until;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ad jobs rest on: retry after a failed load, the placement back-off, empty id lists, unknown placements. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

	@Before
	public void start() {
		Engine.start("");
	}

	@Test
	public void failedLoadsAndBackOff() throws Exception {
		// An empty unit id makes every load fail, which drives the failure paths below.
		AdPlugIn.initIntersitial(new String[] {""});
		AdPlugIn.fetchBigAd();
		AdPlugIn.fetchBigAd(); // a load is under way: no second one
		AdsTest.ready();
		assertEquals(1, count("fetchFailedAd"));
		AdPlugIn.fetchBigAd(); // after a failure the engine may fetch again at once
		Engine.idle();
		// count returns a long, hence 2L; an Integer 2 would not be equal in the list comparison.
		assertEquals(asList(2L, 0), asList(count("fetchFailedAd"), AdPlugIn.isBigAdAvailable(0)));

		// a placement unit that fails is tried again after 0, 5, 15, 30, 60 s (polled every 5 s)
		Engine.calls.clear();
		AdPlugIn.initIntersitialWithPlacement(new String[] {""}, new String[] {"menu"}, 0);
		assertTrue(until(() -> count("fetchFailedAd") == 1, 2));
		assertTrue(until(() -> count("fetchFailedAd") == 2, 12));
		// The next retry waits 15 s, so none arrives in these 7 s, and until runs the full 7 s.
		assertFalse(until(() -> count("fetchFailedAd") > 2, 7));
	}

	@Test
	public void emptyIdLists() throws Exception {
		String[] none = {};
		AdPlugIn.initBanner(none, 1);
		AdPlugIn.initIntersitial(none);
		AdPlugIn.initIntersitialWithPlacement(none, none, 0);
		AdPlugIn.initRewardVideo(none);
		AdPlugIn.initRewardVideoWithPlacement(none, none, 0);
		AdsTest.ready();
		AdPlugIn.fetchBanner();
		AdPlugIn.fetchBigAd();
		AdPlugIn.fetchIncentivizedVideo();
		AdPlugIn.showBigAd(0);
		AdPlugIn.showIncentivizedVideo();
		Engine.idle();
		// With nothing loaded the banner height is still 50, which is 50 dp at the default density
		// of 1 px per dp.
		assertEquals(asList(0, 0, 0, 50), asList(AdPlugIn.ifSucFetchBanner(), AdPlugIn.isBigAdAvailable(0),
				AdPlugIn.ifSucFetchIncentivizedVideo(), AdPlugIn.getBannerHeightPx()));
		assertEquals(emptyList(), shown());
	}

	@Test
	public void unknownPlacements() throws Exception {
		// A zero interval keeps the time gate from refusing shows, so an empty shown() can only
		// come from the unknown placements.
		AdPlugIn.setShowInterstitialInterval(0);
		AdPlugIn.initIntersitialWithPlacement(new String[] {"inter-unit"}, new String[] {"menu"}, 0);
		AdPlugIn.initRewardVideoWithPlacement(new String[] {"reward-unit"}, new String[] {"shop"}, 0);
		AdsTest.ready();
		assertTrue(until(() -> AdPlugIn.isBigAdAvailableWithPlacement("menu") == 1
				&& AdPlugIn.ifSucFetchIncentivizedVideoWithPlacement("shop") == 1, 10));
		// each kind's placement is unknown to the other
		assertEquals(asList(0, 0), asList(AdPlugIn.isBigAdAvailableWithPlacement("shop"), AdPlugIn.ifSucFetchIncentivizedVideoWithPlacement("menu")));
		AdPlugIn.showBigAdWithPlacement("shop");
		AdPlugIn.showIncentivizedVideoWithPlacement("menu");
		Engine.idle();
		assertEquals(emptyList(), shown());
	}
}
