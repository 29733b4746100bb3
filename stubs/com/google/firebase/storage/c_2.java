// Stand-in for the Firebase Storage SDK's FileDownloadTask under its shrunk name, with its
// TaskSnapshot (c_2.a_2): the download runs as a Task of the stand-in and can be cancelled until it
// has finished.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

public class c_2 extends Task<c_2.a_2> {

	c_2(Callable<a_2> work) {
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

	/** cancel: true when the download had not finished; it then fails with -13040. */
	public boolean l() {
		return finish(null, new g(-13040, "The operation was cancelled."));
	}

	/** FileDownloadTask.TaskSnapshot */
	public static class a_2 {
	}
}
