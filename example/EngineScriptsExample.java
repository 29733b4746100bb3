// The engine's part, played as a game's scripts would: the engine (Unity) is not in this project, so
// this example builds its launcher activity under Robolectric and calls into the plug-in, printing
// each call and what comes back. Run it with: mvn -q -Pexample test
import com.calvonia.adplugincore.AdFacade;
import com.wf.crazystriker.ServerPushService;
import com.wf.crazystriker.UnityPlayerActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineScriptsExample {

	static void say(String call, Object result) {
		System.out.println("[engine] " + call + (result == null ? "" : " -> " + result));
	}

	@Test
	public void play() {
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		say("start UnityPlayerActivity", activity.getApplication().getClass().getSimpleName());
		AdFacade.getInstance().initialize(activity);
		say("AdFacade.getInstance().initialize(activity)", null);

		// A daily reminder at this time tomorrow, as the scripts schedule one.
		Calendar at = Calendar.getInstance();
		activity.getSharedPreferences("notifi_ServerPushService", 0).edit().putInt("id", 1001).putInt("day", -1)
				.putInt("hour", at.get(Calendar.HOUR_OF_DAY)).putInt("min", at.get(Calendar.MINUTE))
				.putString("title", "Crazy Striker").putString("content", "Your daily gift is waiting!").commit();
		Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1);
		say("start ServerPushService daily at " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE), null);
	}
}
