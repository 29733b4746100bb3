// The engine's part, played as a game's scripts would: the engine (Unity) is not in this project, so
// this example builds its launcher activity under Robolectric and calls into the plug-in, printing
// each call and what comes back. Run it with: mvn -q -Pexample test
import com.calvonia.adplugincore.AdFacade;
import com.wf.crazystriker.UnityPlayerActivity;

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
	}
}
