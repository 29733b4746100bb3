/*
 * Robolectric tests for cloud saves: a game file is uploaded with metadata to
 * firebase_storage/<folder>/files/<user id>/<name> in the files dir, checked against a version
 * kept in the firebase_storage preferences under the user id plus "version", and downloaded or
 * cancelled. setUp sets a Facebook token for user 42 before Engine.start, so the remote path and
 * the "42version" key both use that id. Uploads copy and send on worker threads and report through
 * the main looper, so tests wait with awaitLocalVersion, awaitUploadThreads and single looper
 * steps to fix the order of copies and sends.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.AccessToken;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud save: game files kept in Firebase Storage under the Facebook player's id, with versions. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

	private Activity activity;
	private String save;
	private File target;
	private File remote;

	@Before
	public void setUp() {
		// Storage is switched on and user 42 logged in before start; storageSwitchOff turns
		// storage off again afterwards.
		AdPlugIn.setIsUseFireBaseStorage(true);
		AccessToken.setCurrentAccessToken(new AccessToken("token42", "42", Collections.<String>emptySet()));
		activity = Engine.start("");
		save = new File(activity.getFilesDir(), "save.dat").getPath();
		target = new File(activity.getFilesDir(), "loaded.dat");
		// Where the uploaded copy of save.dat lands for user 42 in folder "game".
		remote = new File(activity.getFilesDir(), "firebase_storage/game/files/42/save.dat");
	}

	@Test
	public void uploadsDownloadsAndCancels() throws Exception {
		write(save, "v1");
		// The first upload stores local version 1 and sends the file.
		AdPlugIn.uploadFirebaseFile("game", save, "{\"level\":3}");
		awaitLocalVersion(1);
		assertEquals("v1", read(remote));
		// Only the template's keys are answered, each as a string: level from the upload (3),
		// version 1, and coins 0 because the upload had none.
		AdPlugIn.getFirebaseMetaData("game", save, "{\"level\":0,\"version\":0,\"coins\":0}");
		assertTrue(Engine.await("onGetMetaDataSuccess[{\"level\":\"3\",\"version\":\"1\",\"coins\":\"0\"}]"));

		Engine.calls.clear();
		write(save, "v2");
		// A forced upload with empty metadata still raises the version, here to 2.
		AdPlugIn.forceUploadFirebaseFile("game", save, "");
		awaitLocalVersion(2);
		assertEquals("v2", read(remote));
		AdPlugIn.isNeedDownloadFirebaseFile("game", save);
		AdPlugIn.forceDownloadFirebaseFile("game", save, target.getPath());
		assertTrue(Engine.await("onFirebaseDownloadFileSuccess"));
		// Local and remote both at 2, so no download is needed (0), yet the forced download still
		// runs and succeeds.
		assertEquals("[onIsNeedDownloadFile[0], onFirebaseDownloadFileSuccess]", Engine.calls.toString());
		assertEquals("v2", read(target));

		Engine.calls.clear();
		target.delete();
		AdPlugIn.forceDownloadFirebaseFile("game", save, target.getPath());
		// One looper step delivers the metadata and starts the transfer; cancelling then returns
		// 1, the engine gets onDownloadFileFailed[0], and target is left empty.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the metadata answers; the download starts
		assertEquals(1, AdPlugIn.cancelDownloadFirebaseFile());
		Engine.idle();
		assertEquals("[onDownloadFileFailed[0]]", Engine.calls.toString());
		assertEquals("", read(target));
	}

	@Test
	public void twoUploadsOfOneSaveEachSendTheirOwnCopy() throws Exception {
		write(save, "v1");
		AdPlugIn.uploadFirebaseFile("game", save, "");
		awaitLocalVersion(1);

		write(save, "v2");
		// Each queued upload copies save.dat only when its own turn on the main looper comes, so
		// the first sends v2 and the second v3 although the file changed between them.
		AdPlugIn.uploadFirebaseFile("game", save, "");
		AdPlugIn.uploadFirebaseFile("game", save, "");
		shadowOf(Looper.getMainLooper()).runOneTask(); // the first upload copies v2
		awaitUploadThreads();
		write(save, "v3");
		shadowOf(Looper.getMainLooper()).runOneTask(); // the second copies v3
		awaitUploadThreads();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the first is sent
		assertEquals("v2", read(remote));
		Engine.idle();
		assertEquals("v3", read(remote));
		// Every .FirebaseTmp copy is removed once both uploads finish.
		assertEquals(0, activity.getFilesDir().list((dir, name) -> name.endsWith(".FirebaseTmp")).length);
	}

	@Test
	public void remoteVersionEqualNewerAndOlder() throws Exception {
		write(save, "v1");
		AdPlugIn.uploadFirebaseFile("game", save, "");
		awaitLocalVersion(1);

		// Equal: nothing to download; a normal upload goes ahead as the next version.
		check("onIsNeedDownloadFile[0]", "onDownloadFileFailed[1]");
		write(save, "v2");
		AdPlugIn.uploadFirebaseFile("game", save, "");
		awaitLocalVersion(2);
		assertEquals("v2", read(remote));

		// Newer (another device saved version 2, this one has none): a normal upload is dropped.
		prefs().edit().putLong("42version", 0).commit();
		// With local at 0 and remote at 2, the upload is skipped, a download is reported needed
		// (1), and downloading sets the local version to 2.
		write(save, "stale");
		AdPlugIn.uploadFirebaseFile("game", save, "");
		Engine.idle();
		assertEquals("v2", read(remote));
		check("onIsNeedDownloadFile[1]", "onFirebaseDownloadFileSuccess");
		assertEquals("v2", read(target));
		assertEquals(2, prefs().getLong("42version", 0));

		// Older: nothing to download; a normal upload goes ahead past the local version.
		prefs().edit().putLong("42version", 5).commit();
		// Local 5 is above remote 2, so the next upload is stored as 5 + 1 = 6 and overwrites the
		// remote with "stale".
		check("onIsNeedDownloadFile[0]", "onDownloadFileFailed[1]");
		AdPlugIn.uploadFirebaseFile("game", save, "");
		awaitLocalVersion(6);
		assertEquals("stale", read(remote));
	}

	@Test
	public void missingRemoteFile() throws Exception {
		write(save, "v1");
		AdPlugIn.getFirebaseMetaData("game", save, "{\"version\":1}");
		AdPlugIn.getFirebaseMetaData("game", save, "not json");
		Engine.idle();
		// With nothing uploaded, the need check answers 2, the download fails with 0 and no target
		// file is made.
		check("onIsNeedDownloadFile[2]", "onDownloadFileFailed[0]");
		assertEquals("[onGetMetaDataFailed, onGetMetaDataSuccess[{\"version\":\"0\"}], onIsNeedDownloadFile[2], onDownloadFileFailed[0]]",
				Engine.calls.toString());
		assertFalse(target.exists());
	}

	@Test
	public void storageSwitchOff() throws Exception {
		// With storage off, nothing is sent and the metadata request fails, while the download
		// checks answer as for a missing remote file.
		AdPlugIn.setIsUseFireBaseStorage(false);
		write(save, "v1");
		AdPlugIn.uploadFirebaseFile("game", save, "");
		AdPlugIn.getFirebaseMetaData("game", save, "{\"version\":1}");
		Engine.idle();
		check("onIsNeedDownloadFile[2]", "onDownloadFileFailed[0]");
		assertEquals("[onGetMetaDataFailed, onIsNeedDownloadFile[2], onDownloadFileFailed[0]]", Engine.calls.toString());
		assertFalse(remote.exists());
	}

	/** Asks whether a download is needed, then downloads, and checks what reaches the engine. */
	private void check(String needDownload, String download) {
		// Only calls added from here on are compared, so earlier callbacks don't affect the
		// result.
		int from = Engine.calls.size();
		AdPlugIn.isNeedDownloadFirebaseFile("game", save);
		AdPlugIn.downloadFirebaseFile("game", save, target.getPath());
		Engine.idle();
		assertEquals("[" + needDownload + ", " + download + "]", Engine.calls.subList(from, Engine.calls.size()).toString());
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("firebase_storage", 0);
	}

	/** The upload runs on its own thread: waits until it has stored the local version. */
	private void awaitLocalVersion(long version) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart (about 5 s), running the main looper each time so
		// results the worker posts there are delivered.
		for (int i = 0; i < 100 && prefs().getLong("42version", 0) != version; i++) {
			Engine.idle();
			Thread.sleep(50);
		}
		assertEquals(version, prefs().getLong("42version", 0));
	}

	/** Waits until the uploads' worker threads have made their copies and started sending. */
	private static void awaitUploadThreads() throws InterruptedException {
		// Finds upload workers by the method enclosing their thread class and joins each for at
		// most 5 s.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Method method = thread.getClass().getEnclosingMethod();
			if (method != null && method.getName().equals("uploadGameFileWithVersion")) {
				thread.join(5000);
			}
		}
	}

	private static void write(String path, String text) throws Exception {
		Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
