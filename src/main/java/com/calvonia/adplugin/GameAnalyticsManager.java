package com.calvonia.adplugin;

import android.app.Activity;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;

/**
 * The plug-in's one entry to GameAnalytics. setMainActivity hands over the keys, then the build
 * name, then the activity: the SDK is configured and started once the activity is known.
 * Missions are progression events; the other calls are design events, whose id joins the type
 * and the key/value parts with ':'; goals got and used carry their amount as the event value.
 */
public class GameAnalyticsManager {
	private static GameAnalyticsManager instance;
	private String gameKey;
	private String secretKey;

	/**
	 * There is one instance per process. Creation is synchronized, so two first callers get the
	 * same object.
	 */
	public static synchronized GameAnalyticsManager getInstance() {
		if (instance == null) {
			instance = new GameAnalyticsManager();
		}
		return instance;
	}

	public void initialize(String gameKey, String secretKey) {
		this.gameKey = gameKey;
		this.secretKey = secretKey;
	}

	public void setBuildName(String buildName) {
		GameAnalytics.configureBuild(buildName);
	}

	/**
	 * initialize must run before this, or the SDK starts with null keys.
	 */
	public void setActivity(Activity activity) {
		GameAnalytics.initializeWithGameKey(activity, gameKey, secretKey);
	}

	public void logMissionBegin(String mission) {
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, mission);
	}

	public void logMissionComplete(String mission) {
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, mission);
	}

	public void logMissionFailed(String mission, String error) {
		// The error string goes to the SDK as a second progression string.
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, mission, error);
	}

	public void logEvent(String type) {
		GameAnalytics.addDesignEventWithEventId(type);
	}

	public void logEventData(String type, String key, String value) {
		// logEventData("shop", "item", "sword") sends the id "shop:item:sword".
		GameAnalytics.addDesignEventWithEventId(type + ":" + key + ":" + value);
	}

	public void logEventDataPairs(String type, String key, String value, String key2, String value2) {
		GameAnalytics.addDesignEventWithEventId(type + ":" + key + ":" + value + ":" + key2 + ":" + value2);
	}

	public void logGetGoal(String type, int value) {
		// logGetGoal("coins", 50) sends the id "getGoal:coins" with 50 as the event value.
		GameAnalytics.addDesignEventWithEventId("getGoal:" + type, value);
	}

	public void logUseGoal(String type, int value) {
		GameAnalytics.addDesignEventWithEventId("useGoal:" + type, value);
	}
}
