/*
 * Covers the plug-in's device-facing calls: store, social and web links, mail, permission
 * requests, device and memory info, network time, asset copying, toasts, clipboard, vibration, and
 * the callbacks for back presses and network changes. setUp starts the engine and keeps the
 * activity's shadow, through which started intents and permission requests are read in the order
 * they happened. addViewer installs a package whose activity accepts ACTION_VIEW for given
 * schemes, which decides whether a link opens in its own app or falls back to the web.
 */
package com.calvonia.adplugin;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.wf.crazystriker.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private UnityPlayerActivity activity;
	private ShadowActivity shadow;

	@Before
	public void setUp() {
		activity = Engine.start("key");
		shadow = shadowOf(activity);
	}

	/**
	 * Takes the next started intent off the shadow's queue, so each call consumes one intent.
	 * Tests that expect nothing to start check for null instead.
	 */
	private String opened() {
		return shadow.getNextStartedActivity().getDataString();
	}

	/** Installs an app whose activity views links of the given schemes. */
	private void addViewer(String pkg, String... schemes) {
		// The activity name is the package plus .Main; only the component's existence and its
		// filter matter.
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit intents passed to startActivity only match filters that carry CATEGORY_DEFAULT,
		// so without it the viewer would never be chosen.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes) {
			filter.addDataScheme(scheme);
		}
		// The activity is registered before its filter, because the filter is attached to that
		// component.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cn);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	/**
	 * A market viewer is installed, so each store call opens its market URL. checkActivities is
	 * not turned on in this test, so app-scheme links are started as they are. The impression
	 * request is checked at a local server.
	 */
	@Test
	public void storeRatingAndLinksOpenTheirPages() throws Exception {
		addViewer("com.android.vending", "market");
		AdPlugIn.openStore();
		assertEquals("market://search?q=pub:Example Studio", opened());
		AdPlugIn.openStoreApp("com.a");
		assertEquals("market://details?id=com.a", opened());
		AdPlugIn.showRateApp("com.b", "rate us");
		assertEquals("market://details?id=com.b", opened());
		AdPlugIn.setTestFunc2("download;com.c");
		assertEquals("market://details?id=com.c", opened());
		// follow with this argument starts no activity, so the next started intent is null.
		AdPlugIn.setTestFunc2("follow;ketchapp");
		assertNull(shadow.getNextStartedActivity());
		AdPlugIn.setTestFunc2("goto;facebook");
		assertEquals("fb://page/100000000000000", opened());
		AdPlugIn.faceBook("studio", "42");
		assertEquals("fb://page/42", opened());
		AdPlugIn.instagram("me");
		assertEquals("instagram://user?username=me", opened());
		AdPlugIn.twitter("me");
		assertEquals("twitter://user?screen_name=me", opened());
		AdPlugIn.oneLink("game");
		assertEquals("http://onelink.to/game", opened());
		AdPlugIn.openUrl("https://example.com/news");
		assertEquals("https://example.com/news", opened());
		AdPlugIn.sendMailUrl("team@example.com", "app", "Hello", "url");
		Intent mail = shadow.getNextStartedActivity();
		assertEquals("mailto:team@example.com", mail.getDataString());
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The app's own package counts as installed, and an unknown package gives 0.
		assertEquals(1, AdPlugIn.ifInstallSoftware(activity.getPackageName()));
		assertEquals(0, AdPlugIn.ifInstallSoftware("com.absent"));

		BlockingQueue<String> hits = new ArrayBlockingQueue<>(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.add(exchange.getRequestURI().toString());
			// Status 204 with a length of -1 sends no response body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		AdPlugIn.requestImpressionUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/imp?id=7");
		assertEquals("/imp?id=7", hits.poll(5, TimeUnit.SECONDS));
		server.stop(0);
	}

	/**
	 * checkActivities(true) makes intents that no installed activity resolves fail to start. With
	 * only a browser for http and https, the social links fall back to their web pages, while the
	 * store and mail calls open nothing.
	 */
	@Test
	public void withoutTheAppLinksFallBackToTheWebAndTheRestOpenNothing() {
		shadowOf(activity.getApplication()).checkActivities(true);
		addViewer("com.android.browser", "http", "https");
		AdPlugIn.dianZan();
		assertEquals("http://www.facebook.com/examplestudio", opened());
		AdPlugIn.faceBook("studio", "42");
		assertEquals("https://www.facebook.com/studio", opened());
		AdPlugIn.instagram("me");
		assertEquals("https://www.instagram.com/me", opened());
		AdPlugIn.twitter("me");
		assertEquals("https://twitter.com/me", opened());
		AdPlugIn.openStore();
		AdPlugIn.sendMailUrl("team@example.com", "app", "Hello", "url");
		assertNull(shadow.getNextStartedActivity());
	}

	/**
	 * Checks the last permission request's code, and that it asked for exactly one permission.
	 */
	private void assertRequested(int code, String permission) {
		assertEquals(code, shadow.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] {permission}, shadow.getLastRequestedPermission().requestedPermissions);
	}

	/**
	 * Each request uses its own code: camera 105, microphone 100, storage 101. Once camera and
	 * audio are granted, asking for them again makes no new request, so the last request is still
	 * the storage one with code 101.
	 */
	@Test
	public void permissionsAreAskedUntilGrantedAndSettingsOpen() {
		AdPlugIn.requestCamera();
		assertRequested(105, CAMERA);
		AdPlugIn.requestMicrophone();
		assertRequested(100, RECORD_AUDIO);
		AdPlugIn.requestExternalStorage();
		assertRequested(101, WRITE_EXTERNAL_STORAGE);
		shadowOf(activity.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
		assertEquals(1, AdPlugIn.isPermissionCameraGranted());
		assertEquals(1, AdPlugIn.isPermissionGranted(RECORD_AUDIO));
		assertEquals(1, AdPlugIn.isHaveMicrophone());
		AdPlugIn.requestPermission(CAMERA);
		AdPlugIn.requestMicrophone();
		assertRequested(101, WRITE_EXTERNAL_STORAGE);
		assertEquals(1, AdPlugIn.isNotificationEnabled());
		// goToSet opens the general Settings screen.
		AdPlugIn.goToSet();
		assertEquals(Settings.ACTION_SETTINGS, shadow.getNextStartedActivity().getAction());
	}

	/**
	 * With nothing granted, camera and microphone read 0. Setting the post-notification app op to
	 * ignored for this app makes isNotificationEnabled read 0.
	 */
	@Test
	public void deniedPermissionsAndBlockedNotificationsReadZero() {
		assertEquals(0, AdPlugIn.isPermissionCameraGranted());
		assertEquals(0, AdPlugIn.isHaveMicrophone());
		shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
				.setMode("android:post_notification", Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
		assertEquals(0, AdPlugIn.isNotificationEnabled());
	}

	@Test
	public void deviceInfoTimeAndFilesAreRead() throws Exception {
		assertEquals(Locale.getDefault().toString(), AdPlugIn.getLocalLanguage());
		assertTrue(Arrays.asList(AdPlugIn.getAllLocalLanguage().split(",")).contains("fr_FR"));
		assertTrue(AdPlugIn.getTotaoMemory() > 0);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 << 20 bytes is 512 MiB, and getAvailMemory answers 512, so it reports in mebibytes.
		memory.availMem = 512L << 20;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(512, AdPlugIn.getAvailMemory());
		// The version code is changed in the package info kept by the shadow package manager, so
		// getVersion reads 7.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 7;
		assertEquals(7, AdPlugIn.getVersion());
		assertEquals(1, AdPlugIn.isNetworkConnected());
		// A null active network makes isNetworkConnected read 0.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, AdPlugIn.isNetworkConnected());
		assertEquals(0, AdPlugIn.isPadNew());
		assertEquals(0, AdPlugIn.isIphoneX());
		assertEquals(0, AdPlugIn.isRootSystem());
		assertEquals(0, AdPlugIn.isDeviceRooted());
		// The build tag test-keys alone changes isDeviceRooted to 1.
		ShadowBuild.setTags("test-keys");
		assertEquals(1, AdPlugIn.isDeviceRooted());
		assertEquals(activity.getFilesDir().toString(), AdPlugIn.GetInternalPath());

		long now = System.currentTimeMillis() / 1000;
		// Both network times read 0 until they are known. The loop polls up to 50 times at 100 ms,
		// about 5 s.
		for (int i = 0; i < 50 && (AdPlugIn.getNetUTCTimeSec() == 0 || AdPlugIn.getRealNetUTCTimeSec() == 0); i++) {
			Thread.sleep(100);
		}
		// The network time must be within 2 s of the local clock; the real network time only needs
		// to be no more than 2 s behind it.
		assertTrue(Math.abs(AdPlugIn.getNetUTCTimeSec() - now) <= 2);
		assertTrue(AdPlugIn.getRealNetUTCTimeSec() >= now - 2);

		// The copy is compared byte for byte with the asset read straight from the AssetManager.
		File copy = new File(activity.getFilesDir(), "promo.mp4");
		AdPlugIn.copyFileFromAssetsToSDCard("promo.mp4", copy.getPath());
		byte[] asset;
		try (InputStream in = activity.getAssets().open("promo.mp4")) {
			asset = in.readAllBytes();
		}
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		AdPlugIn.showDebugToast("debug on");
		Engine.idle();
		assertEquals("debug on", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The clipboard text is read after Engine.idle, and the vibration length is read back from the
	 * shadow vibrator in milliseconds. The back press and network change reach the engine as
	 * backPressed and onNetworkStateChanged[0].
	 */
	@Test
	public void clipboardVibrationAndEngineCallbacks() {
		AdPlugIn.copyToClipboard("code 42");
		Engine.idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		AdPlugIn.vibrate(300);
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		AdPlugIn.onBackPressed();
		AdPlugIn.onNetworkStateChanged(0);
		assertTrue(Engine.calls.containsAll(Arrays.asList("backPressed", "onNetworkStateChanged[0]")));
	}
}
