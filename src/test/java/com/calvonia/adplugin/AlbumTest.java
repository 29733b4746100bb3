/*
 * Robolectric tests for the plug-in's image jobs: sharing text or a PNG through a share sheet,
 * picking an album image through a permission request, a content pick and a crop, and saving an
 * image into the camera folder. Each test starts from Engine.start, which builds the launcher
 * activity in Unity mode and records every callback the engine receives in Engine.calls. setUp
 * then writes a real 4x4 PNG into the cache dir and builds a path under a subfolder that is never
 * created. Started activities are taken off the ShadowActivity queue oldest first, so each share
 * call must be followed by exactly one shared() read to keep later reads aligned.
 */
package com.calvonia.adplugin;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.wf.crazystriker.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** Share, album, crop and save: the jobs that handle images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
	private UnityPlayerActivity activity;
	private ShadowActivity shadow;
	/**
	 * Path of the PNG written in setUp, present for every test.
	 */
	private String image;
	/**
	 * Path under a "gone" subfolder that is never created, used to check that absent image files
	 * are skipped.
	 */
	private String missing;

	@Before
	public void setUp() throws Exception {
		activity = Engine.start("key");
		shadow = shadowOf(activity);
		image = png(new File(activity.getCacheDir(), "shot.png"));
		missing = new File(activity.getCacheDir(), "gone/none.png").getPath();
	}

	/**
	 * Writes a 4x4 ARGB PNG at quality 100 and returns its path; try-with-resources closes the
	 * stream, so the bytes are on disk before callers check lengths.
	 */
	private static String png(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** The intent inside the share sheet just opened, which goes to the given package (null: any). */
	private Intent shared(String pkg) {
		// Takes the oldest started activity not yet read; each share call must have opened a
		// chooser, whose wrapped intent is then checked.
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent it = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// With null, the wrapped intent must carry no package, so any app may take the share.
		assertEquals(pkg, it.getPackage());
		return it;
	}

	private void addSharer(String pkg) throws Exception {
		// Registers an activity that accepts ACTION_SEND of image/png for the package, so a share
		// aimed at that package can resolve.
		ComponentName cn = new ComponentName(pkg, pkg + ".Share");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cn);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cn, new IntentFilter(Intent.ACTION_SEND, "image/png"));
	}

	@Test
	public void sharesSendTheTextAndTheImageThroughTheFileProvider() throws Exception {
		// An empty image path gives a text-only share whose text is the prefix followed by the
		// store link for the package id, e.g. "Play " + "...details?id=com.a".
		AdPlugIn.shareApp("Play ", "", "com.a", "p");
		Intent text = shared(null);
		assertEquals("text/plain", text.getType());
		assertEquals("Play https://play.google.com/store/apps/details?id=com.a", text.getStringExtra(Intent.EXTRA_TEXT));

		AdPlugIn.shareAppAllUrl("Look", image, "com.a", "pic");
		Intent withImage = shared(null);
		assertEquals("Look", withImage.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", withImage.getType());
		// The image is copied under external storage into screenshoot/, named after the last
		// argument plus ".png", and the stream URI is the file provider authority followed by that
		// absolute path.
		File written = new File(Environment.getExternalStorageDirectory(), "screenshoot/pic.png");
		assertTrue(written.length() > 0);
		Uri uri = withImage.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.wf.crazystriker.fileprovider" + written.getAbsolutePath(), uri.toString());
		// The manifest must declare a provider for that authority, or receivers could not open the
		// URI.
		assertNotNull(activity.getPackageManager().resolveContentProvider(uri.getAuthority(), 0));

		// Once a sharer for this package exists, the chooser's intent is pinned to it and the
		// image is written as tw.png.
		addSharer("com.twitter.android");
		AdPlugIn.shareAppTwitter("Play ", image, "com.a", "tw");
		Intent twitter = shared("com.twitter.android");
		assertEquals("image/png", twitter.getType());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "screenshoot/tw.png").isFile());
		AdPlugIn.shareAppFacebook("Play ", "", "com.a", "fb");
		assertEquals("text/plain", shared(null).getType());
		AdPlugIn.shareAppInstagram("Play ", image, "com.a", "in");
		assertEquals("image/png", shared(null).getType());
	}

	@Test
	public void albumAsksThenPicksCropsAndHandsTheCropToTheEngine() throws Exception {
		// Without the storage permission, the first call only requests it with code 102, which
		// Robolectric records as a REQUEST_PERMISSIONS activity; no pick starts.
		AdPlugIn.selectFromAlbum();
		assertEquals(102, shadow.getLastRequestedPermission().requestCode);
		assertEquals(WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
		assertNull(shadow.getNextStartedActivity());
		// After the grant, the same call goes straight to an image ACTION_GET_CONTENT pick with
		// request code 103.
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		AdPlugIn.selectFromAlbum();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(103, pick.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Uri picked = Uri.parse("content://media/external/images/media/1");
		// Feeding the pick result back starts the crop activity (code 104) on the picked URI; its
		// "output" extra names the file the cropper must write.
		AdPlugIn.onAdpluginActivityResult(103, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(104, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		// No cropper runs here, so the test writes the output itself; the 104 result then copies
		// it to mycrop_image.png in the external cache and reports that path.
		png(cropped);
		AdPlugIn.onAdpluginActivityResult(104, Activity.RESULT_OK, null);
		File target = new File(activity.getExternalCacheDir(), "mycrop_image.png");
		assertTrue(target.length() > 0);
		assertTrue(Engine.calls.contains("onSelectAlbumSuccess[" + target.getAbsolutePath() + "]"));
	}

	@Test
	public void savedImageGoesToTheCameraFolderAndTheGallery() throws Exception {
		// DCIM is made beforehand; the save goes into its Camera subfolder, which must then hold
		// exactly one non-empty file.
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null); // the gallery records the insert
		AdPlugIn.saveImageToPhotoAlbum(image);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// The gallery insert must carry the saved file's absolute path in its _data column.
		assertEquals(saved[0].getAbsolutePath(), inserts.get(0).getContentValues().getAsString("_data"));
	}

	@Test
	public void aMissingImageIsLeftOut() throws Exception {
		// A path whose file is absent is dropped: the share is text only, with no type and no
		// stream.
		AdPlugIn.shareApp("Play ", missing, "com.a", "p");
		Intent it = shared(null);
		assertNull(it.getType());
		assertNull(it.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Play https://play.google.com/store/apps/details?id=com.a", it.getStringExtra(Intent.EXTRA_TEXT));
		addSharer("com.facebook.katana");
		AdPlugIn.shareAppFacebook("Play ", missing, "com.a", "p");
		assertNull(shared(null).getType());

		// Saving an absent image leaves DCIM/Camera uncreated, so list() returns null rather than
		// an empty array.
		AdPlugIn.saveImageToPhotoAlbum(missing);
		assertNull(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list());

		// The pick result starts a crop; deleting whatever its output path points to means the 104
		// result finds no file and the engine gets no success call.
		AdPlugIn.onAdpluginActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		new File(((Uri) shadow.getNextStartedActivityForResult().intent.getParcelableExtra("output")).getPath()).delete();
		AdPlugIn.onAdpluginActivityResult(104, Activity.RESULT_OK, null);
		assertFalse(Engine.calls.toString().contains("onSelectAlbumSuccess"));
	}
}
