// Stand-in for the Firebase Realtime Database SDK's Query: a place in the stand-in's tree, ordered
// by key, with an optional limit; a single-value listener gets the value there on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Query {

	private final List<String> path;
	private final int limit;

	Query(List<String> path, int limit) {
		this.path = path;
		this.limit = limit;
	}

	/** limitToFirst */
	public Query a(int count) {
		return new Query(path, count);
	}

	/** addListenerForSingleValueEvent */
	public void a(final m listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(new a_2(path.isEmpty() ? null : path.get(path.size() - 1), f.read(path, limit)));
			}
		});
	}
}
