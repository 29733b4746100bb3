/*
 * Exercises the offer wall's parts one at a time: the JS bridge answering a page's load with
 * cached campaigns, the event notifier posting to a screen's handler, the campaign request
 * callback, and the per-unit campaign cache. startSdk gives the SDK the application context and
 * empties the recorded JS callback results and ids before each test, because those lists are
 * static and would otherwise carry over.
 */
package com.mintegral.msdk.offerwall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.mintegral.msdk.base.controller.SdkController;
import com.mintegral.msdk.base.entity.Campaign;
import com.mintegral.msdk.base.entity.CampaignUnit;
import com.mintegral.msdk.mtgjscommon.windvane.JsCallbackDispatcher;
import com.mintegral.msdk.offerwall.cache.CampaignCache;
import com.mintegral.msdk.offerwall.callback.CampaignRequestCallback;
import com.mintegral.msdk.offerwall.events.OfferWallEvents;
import com.mintegral.msdk.offerwall.jsbridge.OfferWallJsBridge;
import com.mintegral.msdk.offerwall.view.MTGOfferWallActivity;
import com.mintegral.msdk.offerwall.view.MTGOfferWallRewardVideoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	@Before
	public void startSdk() {
		SdkController.getInstance().setContext(RuntimeEnvironment.getApplication());
		JsCallbackDispatcher.results.clear();
		JsCallbackDispatcher.callbackIds.clear();
	}

	private static Campaign campaign(long id) throws Exception {
		// A campaign whose JSON holds only its id, which is all the tests compare.
		return new Campaign(new JSONObject().put("id", id));
	}

	private static MTGOfferWallActivity wall(String unitId) {
		// Built but not created, so only the unit id field is set on it.
		MTGOfferWallActivity wall = Robolectric.buildActivity(MTGOfferWallActivity.class).get();
		wall.mUntid = unitId;
		return wall;
	}

	private static void pageLoaded(Context context) {
		// A new bridge each time, initialised with the page's context and then told the page
		// finished loading.
		OfferWallJsBridge bridge = new OfferWallJsBridge();
		bridge.initialize(context);
		bridge.onLoadCampaignSuccess();
	}

	@Test
	public void pageGetsTheCachedCampaignsOnce() throws Exception {
		CampaignCache cache = CampaignCache.getInstance();
		cache.saveCampaigns("wall1", Arrays.asList(campaign(7), campaign(8)));
		MTGOfferWallActivity wall = wall("wall1");
		// Answers are recorded against this callback id.
		OfferWallJsBridge.pendingCallback = "loadmore-1";
		pageLoaded(wall);
		assertEquals(Arrays.asList("loadmore-1"), JsCallbackDispatcher.callbackIds);
		assertFalse(wall.loading);
		// Results are Base64 with no line breaks; decoded, they carry the cached campaigns as a
		// campaignList array.
		String sent = new String(Base64.decode(JsCallbackDispatcher.results.get(0), Base64.NO_WRAP));
		assertEquals("{\"campaignList\":[{\"id\":7},{\"id\":8}]}", sent);
		// The sent campaigns leave the cache later, so the test polls for up to 2 s (200 × 10 ms).
		for (int i = 0; i < 200 && !cache.getCampaigns("wall1").isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertTrue(cache.getCampaigns("wall1").isEmpty());
	}

	@Test
	public void pageGetsNoDataWithoutContextUnitOrCampaigns() throws Exception {
		CampaignCache.getInstance().saveCampaign(campaign(9), "video1");
		MTGOfferWallRewardVideoActivity video = Robolectric.buildActivity(MTGOfferWallRewardVideoActivity.class).get();
		video.mUnitid = "video1";
		OfferWallJsBridge.pendingCallback = "loadmore-2";
		// No context, a wall without a unit, a wall whose unit has no campaigns, and the video
		// screen: each gets an empty answer.
		for (Context context : new Context[] {null, wall(null), wall("none"), video}) {
			pageLoaded(context);
		}
		// A failed load also answers empty, making five empty results under the same callback id.
		new OfferWallJsBridge().onLoadCampaignFailed("timeout");
		assertEquals(Arrays.asList("", "", "", "", ""), JsCallbackDispatcher.results);
		assertEquals(Collections.nCopies(5, "loadmore-2"), JsCallbackDispatcher.callbackIds);
		// The video unit's campaign stays cached, so the video screen was not served from it.
		assertEquals(1, CampaignCache.getInstance().getCampaigns("video1").size());
	}

	@Test
	public void pageEventsReachTheScreensHandler() {
		final List<String> heard = new ArrayList<String>();
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				heard.add(message.what + " " + message.obj + " " + message.arg1);
			}
		};
		// EventNotifier is an inner class, so it is built on an OfferWallEvents instance that
		// holds the handler.
		OfferWallEvents.EventNotifier notifier = new OfferWallEvents(screen, "OfferWall").new EventNotifier();
		notifier.notifyEvent("install");
		notifier.notifyReward("coins", 50);
		notifier.notifyClosed();
		// The messages go through the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		// Each entry reads what, obj, arg1: install arrives as what 4, the reward as what 7 with
		// name and amount, and close as what 3 with no object.
		assertEquals(Arrays.asList("4 install 0", "7 coins 50", "3 null 0"), heard);
	}

	@Test
	public void campaignResponseLoadsOnlyWithStatusOneAndCampaigns() throws Exception {
		final List<String> heard = new ArrayList<String>();
		CampaignRequestCallback callback = new CampaignRequestCallback() {
			public void onCampaignsLoaded(CampaignUnit unit) {
				heard.add("loaded " + unit.getCampaigns().size());
			}

			public void onLoadError(int code, String message) {
				heard.add(code + " " + message);
			}
		};
		callback.onStart();
		// Status 1 with campaigns loads. Status 1 with an empty list and status 0 both report an
		// error, with the status as the code and msg as the message.
		callback.onSuccess(new JSONObject("{status:1,data:{campaigns:[{id:1},{id:2}]}}"));
		callback.onSuccess(new JSONObject("{status:1,msg:'empty',data:{campaigns:[]}}"));
		callback.onSuccess(new JSONObject("{status:0,msg:'bad unit'}"));
		assertEquals(Arrays.asList("loaded 2", "1 empty", "0 bad unit"), heard);
	}

	@Test
	public void cacheSavesListsAndRemovesByUnit() throws Exception {
		CampaignCache cache = CampaignCache.getInstance();
		// The null entry is accepted in the list.
		cache.saveCampaigns("a", Arrays.asList(campaign(1), null, campaign(2)));
		cache.saveCampaign(campaign(1), "b");
		// Removal matches by id: a new object with id 1 removes the saved one, leaving only id 2
		// in unit a.
		cache.removeCampaigns(Arrays.asList(campaign(1)), "a");
		assertEquals(Arrays.asList("2"), cache.getCampaignIds("a"));
		assertEquals(Arrays.asList("1"), cache.getCampaignIds("b"));
		cache.removeCampaign(1, "b");
		assertTrue(cache.getCampaigns("b").isEmpty());
		// An empty unit id gives null, not an empty list.
		assertNull(cache.getCampaigns(""));
	}
}
