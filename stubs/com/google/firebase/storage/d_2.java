// Stand-in for the Firebase Storage SDK's FirebaseStorage under its shrunk name: the bucket is kept
// under the app's files (context.getFilesDir()/firebase_storage), each file with its metadata.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class d_2 {

	private static final d_2 instance = new d_2();

	/** getInstance */
	public static d_2 a() {
		return instance;
	}

	/** getReference: the bucket's root. */
	public i e() {
		return new i("");
	}

	static File root() {
		return new File(ActivityThread.currentApplication().getFilesDir(), "firebase_storage");
	}
}
