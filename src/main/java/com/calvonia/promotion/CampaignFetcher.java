/*
 * Downloads a campaign XML document over HTTP on a background thread, parses it into a
 * CampaignStore and passes the result to a callback. loadCampaigns submits one task to a
 * single-thread executor. That task calls fetchXml, then CampaignParser.parse, then
 * saveDisplayCounts with the held activity, and finally onLoaded. If the download returned null it
 * calls onFailure with 1, and if parsing returned null it calls onFailure with 2. Both callback
 * methods run on the executor thread, not the UI thread.
 */
package com.calvonia.promotion;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CampaignFetcher {
	public interface CampaignCallback {
		public void onLoaded(CampaignStore store);

		public void onFailure(int errorcode);
	}

	ExecutorService executor;
	String url;

	CampaignCallback callback;

	WeakReference<Activity> activity;

	// url：xml文件url callback：回调接口
	public CampaignFetcher(Activity _activity, String _url, CampaignCallback _callback) {
		activity = new WeakReference<Activity>(_activity);
		url = _url;
		callback = _callback;
		// One worker thread, so several loadCampaigns calls run one after another in the order
		// they were submitted.
		executor = Executors.newSingleThreadExecutor();
	}

	// 下载AD的xml文件
	private String fetchXml(String path) {
		InputStream is = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			HttpResponse response = client.execute(get);
			is = response.getEntity().getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so each line gets a newline back and a
				// non-empty body ends with one.
				sb.append(line + "\n");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception during the request or the read; loadCampaigns turns this
		// null into failure code 1.
		return null;
	}

	// 加载活动
	public void loadCampaigns() {

		executor.submit(new Runnable() {

			@Override
			public void run() {

				String xml = fetchXml(url);
				if (xml != null) {
					// 如果xml不空，解析xml并返回活动实例

					CampaignParser parser = new CampaignParser(xml);
					CampaignStore store = parser.parse();

					// 如果能解析出结果store，则将解析的结果返回给回调函数
					if (store != null) {
						// Copies the persisted display counts into each campaign before the
						// callback sees the store.
						store.saveDisplayCounts(activity.get());

						callback.onLoaded(store);
					} else {
						// 如果解析结果为空，通过回调函数报错说解析xml出错
						callback.onFailure(2);
					}
				} else {

					// 下载xml文件失败，通过回调函数报错
					callback.onFailure(1);
				}

			}
		});
	}

}
