// Stand-in for the Firebase Realtime Database SDK's DatabaseReference under its shrunk name: a path
// in the stand-in's tree, with child, setValue, a single-value listener and the key-ordered query.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

	private final List<String> path;

	d_2(List<String> path) {
		this.path = path;
	}

	/** child */
	public d_2 a(String child) {
		List<String> childPath = new ArrayList<String>(path);
		childPath.addAll(f.segments(child));
		return new d_2(childPath);
	}

	/** setValue: null removes the value. */
	public void a(Object value) {
		f.write(path, value);
	}

	/** addListenerForSingleValueEvent */
	public void a(m listener) {
		d().a(listener);
	}

	/** orderByKey */
	public Query d() {
		return new Query(path, 0);
	}

	/** goOffline: the tree is kept in this process, so there is nothing to disconnect. */
	public static void a() {
	}
}
