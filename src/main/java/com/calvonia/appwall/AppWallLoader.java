/*
 * Downloads a campaign document over HTTP and parses it into a Campaign on one background thread,
 * then reports to the LoadCallback on that same thread. load submits a single task and shuts the
 * executor down, so each loader runs once. The task tries the fetch up to ten times with no pause
 * before parsing. Reason 1 means nothing was fetched, and reason 2 means parsing returned null.
 */
package com.calvonia.appwall;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppWallLoader {

	public interface LoadCallback {
		public void onLoaded(Campaign wall);

		public void onLoadFailed(int reason);
	}

	WeakReference<Activity> activityRef;
	Activity activity;
	ExecutorService executor;
	LoadCallback callback;
	String url = null;
	

	/**
	 * Reads the whole body as UTF-8, line by line, and adds a newline after each line. Any
	 * exception gives null, which load counts as a failed attempt.
	 */
	private String fetchContent(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String charset = "utf-8";

			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, charset), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();

			return sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public AppWallLoader(Activity activity, String url,
			LoadCallback callback) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.activity = activity;
		this.url = url;
		this.callback = callback;
		this.executor = Executors.newFixedThreadPool(1);
	}

	public void load() {
		executor.submit(new Runnable() {

			@Override
			public void run() {

				String content = null;

				// retry-- > 0 runs the body for retry values 10 down to 1, so there are at most
				// ten attempts.
				int retry = 10;
				while (retry-- > 0) {
					if ((content = fetchContent(url)) != null) {
						break;
					}
				}

				if (content != null) {

					AppWallParser parser = new AppWallParser(activityRef.get(), content);
					Campaign wall = parser.parse();
					if (wall != null) {
						wall.attachActivity(activityRef.get());
						callback.onLoaded(wall);
					} else {
						callback.onLoadFailed(2);
					}
				} else {
					callback.onLoadFailed(1);
				}
			}
		});
		// Once the executor is shut down, a later load on the same loader is rejected.
		executor.shutdown();
	}

}
