package com.wf.crazystriker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Started service that posts one prebuilt notification from a background thread, either daily at a
 * set hour and minute or once on a day counted from the start.
 */
public class ServerPushService_3 extends Service {
	/** not used */
	private NotificationTimer worker = null;
	/** used to trigger the real activity to pop up*/
	private Intent intent = null;
	/** used together with intent*/
	private PendingIntent pendingIntent = null;
	/** fired notification id, increase after each notification*/
	private int notificationId = 1000;
	/** -1 represents to push content every day; otherwise only one time, i.e. intended for a single push */
	private int scheduledDay = -1;
	private int targetDayOfYear = 0;
	private int targetHour = 0;
	private int targetMinute = 0;
	/** desired notification */
	private Notification notification = null;
	/** notification service */
	private NotificationManager notificationManager = null;
	/** background thread that checks the schedule every minute */
	private NotificationTimer timerThread = null;
	
	/**
	 * Decides whether the notification is shown.
	 * By default, shouldNotify() always return "yes"
	 * @return "yes" - indicate to show the notification. Anything other than "yes" is treated as "No"
	 */
	public String shouldNotify() {
		return "yes";
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start loads settings and starts the thread; later starts leave the
		// running thread and its loaded values unchanged.
		if (timerThread == null)
		{
			
			// Each service class reads its own preferences file, so the four schedules are
			// configured separately.
			SharedPreferences settings = getSharedPreferences("notifi_ServerPushService_3", MODE_PRIVATE);
	        notificationId = settings.getInt("id", 1000);
			scheduledDay = settings.getInt("day", -1);
			targetHour = settings.getInt("hour", 0);
			targetMinute = settings.getInt("min", 0);
			String contentTitle = settings.getString("title", "title");
			String contentText = settings.getString("content", "Good morning~ Don't forget to claim your daily gift!");
		
			Calendar cal =  Calendar.getInstance();
			// A day offset of 0 targets today, and a value of 10 targets ten days from now. The
			// offset applies only when day is not -1.
			targetDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
			if (-1 != scheduledDay) {
				targetDayOfYear += scheduledDay;
				if (targetDayOfYear > cal.getActualMaximum(Calendar.DAY_OF_YEAR))
				{
					// This wraps at the year's last day (365, or 366 in a leap year). For example,
					// day 360 plus 10 gives 370, which becomes day 5.
					targetDayOfYear = targetDayOfYear - cal.getActualMaximum(Calendar.DAY_OF_YEAR);
				}
				// A sticky restart (null intent) keeps the day worked out at the first start.
				if (intent == null) targetDayOfYear = settings.getInt("target", targetDayOfYear);
				settings.edit().putInt("target", targetDayOfYear).commit();
			}

			notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			
			this.intent = new Intent(this, UnityPlayerActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity
			// intent instead of creating a new one per start.
			pendingIntent = PendingIntent.getActivity(this, 0, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification.Builder(this).
					setContentTitle(contentTitle).
					setContentText(contentText).
					setSmallIcon(R.mipmap.ic_launcher).
					setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)).
					setContentIntent(pendingIntent).
					setTicker(contentTitle).
					setAutoCancel(true).setWhen(0).
					setSound(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.notification)).build();
			
			timerThread = new NotificationTimer();
			timerThread.running = true;
			timerThread.start();
		}
		
		// START_STICKY asks the system to recreate the service after it is killed. The new
		// instance reloads everything from preferences, the one-time push's day included.
		super.onStartCommand(intent, START_STICKY, startId);
		return START_STICKY;
	}
	
	class NotificationTimer extends Thread
	{
		public volatile boolean running = true;
		/**
		 * Wake for every 60 seconds to check notification
		 */
		public void run()
		{
			while (running)
			{
				try {
					// The thread sleeps before checking, so the first check comes a minute after
					// start. Because each sleep lasts at least 60 seconds, a given minute is
					// checked at most once, and a late wake can pass over the target minute.
					Thread.sleep(60*1000);
					Calendar cal =  Calendar.getInstance();
					int curHour = cal.get(Calendar.HOUR_OF_DAY);
					int curMin  = cal.get(Calendar.MINUTE);
					int curDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
					// A value of 0 means fire and -1 means skip.
					int shouldFire = 0;
					
					// 1. if scheduled for every day
					if (-1 == scheduledDay)
					{
						// fire only when hour and minute match
						if (curHour != targetHour || curMin != targetMinute)
						{
							shouldFire = -1;
						}
					}
					else // 2. one-time push on the scheduled day
					{
						// Stopping the loop here still lets this pass fire, because shouldFire
						// stays 0.
						if (curHour == targetHour && curMin == targetMinute && curDayOfYear == targetDayOfYear)
						{
							// stop the timer after the one-time push
							running = false;
						}
						else
						{
							shouldFire = -1;
						}
					}
					
					if (shouldFire > -1)
					{
						if (shouldNotify().equals("yes")) {
							notificationManager.notify(notificationId, notification);
							// A new id keeps earlier notifications from being replaced. The
							// counter is not written back, so it restarts from the stored id on
							// each load.
							notificationId ++;
						}
					}
				} catch (Exception e) {
					// Any failure, including an interrupted sleep, is logged and the loop
					// continues.
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		if (timerThread != null)
		{
			// The thread notices the stop only after its current sleep ends, up to a minute later.
			timerThread.running = false;
			timerThread = null;
		}
		
		super.onDestroy();
	}
}
