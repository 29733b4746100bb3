// Stand-in for the Firebase Storage SDK's UploadTask under its shrunk name, with its TaskSnapshot
// (l.a_2): the upload runs as a Task of the stand-in.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

public class l extends Task<l.a_2> {

	l(Callable<a_2> work) {
		super(work);
	}

	/** addOnSuccessListener */
	public void b(OnSuccessListener<? super a_2> listener) {
		a(listener);
	}

	/** addOnFailureListener */
	public void b(OnFailureListener listener) {
		a(listener);
	}

	/** UploadTask.TaskSnapshot */
	public static class a_2 {
	}
}
