/*
 * Checks under Robolectric that launching UnityPlayerActivity runs with crazystrikerApplication as
 * its application, so the app's own Application subclass is the one started.
 */
package com.wf.crazystriker;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherStartsWithTheAppsApplication() {
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		assertTrue(activity.getApplication() instanceof crazystrikerApplication);
	}
}
