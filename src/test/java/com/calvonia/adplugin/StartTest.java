/*
 * Drives Engine.start against the SharedPreferences file "userinfo_local" and checks the retention
 * counters stored there and the analytics events sent at start. setUp turns every analytics switch
 * on and empties the recorded event lists and the signed-in user before each test, so assertSent
 * sees only that test's events. The second test backdates firstLogin by one day plus a minute,
 * then two days plus a minute, to place launches on day two and later.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.thinking.analyselibrary.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's start (setMainActivity in Unity mode): the retention counters and events. House-ad events reaching the engine: HouseAdsTest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * One day in milliseconds (86,400,000); the tests subtract it from the current time to
	 * backdate firstLogin.
	 */
	static final long DAY = 24L * 3600L * 1000L;
	SharedPreferences data;

	@Before
	public void setUp() {
		AdPlugIn.setIsUseFireBaseAnalytics(true);
		AdPlugIn.setIsUseTGAAnalytics(true);
		AdPlugIn.setIsUseFireBaseDataBase(true);
		AdPlugIn.setIsUseMixpanel(true);
		FirebaseAnalytics.events.clear();
		AppEventsLogger.events.clear();
		b_2.events.clear();
		FirebaseAuth.currentUser = null;
		// The tests read back from this file the counters that Engine.start wrote.
		data = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_local", 0);
	}

	/** Firebase, ThinkingData and Facebook each got exactly these events. */
	static void assertSent(String... names) {
		List<String> firebase = new ArrayList<>(), tga = new ArrayList<>();
		for (Pair<String, Bundle> e : FirebaseAnalytics.events) firebase.add(e.first);
		// Only the text before the first space of each entry is kept, so the comparison is by
		// event name alone.
		for (String e : b_2.events) tga.add(e.split(" ")[0]);
		assertEquals(Arrays.asList(names), firebase);
		assertEquals(Arrays.asList(names), tga);
		assertEquals(Arrays.asList(names), AppEventsLogger.events);
	}

	@Test
	public void firstLaunchJoinsAndTheSecondOfTheDayIsCountedOnce() {
		Engine.start("key");
		// firstLogin must hold the first launch time, checked here to within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - data.getLong("firstLogin", 0)) < 60000);
		assertEquals(1, data.getLong("day1count", 0));
		assertSent("_joint_time");
		assertNotNull(FirebaseAuth.currentUser);

		// The second launch on day one adds _open_2nd_session_d1. The third only raises the
		// counter to 3, so that event is sent once however often the day repeats.
		Engine.start("key");
		assertEquals(2, data.getLong("day1count", 0));
		assertSent("_joint_time", "_open_2nd_session_d1");
		Engine.start("key");
		assertEquals(3, data.getLong("day1count", 0));
		assertSent("_joint_time", "_open_2nd_session_d1");
	}

	@Test
	public void onlyTheFirstTwoDaysAreCounted() {
		// Backdated by a day and a minute, so both launches fall on day two: day2count reaches 2
		// and the day-two event is sent once.
		data.edit().putLong("firstLogin", System.currentTimeMillis() - DAY - 60000).commit();
		Engine.start("key");
		Engine.start("key");
		assertEquals(2, data.getLong("day2count", 0));
		assertSent("_open_2nd_session_d2");

		// Two days and a minute back, a launch counts nowhere: day2count stays 2, no day3count key
		// is written and no event is added.
		data.edit().putLong("firstLogin", System.currentTimeMillis() - 2 * DAY - 60000).commit();
		Engine.start("key");
		assertEquals(2, data.getLong("day2count", 0));
		assertFalse(data.contains("day3count"));
		assertSent("_open_2nd_session_d2");
	}
}
