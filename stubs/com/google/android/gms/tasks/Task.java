// Stand-in for Google Play services' Task: the answer of an asynchronous call of the Firebase
// stand-ins. The work runs on the main looper, where the SDK delivers its answers (Robolectric runs
// it when the looper idles), and the listeners are then called there, each once, also when they
// are added after the task has finished.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<T> {

	private boolean complete;
	private T result;
	private Exception exception;
	private final List<Runnable> listeners = new ArrayList<Runnable>();

	/** Runs the work on the main looper and finishes with what it returns or throws. */
	public Task(final Callable<T> work) {
		post(new Runnable() {
			@Override
			public void run() {
				if (isComplete()) {
					return;
				}
				try {
					finish(work.call(), null);
				} catch (Exception e) {
					finish(null, e);
				}
			}
		});
	}

	private synchronized boolean isComplete() {
		return complete;
	}

	/**
	 * Finishes the task, unless it has finished already (a cancel finishes it with an exception),
	 * and calls the waiting listeners.
	 */
	protected boolean finish(T value, Exception e) {
		List<Runnable> waiting;
		synchronized (this) {
			if (complete) {
				return false;
			}
			complete = true;
			result = value;
			exception = e;
			waiting = new ArrayList<Runnable>(listeners);
			listeners.clear();
		}
		for (Runnable listener : waiting) {
			listener.run();
		}
		return true;
	}

	/** isSuccessful */
	public synchronized boolean b() {
		return complete && exception == null;
	}

	public Task<T> a(final OnCompleteListener<T> listener) {
		return listen(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
	}

	public Task<T> a(final OnSuccessListener<? super T> listener) {
		return listen(new Runnable() {
			@Override
			public void run() {
				if (exception == null) {
					listener.onSuccess(result);
				}
			}
		});
	}

	public Task<T> a(final OnFailureListener listener) {
		return listen(new Runnable() {
			@Override
			public void run() {
				if (exception != null) {
					listener.onFailure(exception);
				}
			}
		});
	}

	private Task<T> listen(Runnable listener) {
		synchronized (this) {
			if (!complete) {
				listeners.add(listener);
				return this;
			}
		}
		post(listener);
		return this;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
