/*
 * Runs the push services under Robolectric in real time: each test writes a schedule into the
 * service's preferences for the minute about 61 seconds ahead, starts the service, then polls the
 * shadow NotificationManager for the id. The tests expect a post with its title, text, icon, sound
 * and an intent opening UnityPlayerActivity, a one-time push only on its day, none when
 * shouldNotify says "no", and a restart without an intent to keep the first start's day.
 */
package com.wf.crazystriker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.net.Uri;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServerPushServiceTest {

	/** A service whose game says no. */
	public static class QuietPushService extends ServerPushService_3 {
		@Override
		public String shouldNotify() {
			return "no";
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Writes the schedule for the minute the timer's first check falls in, as the engine does. */
	private void schedule(String service, int id, int day, String title) throws InterruptedException {
		// Past second 55 it waits 6 s into the next minute, so start-up delay can't carry the
		// first check past the minute written; e.g. 12:00:57 waits to 12:01:03 and writes 12:02.
		if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
			Thread.sleep(6000);
		}
		Calendar check = Calendar.getInstance();
		check.add(Calendar.SECOND, 61);
		// One preferences file per service class, "notifi_" plus its name; commit writes before
		// the service is created, and content is the title plus " text".
		context.getSharedPreferences("notifi_" + service, 0).edit().putInt("id", id).putInt("day", day)
				.putInt("hour", check.get(Calendar.HOUR_OF_DAY)).putInt("min", check.get(Calendar.MINUTE))
				.putString("title", title).putString("content", title + " text").commit();
	}

	private Notification waitFor(int id) throws InterruptedException {
		// At most 80 one-second polls, which outlasts the 61-second lead; the final read returns
		// null if nothing was posted.
		for (int i = 0; i < 80 && shadowOf(manager).getNotification(id) == null; i++) {
			Thread.sleep(1000);
		}
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void postsTheScheduledNotification() throws Exception {
		schedule("ServerPushService", 7, -1, "Daily gift");
		ServiceController<ServerPushService> service = Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1);

		Notification posted = waitFor(7);
		service.destroy();
		assertNotNull(posted);
		assertEquals("Daily gift", shadowOf(posted).getContentTitle());
		assertEquals("Daily gift text", shadowOf(posted).getContentText());
		assertEquals(R.mipmap.ic_launcher, posted.icon);
		// 2131165184 is 0x7f070000 written in decimal; the next line checks that id is a raw
		// resource.
		assertEquals(Uri.parse("android.resource://com.wf.crazystriker/2131165184"), posted.sound);
		assertEquals("raw", context.getResources().getResourceTypeName(0x7f070000));
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void oneTimePushOnItsDayOnlyAndOnlyWhenTheGameSaysYes() throws Exception {
		schedule("ServerPushService_1", 11, 0, "Today");
		schedule("ServerPushService_2", 21, 1, "Tomorrow");
		schedule("ServerPushService_3", 31, -1, "Quiet");
		ServiceController<ServerPushService_1> today = Robolectric.buildService(ServerPushService_1.class).create().startCommand(0, 1);
		ServiceController<ServerPushService_2> tomorrow = Robolectric.buildService(ServerPushService_2.class).create().startCommand(0, 1);
		ServiceController<QuietPushService> quiet = Robolectric.buildService(QuietPushService.class).create().startCommand(0, 1);
		// A second start keeps the running timer and the schedule it loaded.
		context.getSharedPreferences("notifi_ServerPushService_1", 0).edit().putString("title", "Changed").commit();
		today.startCommand(0, 2);

		Notification posted = waitFor(11);
		// Gives the other two services, due in the same minute, time to post if they were going
		// to.
		Thread.sleep(2000);
		for (ServiceController<? extends Service> s : new ServiceController[] {today, tomorrow, quiet}) {
			s.destroy();
		}
		assertEquals("Today", shadowOf(posted).getContentTitle());
		assertNull(shadowOf(manager).getNotification(21));
		assertNull(shadowOf(manager).getNotification(31));
		// Only id 11 is on the manager: day 1 is not today and the quiet service said no.
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	public void stickyRestartKeepsTheOneTimePushDay() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Started for tomorrow; the system restarts it a day later (at the same clock time).
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
			schedule("ServerPushService", 41, 1, "Tomorrow");
			Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1).destroy();
			// Etc/GMT+12 is UTC-12 and Etc/GMT-12 is UTC+12, so the local clock jumps 24 hours:
			// 08:30 on one date becomes 08:30 the next, and the written hour and minute still
			// hold.
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-12"));
			// The restarted instance posts under its own id.
			context.getSharedPreferences("notifi_ServerPushService", 0).edit().putInt("id", 42).commit();
			ServiceController<ServerPushService> restarted = Robolectric.buildService(ServerPushService.class).create();
			// Calls onStartCommand directly with a null intent, as the system does for a sticky
			// restart; the day is expected to come from the first start.
			restarted.get().onStartCommand(null, 0, 1);

			Notification posted = waitFor(42);
			restarted.destroy();
			assertNotNull(posted);
		} finally {
			// Restores the zone even on failure, so later tests see the real default.
			TimeZone.setDefault(zone);
		}
	}
}
