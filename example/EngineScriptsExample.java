// The engine's part, played as a game's scripts would: the engine (Unity) is not in this project, so
// this example builds its launcher activity under Robolectric and calls into the plug-in, printing
// each call, what comes back and each call that reaches the engine. Run it with: mvn -q -Pexample test
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.CallType;
import com.calvonia.adplugin.UnityCallback;
import com.calvonia.appwall.ExitActivity;
import com.sun.net.httpserver.HttpServer;
import com.utils.BillingHelper;
import com.wf.crazystriker.R;
import com.wf.crazystriker.ServerPushService;
import com.wf.crazystriker.UnityPlayerActivity;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineScriptsExample {

	/**
	 * With a null result only the call is printed; otherwise the line reads "call -> result".
	 */
	static void say(String call, Object result) {
		System.out.println("[engine] " + call + (result == null ? "" : " -> " + result));
	}

	/** Prints the scripts' call, makes it, then runs what it posted to the main looper. */
	static void call(String call, Runnable job) {
		say(call, null);
		job.run();
		// Runs the tasks the call posted to the main thread, so the engine callbacks they make
		// print before the next call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void play() throws Exception {
		// The time source (its Date header) is served from this machine, not from its fixed address.
		HttpServer time = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		time.createContext("/", exchange -> {
			// A length of -1 sends no body, and the JDK server adds the Date header itself.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		time.start();
		// ServerSettings.url reads this property on every call, keyed by the URL's host, so it
		// must be set before anything asks for the time. Port 0 above lets the system pick a free
		// port.
		System.setProperty("calvonia.server.www.hko.gov.hk", "http://127.0.0.1:" + time.getAddress().getPort());

		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		say("start UnityPlayerActivity", activity.getApplication().getClass().getSimpleName());
		call("setMainActivity(activity, CALLTYPE_CALLBYUNITY, ...)", () -> AdPlugIn.setMainActivity(activity,
				CallType.CALLTYPE_CALLBYUNITY, "", "gakey", "gasecret", "1.0", "tgaid"));
		call("setUnityListener(printing callback)", () -> AdPlugIn.setUnityListener((UnityCallback) Proxy.newProxyInstance(
				UnityCallback.class.getClassLoader(), new Class<?>[] {UnityCallback.class}, (proxy, method, args) -> {
					// The proxy answers equals, hashCode and toString itself, with equals by
					// identity, so the plug-in can compare or log the listener.
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 1 : "engine";
					}
					say("  <- UnityCallback." + method.getName() + (args == null ? "" : Arrays.toString(args)), null);
					// Every UnityCallback method returns void, so null is a fitting answer for all
					// of them.
					return null;
				})));

		call("initBanner({banner-unit}, 0)", () -> AdPlugIn.initBanner(new String[] {"banner-unit"}, 0));
		call("fetchBanner()", AdPlugIn::fetchBanner);
		say("ifSucFetchBanner()", AdPlugIn.ifSucFetchBanner());
		call("showBanner()", AdPlugIn::showBanner);
		call("initIntersitial({interstitial-unit})", () -> AdPlugIn.initIntersitial(new String[] {"interstitial-unit"}));
		call("fetchBigAd()", AdPlugIn::fetchBigAd);
		say("isBigAdAvailable(0)", AdPlugIn.isBigAdAvailable(0));
		call("showBigAd(0)", () -> AdPlugIn.showBigAd(0));
		BillingHelper.testCatalogue("coins_100", "inapp", "$0.99", "USD", 990000); // what the store lists
		call("getAllProductsInfo({coins_100, no_ads}, 2)", () -> AdPlugIn.getAllProductsInfo(new String[] {"coins_100", "no_ads"}, 2));
		call("showExitAppWall()", AdPlugIn::showExitAppWall);
		// The exit wall is started as an activity. A null here means showExitAppWall started none,
		// and the next line throws.
		Intent exit = shadowOf(activity).getNextStartedActivity();
		System.out.println("[player] taps \"no\" on " + exit.getComponent().getShortClassName());
		Robolectric.buildActivity(ExitActivity.class, exit).setup().get().findViewById(R.id.exitno).performClick();

		// A daily reminder at this time tomorrow, as the scripts schedule one.
		Calendar at = Calendar.getInstance();
		// commit writes at once, so the service started below reads these values.
		activity.getSharedPreferences("notifi_ServerPushService", 0).edit().putInt("id", 1001).putInt("day", -1)
				.putInt("hour", at.get(Calendar.HOUR_OF_DAY)).putInt("min", at.get(Calendar.MINUTE))
				.putString("title", "Crazy Striker").putString("content", "Your daily gift is waiting!").commit();
		Robolectric.buildService(ServerPushService.class).create().startCommand(0, 1);
		say("start ServerPushService daily at " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE), null);
		// Stops at once, without waiting for open exchanges.
		time.stop(0);
	}
}
