/*
 * Robolectric tests for the plug-in's analytics bridges: Tenjin attribution and events, Mixpanel
 * events, people and super properties and A/B values, GameAnalytics progression and design events,
 * sessions and remote config, b_2 events and properties, and local engagement counters. Before
 * each test all four switches are set on, then Engine.start passes the GameAnalytics key and
 * secret, build "1.0", a Mixpanel token and the "tgaid" app id to setMainActivity. The SDK classes
 * keep static lists and fields that the assertions read directly, so they are cleared after start
 * and the order of calls within a test decides what they hold.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.tenjin.android.TenjinSDK;
import com.thinking.analyselibrary.b_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private Activity activity;

	@Before
	public void start() {
		// Set before Engine.start, so setMainActivity sees every service switched on.
		AdPlugIn.setIsUseTenjin(true);
		AdPlugIn.setIsUseMixpanel(true);
		AdPlugIn.setIsUseGameAnalytics(true);
		AdPlugIn.setIsUseTGAAnalytics(true);
		activity = Engine.start("key");
		// These lists are static and would otherwise carry entries from earlier tests.
		b_2.events.clear();
		GameAnalytics.events.clear();
		MixpanelAPI.events.clear();
		TenjinSDK.events.clear();
	}

	@Test
	public void tenjinTakesConsentPassesTheDeeplinkOnAndSendsEventsAfterResume() throws Exception {
		// Sent before tenjinOnResume connects; the final list holds only the two later events, so
		// this one is not recorded.
		AdPlugIn.tenjinEvent("early");
		Map<String, String> link = new HashMap<>();
		link.put("campaign_id", "c7");
		link.put("ad_network", "net");
		link.put("deferred_deeplink_url", "game://level/3");
		// On resume the plug-in passes the deferred URL to the engine and logs a UserSource event
		// holding campaignid and adnetwork to both b_2 and Firebase.
		TenjinSDK.setDeeplink(true, link);
		FirebaseAnalytics.events.clear();
		// Resume records opt-in consent and exactly one connect.
		AdPlugIn.tenjinOnResume();
		assertTrue(Engine.await("onTenjinDeeplink[game://level/3]"));
		assertEquals(Boolean.TRUE, TenjinSDK.optedIn);
		assertEquals(1, TenjinSDK.connects);
		assertEquals("[UserSource {\"campaignid\":\"c7\",\"adnetwork\":\"net\"}]", b_2.events.toString());
		assertEquals("UserSource", FirebaseAnalytics.events.get(0).first);
		assertEquals("net", FirebaseAnalytics.events.get(0).second.getString("adnetwork"));
		AdPlugIn.tenjinEvent("level_up");
		// Events with a value are recorded as name=value, e.g. "coins=50".
		AdPlugIn.tenjinEventWithValue("coins", 50);
		assertEquals(Arrays.asList("level_up", "coins=50"), TenjinSDK.events);
	}

	@Test
	public void adEventsMayGoToTenjinHalfAnHourAfterTheFirstLaunch() {
		// Right after start the answer is no.
		assertFalse(AdPlugIn.isCanSendTenjinEvent());
		SharedPreferences prefs = activity.getSharedPreferences("userinfo_local", 0);
		// The limit lies between 29 and 31 minutes after firstLogin in userinfo_local: 29 minutes
		// ago still gives false, 31 gives true.
		prefs.edit().putLong("firstLogin", System.currentTimeMillis() - 29 * 60000).commit();
		assertFalse(AdPlugIn.isCanSendTenjinEvent());
		prefs.edit().putLong("firstLogin", System.currentTimeMillis() - 31 * 60000).commit();
		assertTrue(AdPlugIn.isCanSendTenjinEvent());
	}

	@Test
	public void mixpanelKeepsEventsAndPropertiesAndAnswersTweaksOverDefaults() {
		AdPlugIn.mixPanelEvent("level_start");
		// Each flush is counted once.
		AdPlugIn.flushMixpanel();
		assertEquals(Arrays.asList("level_start"), MixpanelAPI.events);
		assertEquals(1, MixpanelAPI.flushedCount);
		AdPlugIn.mixPanelSetPeopleProperty("name", "ann");
		// The increment adds to the double set before: 2.5 + 1 gives 3.5.
		AdPlugIn.mixPanelSetPeoplePropertyDouble("gold", 2.5);
		AdPlugIn.mixPanelIncPeopleProperty("gold", 1);
		assertEquals("ann", MixpanelAPI.peopleProperties.get("name"));
		assertEquals(3.5, MixpanelAPI.peopleProperties.get("gold"));
		AdPlugIn.mixPanelRegisterSuperProperty("mode", "hard");
		// The once form keeps an existing key, so mode stays hard, while the new key skin is set.
		AdPlugIn.mixPanelRegisterSuperPropertyOnce("mode", "easy");
		AdPlugIn.mixPanelRegisterSuperPropertyOnce("skin", "red");
		assertEquals("{mode=hard, skin=red}", MixpanelAPI.superProperties.toString());

		// Lookup order traced below: the default answers when nothing else is stored (3), a value
		// in the mixpanel_ABTest preferences overrides it (4), and a Mixpanel tweak overrides both
		// (5) and is written back into those preferences.
		AdPlugIn.addMixpanelABTestDefaultValues("lives", 3);
		AdPlugIn.addMixpanelABTestDefaultValues("title", "Hi");
		assertEquals(3, AdPlugIn.getMixpanelCfgLong("lives"));
		SharedPreferences ab = activity.getSharedPreferences("mixpanel_ABTest", 0);
		ab.edit().putLong("lives", 4).commit();
		assertEquals(4, AdPlugIn.getMixpanelCfgLong("lives"));
		MixpanelAPI.setTweak("lives", 5L);
		assertEquals(5, AdPlugIn.getMixpanelCfgLong("lives"));
		assertEquals(5, ab.getLong("lives", 0));
		assertEquals("Hi", AdPlugIn.getMixpanelCfgString("title"));
	}

	@Test
	public void gameAnalyticsKeepsProgressionAndDesignEventsRemoteValuesAndTheSession() {
		assertEquals("gakey", GameAnalytics.gameKey);
		assertEquals("1.0", GameAnalytics.build);
		int sessions = GameAnalytics.sessions;
		// Two resumes in a row start one session: the count rises by one, not two.
		AdPlugIn.onAdpluginResume();
		AdPlugIn.onAdpluginResume();
		assertEquals(sessions + 1, GameAnalytics.sessions);
		// With the no-end flag set, stop keeps the session open; once cleared, stop ends it.
		AdPlugIn.setIsGameAnalyticsSeesionNoEnd(true);
		AdPlugIn.onAdpluginStop();
		assertTrue(GameAnalytics.sessionStarted);
		AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
		AdPlugIn.onAdpluginStop();
		assertFalse(GameAnalytics.sessionStarted);

		AdPlugIn.gameAnalyticsMissionBegin("w1");
		AdPlugIn.gameAnalyticsMissionComplete("w1");
		AdPlugIn.gameAnalyticsMissionFailed("w2", "timeout");
		AdPlugIn.gameAnalyticsEvent("shop");
		AdPlugIn.gameAnalyticsEventData("shop", "item", "sword");
		AdPlugIn.gameAnalyticsEventData_2("shop", "item", "sword", "price", "9");
		AdPlugIn.gameAnalyticsGetGoal("gem", 5);
		AdPlugIn.gameAnalyticsUseGoal("gem", 2);
		// Progression events record status and mission, plus the reason on failure; goal amounts
		// are recorded as doubles, e.g. 5 becomes 5.0.
		assertEquals(Arrays.asList("progression:Start:w1", "progression:Complete:w1", "progression:Fail:w2:timeout", "design:shop",
				"design:shop:item:sword", "design:shop:item:sword:price:9", "design:getGoal:gem=5.0", "design:useGoal:gem=2.0"),
				GameAnalytics.events);

		GameAnalytics.setRemoteConfig("bonus", "15");
		GameAnalytics.setRemoteConfig("motd", "hello");
		// Long lookups parse the remote string: "15" gives 15, while text or an unknown key gives
		// 0; string lookups give "" for an unknown key.
		assertEquals(15, AdPlugIn.getGameanalyticsCfgLong("bonus"));
		assertEquals(0, AdPlugIn.getGameanalyticsCfgLong("motd"));
		assertEquals(0, AdPlugIn.getGameanalyticsCfgLong("none"));
		assertEquals("hello", AdPlugIn.getGameanalyticsCfgString("motd"));
		assertEquals("", AdPlugIn.getGameanalyticsCfgString("none"));
	}

	@Test
	public void thinkingDataKeepsEventsPublicAndUserProperties() throws Exception {
		// The app id comes from the "tgaid" argument of setMainActivity.
		assertEquals("tgaid", b_2.appId);
		AdPlugIn.TGAEvent("level", "{\"n\":3}");
		// An empty property string is sent as an empty JSON object.
		AdPlugIn.TGAEvent("open", "");
		assertEquals(Arrays.asList("level {\"n\":3}", "open {}"), b_2.events);
		AdPlugIn.setTGAEventPublicProperties("{\"ver\":\"1.0\"}");
		assertEquals("1.0", b_2.superProperties.getString("ver"));
		// An empty string clears the public properties.
		AdPlugIn.setTGAEventPublicProperties("");
		assertEquals(0, b_2.superProperties.length());
		AdPlugIn.setTGAUserProperties("{\"name\":\"ann\",\"gold\":1}");
		// The once form keeps name as ann but adds first; the add form sums gold, 1 + 2 giving 3.
		AdPlugIn.setTGAUserPropertiesOnce("{\"name\":\"bob\",\"first\":\"d1\"}");
		AdPlugIn.addTGAUserProperties("{\"gold\":2}");
		assertEquals("ann", b_2.userProperties.getString("name"));
		assertEquals("d1", b_2.userProperties.getString("first"));
		assertEquals(3, b_2.userProperties.getInt("gold"));
		// An empty string clears user properties as well.
		AdPlugIn.setTGAUserProperties("");
		assertEquals(0, b_2.userProperties.length());
	}

	@Test
	public void engagementCountersCountEachUnderItsOwnKey() {
		// Each counter is kept in userinfo_local under its own key and returns the new count,
		// starting at 1.
		assertEquals(1, AdPlugIn.addBannerClickCount());
		assertEquals(2, AdPlugIn.addBannerClickCount());
		assertEquals(1, AdPlugIn.addInterstitialClickCount());
		assertEquals(1, AdPlugIn.addInterstitialCloseCount());
		assertEquals(1, AdPlugIn.addInterstitialImpressionCount());
		assertEquals(1, AdPlugIn.addRewardVideoClickCount());
		assertEquals(1, AdPlugIn.addPurchaseCount());
		SharedPreferences prefs = activity.getSharedPreferences("userinfo_local", 0);
		assertEquals(2, prefs.getInt("bannerClick", 0));
		assertEquals(1, prefs.getInt("purchase", 0));
	}

	@Test
	public void switchedOffAnalyticsKeepNothing() {
		// Tenjin, GameAnalytics and b_2 are switched off after start; every call below must then
		// leave connects, sessions and every event list unchanged.
		AdPlugIn.setIsUseTenjin(false);
		AdPlugIn.setIsUseGameAnalytics(false);
		AdPlugIn.setIsUseTGAAnalytics(false);
		// the form without a Mixpanel token switches Mixpanel off
		AdPlugIn.setMainActivity(activity, CallType.CALLTYPE_CALLBYUNITY, "key", "gakey", "gasecret", "1.0", "tgaid");
		MixpanelAPI.events.clear();
		int connects = TenjinSDK.connects;
		int sessions = GameAnalytics.sessions;
		AdPlugIn.tenjinOnResume();
		AdPlugIn.tenjinEvent("x");
		AdPlugIn.mixPanelEvent("x");
		AdPlugIn.addMixpanelABTestDefaultValues("off", 7);
		AdPlugIn.gameAnalyticsEvent("x");
		AdPlugIn.onAdpluginResume();
		AdPlugIn.TGAEvent("x", "");
		assertEquals(connects, TenjinSDK.connects);
		assertTrue(TenjinSDK.events.isEmpty() && MixpanelAPI.events.isEmpty() && GameAnalytics.events.isEmpty() && b_2.events.isEmpty());
		assertEquals(sessions, GameAnalytics.sessions);
		// Even with a remote value present, lookups answer 0 and "" while GameAnalytics is off;
		// Mixpanel defaults added while it is off are not kept.
		GameAnalytics.setRemoteConfig("bonus", "15");
		assertEquals(0, AdPlugIn.getGameanalyticsCfgLong("bonus"));
		assertEquals("", AdPlugIn.getGameanalyticsCfgString("bonus"));
		assertEquals(0, AdPlugIn.getMixpanelCfgLong("off"));
		assertEquals("", AdPlugIn.getMixpanelCfgString("off"));
	}

	@Test
	public void propertiesThatAreNotJsonAndDefaultsOfAnotherTypeAreDropped() throws Exception {
		AdPlugIn.setTGAEventPublicProperties("{\"ver\":\"1.0\"}");
		AdPlugIn.setTGAUserProperties("{\"gold\":1}");
		// Text that is not JSON is dropped whole: no event is logged and the properties set just
		// above stay as they were.
		AdPlugIn.TGAEvent("level", "n=3");
		AdPlugIn.setTGAEventPublicProperties("n=3");
		AdPlugIn.setTGAUserProperties("n=3");
		AdPlugIn.setTGAUserPropertiesOnce("n=3");
		AdPlugIn.addTGAUserProperties("n=3");
		assertTrue(b_2.events.isEmpty());
		assertEquals("{\"ver\":\"1.0\"}", b_2.superProperties.toString());
		assertEquals(1, b_2.userProperties.getInt("gold"));

		// A double default is neither long nor string, so both lookups give the empty answers; a
		// string default read as a long throws ClassCastException.
		AdPlugIn.addMixpanelABTestDefaultValues("speed", 2.5);
		assertEquals(0, AdPlugIn.getMixpanelCfgLong("speed"));
		assertEquals("", AdPlugIn.getMixpanelCfgString("speed"));
		AdPlugIn.addMixpanelABTestDefaultValues("name", "ann");
		assertThrows(ClassCastException.class, () -> AdPlugIn.getMixpanelCfgLong("name"));
	}
}
