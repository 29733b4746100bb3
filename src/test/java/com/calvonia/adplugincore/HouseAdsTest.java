/*
 * Runs the house-ad flows end to end. Each test serves campaign XML and PNG images from a local
 * HttpServer, drives AdPlugIn or AdFacade, then opens the activity that the plugin started and
 * checks the calls that reached Engine. setUp clears the managers' single instances and the
 * listener, starts the server, points the promotion and app-wall server properties at it, and
 * starts the engine, so every test begins with fresh managers. Background loads are waited on with
 * await, which also runs the main looper. next takes the started intent, and expect compares
 * Engine.calls and then clears it.
 */
package com.calvonia.adplugincore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.Engine;
import com.calvonia.appwall.AppWallActivity;
import com.calvonia.appwall.Campaign;
import com.calvonia.appwall.ExitActivity;
import com.calvonia.promotion.FileNames;
import com.calvonia.promotion.PromotionActivity;
import com.calvonia.promotion.PromotionUtil;
import com.calvonia.promotion.VideoActivity;
import com.sun.net.httpserver.HttpServer;
import com.wf.crazystriker.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The house ads, from the engine's calls to what reaches the engine (rules through AdFacade), against a campaign server on 127.0.0.1 (both ports of 203.0.113.55). */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	/**
	 * Intent extra keys read from a promotion intent: the promoted package and the local path of
	 * its image.
	 */
	static final String PKG = "com.calvonia.EXTRA_PACKAGE_NAME", IMAGE = "com.calvonia.EXTRA_TMP_IMAGE_PATH";
	/**
	 * Request paths the promotion and app-wall campaigns are fetched from, under the base set in
	 * setUp.
	 */
	static final String PROMO = "/promo/interstitiel_android", WALL = "/wall/interstitiel_android";

	/**
	 * Bodies by request path; a path with no entry gets a 404.
	 */
	final Map<String, byte[]> served = new ConcurrentHashMap<>();
	/**
	 * Requests per path, counted before the reply, so a 404 counts too; tests use it to prove a
	 * file was or was not downloaded.
	 */
	final Map<String, Integer> hits = new ConcurrentHashMap<>();
	/**
	 * Every request URI with its query, in arrival order. It is a copy-on-write list because the
	 * server thread adds to it while the test reads it.
	 */
	final List<String> requests = new CopyOnWriteArrayList<>();
	HttpServer server;
	String base;
	Activity activity;
	AdFacade ads;

	@Before
	public void setUp() throws Exception {
		// Clearing the single instances before Engine.start means this test's managers are created
		// anew instead of reused from an earlier test.
		forget(AdFacade.class, InterstitialManager.class, AppWallManager.class, VideoManager.class);
		AdFacade.listener = null;
		// Port 0 lets the system choose a free port, and base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] body = served.get(x.getRequestURI().getPath());
			hits.merge(x.getRequestURI().getPath(), 1, Integer::sum);
			requests.add(x.getRequestURI().toString());
			// A length of -1 sends the 404 with no body; otherwise the exact body length is
			// declared before writing.
			x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// By their names, these properties point the plugin's fixed promotion and app-wall server
		// addresses at the local server, under /promo and /wall.
		System.setProperty("calvonia.server.203.0.113.55:12345", base + "/promo");
		System.setProperty("calvonia.server.203.0.113.55:12222", base + "/wall");
		// Every media source reports a 1000 ms duration and no preparation delay, so the video
		// screens can prepare without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Engine.start("key");
		ads = AdFacade.getInstance();
	}

	/** Drops the given managers' single instances, so the next use starts a fresh one. */
	static void forget(Class<?>... singletons) throws Exception {
		for (Class<?> c : singletons) {
			// Each class must declare a static field named instance; with a null target, set
			// writes the static value.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("calvonia.server.203.0.113.55:12345");
		System.clearProperty("calvonia.server.203.0.113.55:12222");
		// Set only by the push-notification test, and cleared here so it cannot leak into later
		// tests.
		System.clearProperty("calvonia.server.ads.example");
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 6 by 4 RGB image, so the ad screens get a real PNG to decode.
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A promotion campaign of the given apps; each app's image is served. */
	void campaign(String... apps) {
		// Apps are joined inside one campaign element in the order given, which the rotation test
		// relies on.
		served.put(PROMO, ("<campaign>" + String.join("", apps) + "</campaign>").getBytes());
	}

	String app(String pkg, int repeat, String more) throws Exception {
		// Serves the app's image at /<pkg>.png, which is the URL the app element names.
		served.put("/" + pkg + ".png", png());
		return "<app><id>" + pkg + "</id><repeat>" + repeat + "</repeat><image>" + base + "/" + pkg + ".png</image><package>"
				+ pkg + "</package>" + more + "</app>";
	}

	void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Waits (at most 5 s) for the background threads, running the main looper meanwhile. */
	static void await(BooleanSupplier done) {
		// The limit is 500 rounds, each idling the looper 10 ms and parking this thread 10 ms.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 500);
			// Runs work posted to the main thread so that anything the background loads hand to it
			// can finish while this thread waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			LockSupport.parkNanos(10_000_000);
		}
	}

	Intent next() {
		// Waits by peeking, so the intent is not taken until it is there, then removes it from the
		// started-activity queue.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails early if the plugin started a different screen from the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views exist before
		// any click.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a view without one fails
		// here.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Taps the centre of the word shown on a button, as a player does: the button under the word gets the tap. */
	static void tap(Activity a, String word) {
		View root = a.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<>();
		// This matches views whose text contains the word, and the test insists on exactly one
		// match.
		root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		View shown = found.get(0);
		assertTrue(shown.isShown());
		// The view's own centre is mapped into window coordinates, so a touch dispatched from the
		// root is hit-tested like a real tap.
		float[] centre = {shown.getWidth() / 2f, shown.getHeight() / 2f};
		Matrix toWindow = new Matrix();
		shown.transformMatrixToGlobal(toWindow);
		toWindow.mapPoints(centre);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// dispatchTouchEvent returns true only if some view consumed the event.
			assertTrue(root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, centre[0], centre[1], 0)));
		}
		Engine.idle();
	}

	void expect(String... e) {
		// The whole ordered list must match, and clearing it means the next expect sees only later
		// calls.
		assertEquals(Arrays.asList(e), Engine.calls);
		Engine.calls.clear();
	}

	@Test
	public void loadInterstitialShowsTheCampaignsPromotion() throws Exception {
		// An app with repeat 3 and saved version 1; addPushAd with type 0 both loads and shows it.
		campaign(app("com.promo.a", 3, "<version>1</version><save>1</save>"));
		AdPlugIn.addPushAd("game", 0);
		Intent shown = next();
		assertEquals("com.promo.a", shown.getStringExtra(PKG));
		expect("notifyPushAdStart", "notifyPushAdStartNameN[com.promo.a]");
		// Two screens from the same intent: one closed, one tapped, so both outcomes are reported,
		// in that order.
		PromotionActivity closed = open(PromotionActivity.class, shown), tapped = open(PromotionActivity.class, shown);
		click(closed, R.id.closeBtn);
		click(tapped, R.id.banner_image);
		assertTrue(closed.isFinishing() && tapped.isFinishing());
		expect("notifyPushAdClose", "notifyPushAdClick", "notifyPushAdClickNameN[com.promo.a]");
	}

	@Test
	public void preloadedPromotionShowsWhenReady() throws Exception {
		campaign(app("com.promo.a", 3, ""));
		// Right after initPushAd nothing has been fetched, so the ready flag reads 0.
		AdPlugIn.initPushAd();
		assertEquals(0, AdPlugIn.ifSucFetchPushAd());
		AdPlugIn.fetchPushAd("game", 0);
		await(() -> AdPlugIn.ifSucFetchPushAd() == 1);
		AdPlugIn.showPushAd();
		assertEquals("com.promo.a", next().getStringExtra(PKG));
		expect("notifyPushAdStart", "notifyPushAdStartNameN[com.promo.a]");
		// Showing uses up the preloaded promotion, so the flag is back to 0.
		assertEquals(0, AdPlugIn.ifSucFetchPushAd());
	}

	@Test
	public void pushAdOfType1ComesFromThePushNotificationAddress() throws Exception {
		// Type 1 campaigns come from this push-notification path, with the app name as the query.
		String push = "/push/iphone/pushnotification/interstitiel_android.php";
		System.setProperty("calvonia.server.ads.example", base + "/push");
		campaign(app("com.promo.a", 3, ""));
		// The same body as the ordinary path, so the only difference is where the campaign is
		// fetched from.
		served.put(push, served.get(PROMO));
		AdPlugIn.addPushAd("crazystriker", 1);
		assertEquals("com.promo.a", next().getStringExtra(PKG));
		expect("notifyPushAdStart", "notifyPushAdStartNameN[com.promo.a]");

		// A fresh interstitial manager, initialised again, so the preload below is not served from
		// the first load.
		forget(InterstitialManager.class);
		ads.initialize(activity);
		AdPlugIn.initPushAd();
		AdPlugIn.fetchPushAd("crazystriker", 1);
		await(() -> AdPlugIn.ifSucFetchPushAd() == 1);
		AdPlugIn.showPushAd();
		assertEquals("com.promo.a", next().getStringExtra(PKG));
		expect("notifyPushAdStart", "notifyPushAdStartNameN[com.promo.a]");
		// Both the direct load and the preload requested the push path with ?app=crazystriker, and
		// the ordinary promotion path was never requested.
		assertEquals(2, requests.stream().filter((push + "?app=crazystriker")::equals).count());
		assertNull(hits.get(PROMO));
	}

	@Test
	public void localPromotionImageOffersInstallAndIsDeletedAfter() throws Exception {
		File image = new File(activity.getCacheDir(), "local.png");
		Files.write(image.toPath(), png());
		// Flag 1 makes the local promotion show an install button. Tapping it reports a click, and
		// by then the image file has been deleted.
		AdPlugIn.showLocalPushAd(image.getPath(), "com.promo.local", 1);
		PromotionActivity shown = open(PromotionActivity.class, next());
		expect("notifyPushAdStart", "notifyPushAdStartNameN[com.promo.local]");
		assertEquals(View.VISIBLE, shown.findViewById(R.id.installBtn).getVisibility());
		click(shown, R.id.installBtn);
		expect("notifyPushAdClick", "notifyPushAdClickNameN[com.promo.local]");
		assertFalse(image.exists());
	}

	@Test
	public void appWallShowsFiveUninstalledAppsAndExitWall() throws Exception {
		// com.wall.0 is installed, so it is dropped from the seven wall apps.
		install("com.wall.0");
		StringBuilder xml = new StringBuilder("<wall>");
		for (int i = 0; i < 7; i++) {
			served.put("/big" + i + ".png", png());
			served.put("/small" + i + ".png", png());
			xml.append("<app><id>" + i + "</id><image>" + base + "/big" + i + ".png</image><smallimage>" + base + "/small" + i
					+ ".png</smallimage><package>com.wall." + i + "</package><type>1</type><version>2:x</version><save>0</save></app>");
		}
		served.put(WALL, (xml + "</wall>").getBytes());
		AdPlugIn.initAppWall(0);
		await(() -> AdPlugIn.isSucFetchAppWall() == 1);
		AdPlugIn.showAppWall();
		Intent intent = next();
		List<String> apps = new ArrayList<>();
		for (Campaign.CampaignItem item : ((Campaign) intent.getSerializableExtra("appwall")).getItems()) apps.add(item.getPackageName());
		// Seven served and one installed leaves six, which are cut to the first five in campaign
		// order.
		assertEquals(Arrays.asList("com.wall.1", "com.wall.2", "com.wall.3", "com.wall.4", "com.wall.5"), apps);
		AppWallActivity wall = open(AppWallActivity.class, intent);
		GridView grid = wall.findViewById(R.id.grid);
		// Cells and listeners are attached after images load, so the test waits for the grid to
		// finish.
		await(() -> grid.getChildCount() == 4 && grid.getChildAt(0).hasOnClickListeners()
				&& wall.findViewById(R.id.background).hasOnClickListeners());
		// The background reports the first app and grid cell 0 the second; the title then closes
		// the wall.
		click(wall, R.id.background);
		assertTrue(grid.getChildAt(0).performClick());
		click(wall, R.id.title);
		expect("notifyAppWallClick[com.wall.1]", "notifyAppWallClick[com.wall.2]", "notifyAppWallClose");

		// The exit wall uses the wall already loaded. Exit and Stay are tapped on two screens
		// built from the one intent.
		AdPlugIn.showExitAppWall();
		Intent exit = next();
		tap(open(AppWallActivity.class, exit), "Exit");
		tap(open(AppWallActivity.class, exit), "Stay");
		expect("notifyAppWallExitApplication", "notifyAppWallClose");
	}

	@Test
	public void appWallCellKeepsItsBitmapWhenRebound() throws Exception {
		File image = new File(activity.getFilesDir(), "cell.png");
		Files.write(image.toPath(), png());
		// Two items share one image file and the wall is opened directly, with no server involved.
		Campaign campaign = new Campaign();
		for (int i = 0; i < 2; i++) {
			Campaign.CampaignItem item = campaign.new CampaignItem();
			item.setLocalPath(image.getPath());
			item.setPackageName("com.wall." + i);
			campaign.addItem(item);
		}
		AppWallActivity wall = open(AppWallActivity.class, new Intent(activity, AppWallActivity.class).putExtra("appwall", campaign));
		GridView grid = wall.findViewById(R.id.grid);
		await(() -> grid.getChildCount() == 4 && grid.getChildAt(0).hasOnClickListeners());
		ImageView cell = (ImageView) grid.getChildAt(0);
		Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		// Rebinding the same cell for the same position must keep the very bitmap object already
		// shown.
		grid.getAdapter().getView(0, cell, grid);
		Engine.idle();
		assertSame(shown, ((BitmapDrawable) cell.getDrawable()).getBitmap());
	}

	@Test
	public void appWallOfCachedImagesReportsLoaded() throws Exception {
		// A saved app-wall image named by prefix, package and version 2, loaded into the cache
		// before the fetch.
		String saved = FileNames.APP_WALL_PREFIX + FileNames.SEPARATOR + "com.wall.1" + FileNames.SEPARATOR + "2.png";
		Files.write(new File(activity.getFilesDir(), saved).toPath(), png());
		PromotionUtil.loadAppWallCache(activity);
		// The campaign's version 2 matches the cached file, and neither big.png nor small.png is
		// served, so loading can only succeed from the cache.
		served.put(WALL, ("<wall><app><id>1</id><image>" + base + "/big.png</image><smallimage>" + base + "/small.png</smallimage>"
				+ "<package>com.wall.1</package><type>1</type><version>2:x</version><save>0</save></app></wall>").getBytes());
		List<String> reported = new CopyOnWriteArrayList<>();
		com.calvonia.appwall.AppWallManager wall = new com.calvonia.appwall.AppWallManager(activity);
		wall.setListener(new com.calvonia.appwall.AppWallManager.AppWallListener() {
			public void onLoaded(com.calvonia.appwall.AppWallManager w) { reported.add("loaded"); }
			public void onError(com.calvonia.appwall.AppWallManager w, int reason) { reported.add("error " + reason); }
		});
		wall.fetchCampaign(base + WALL);
		await(() -> !reported.isEmpty());
		// Exactly one callback, loaded, and no error.
		assertEquals(List.of("loaded"), reported);
		assertTrue(wall.isReady());
	}

	@Test
	public void exitDialogWhenNoWallIsReady() {
		// No wall was fetched, so the exit request opens the plain exit screen instead.
		AdPlugIn.showExitAppWall();
		Intent exit = next();
		tap(open(ExitActivity.class, exit), "Exit");
		tap(open(ExitActivity.class, exit), "Stay");
		expect("notifyAppWallExitApplication", "notifyAppWallClose");
	}

	@Test
	public void fetchPushAdWithoutInitPushAdPreloads() throws Exception {
		campaign(app("com.promo.a", 3, ""));
		// fetchPushAd is called here without initPushAd first.
		AdPlugIn.fetchPushAd("game", 0);
		await(() -> AdPlugIn.ifSucFetchPushAd() == 1);
	}

	@Test
	public void localVideoPlaysFromAssets() {
		// Plays promo.mp4 from the app's assets at 640 by 360; the media info set in setUp lets it
		// prepare.
		AdPlugIn.initLocalVideo("promo.mp4", 640, 360);
		await(() -> AdPlugIn.ifSucFetchLocalVideo() == 1);
		AdPlugIn.showLocalVideo();
		click(open(VideoActivity.class, next()), R.id.closeBtn);
		expect("notifyLocalVideoClose");
	}

	@Test
	public void videoFromAssetsByNameOffersItsApp() {
		AdPlugIn.initCrossPromotionLocalVideo("com.promo.video", "promo.mp4", 640, 360);
		await(() -> AdPlugIn.ifSucCrossPromotionLocalVideo() == 1);
		AdPlugIn.showCrossPromotionLocalVideo();
		VideoActivity video = open(VideoActivity.class, next());
		// Tapping the video surface reports a click naming the video's app.
		click(video, R.id.videosurface);
		expect("notifyPushAdVideoStart", "notifyPushAdVideoStartNameN[com.promo.video]", "notifyPushAdVideoClick",
				"notifyPushAdVideoClickNameN[com.promo.video]");
	}

	@Test
	public void campaignStreamVideoPlaysBeforeThePromotion() throws Exception {
		// videoopen 1 with a video URL makes the campaign play this video at 640 by 360.
		campaign(app("com.promo.v", 3, "<videoopen>1</videoopen><videourl>" + base
				+ "/v.mp4</videourl><videowidth>640</videowidth><videoheight>360</videoheight>"));
		AdPlugIn.addPushAd("game", 0);
		click(open(VideoActivity.class, next()), R.id.closeBtn);
		expect("notifyPushAdVideoStart", "notifyPushAdVideoStartNameN[com.promo.v]", "notifyPushAdVideoClose");
		// Once the video is closed, no promotion screen follows.
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void promotionsRepeatThenRotateSkippingInstalledApps() throws Exception {
		install("com.promo.installed");
		// The installed app is skipped despite its repeat of 5; a and b, each with repeat 1, are
		// shown in turn a, b, a.
		campaign(app("com.promo.installed", 5, ""), app("com.promo.a", 1, ""), app("com.promo.b", 1, "<rotate>1</rotate>"));
		ads.preloadPromotion();
		for (String expected : Arrays.asList("com.promo.a", "com.promo.b", "com.promo.a")) {
			// A preload before each show, so every round has a ready promotion to show.
			ads.preloadInterstitial("game", 0);
			await(ads::isPromotionReady);
			ads.showInterstitial();
			assertEquals(expected, next().getStringExtra(PKG));
		}
	}

	@Test
	public void savedImageIsUsedUntilTheCampaignVersionIsNewer() throws Exception {
		// Saved file names are prefix, separator, package, separator, version.
		String prefix = FileNames.PROMOTION_PREFIX + FileNames.SEPARATOR + "com.promo.a" + FileNames.SEPARATOR;
		File saved = new File(activity.getFilesDir(), prefix + "3.png");
		Files.write(saved.toPath(), png());
		ads.initialize(activity);
		// Version 3:rc is read as 3 and matches the saved file, so the image is never downloaded.
		campaign(app("com.promo.a", 5, "<version>3:rc</version><save>1</save>"));
		ads.loadInterstitial("game", 0);
		assertEquals(saved.getPath(), next().getStringExtra(IMAGE));
		assertNull(hits.get("/com.promo.a.png"));

		// Version 4 is newer than the saved 3. The image is taken from the download cache, and a
		// version-4 copy is saved in the background.
		campaign(app("com.promo.a", 5, "<version>4:rc</version><save>1</save>"));
		ads.loadInterstitial("game", 0);
		assertEquals(PromotionUtil.getCacheFile(activity, base + "/com.promo.a.png").getPath(), next().getStringExtra(IMAGE));
		await(() -> PromotionUtil.promotionCache.get("com.promo.a").version == 4);
		assertTrue(new File(activity.getFilesDir(), prefix + "4.png").exists());
	}

	@Test
	public void reloadedCacheTakesTheNewestSavedPromotionImageAndDropsTheOlder() throws Exception {
		String name = FileNames.SEPARATOR + "com.promo.a" + FileNames.SEPARATOR;
		// Three files for one package: an app-wall image and two promotion versions.
		File wall = new File(activity.getFilesDir(), FileNames.APP_WALL_PREFIX + name + "9.png");
		File old = new File(activity.getFilesDir(), FileNames.PROMOTION_PREFIX + name + "3.png");
		File saved = new File(activity.getFilesDir(), FileNames.PROMOTION_PREFIX + name + "4.png");
		for (File f : new File[] {wall, old, saved}) Files.write(f.toPath(), png());
		ads.initialize(activity);
		campaign(app("com.promo.a", 5, "<version>4:rc</version><save>1</save>"));
		ads.loadInterstitial("game", 0);
		// The newer promotion file, version 4, is used. The version-3 promotion file is deleted,
		// and the app-wall file, though numbered 9, is left alone.
		assertEquals(saved.getPath(), next().getStringExtra(IMAGE));
		assertFalse(old.exists());
		assertTrue(wall.exists());
	}

	@Test
	public void promotionWhoseImageIsMissingStillCloses() {
		// The path names a file that does not exist.
		AdPlugIn.showLocalPushAd(new File(activity.getCacheDir(), "missing.png").getPath(), "com.promo.local", 1);
		PromotionActivity shown = open(PromotionActivity.class, next());
		click(shown, R.id.closeBtn);
		assertTrue(shown.isFinishing());
		// Start and close are still reported when the image is missing.
		expect("notifyPushAdStart", "notifyPushAdStartNameN[com.promo.local]", "notifyPushAdClose");
	}

	@Test
	public void streamVideoClosedTwiceOrBackAfterCloseEndsOnce() throws Exception {
		campaign(app("com.promo.v", 3, "<videoopen>1</videoopen><videourl>" + base
				+ "/v.mp4</videourl><videowidth>640</videowidth><videoheight>360</videoheight>"));
		AdPlugIn.addPushAd("game", 0);
		VideoActivity video = open(VideoActivity.class, next());
		// Two closes and a back press after the first close report only one close.
		click(video, R.id.closeBtn);
		click(video, R.id.closeBtn);
		video.onBackPressed();
		expect("notifyPushAdVideoStart", "notifyPushAdVideoStartNameN[com.promo.v]", "notifyPushAdVideoClose");
	}

	@Test
	public void failedFetchOrParseLeavesNothingReadyAndFreesTheNextLoad() throws Exception {
		// The port is freed at once, so a request sent there fails to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("calvonia.server.203.0.113.55:12345", "http://127.0.0.1:" + closed.getLocalPort());
		// Repeat is not a number, so this body must not yield a ready promotion.
		served.put(PROMO, "<campaign><app><repeat>often</repeat></app></campaign>".getBytes());
		ads.preloadPromotion();
		ads.preloadInterstitial("game", 0);
		// Switched back right away. The first request may already have failed or may still reach
		// this server, so the wait below accepts either.
		System.setProperty("calvonia.server.203.0.113.55:12345", base + "/promo");
		// Retries the preload until the bad body has been requested.
		await(() -> hits.containsKey(PROMO) || preloadAgain());
		assertFalse(ads.isPromotionReady());
		campaign(app("com.promo.a", 3, ""));
		// With a valid body served, retries until a promotion is ready.
		await(() -> ads.isPromotionReady() || preloadAgain());
		// Failed fetches and loads report nothing to the engine.
		expect();
	}

	/** A load while one is pending is ignored, so this loads again only once a failure ended it. */
	boolean preloadAgain() {
		ads.preloadInterstitial("game", 0);
		// Returning false keeps await polling, so each round retries the preload.
		return false;
	}
}
