// Stand-in for the Firebase Realtime Database SDK's DataSnapshot under its shrunk name: a key and
// the value read there (a map ordered by key for an object, null where nothing is kept).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a_2 {

	private final String key;
	private final Object value;

	a_2(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	/** getValue */
	public Object a() {
		return value;
	}

	/** getKey */
	public String c() {
		return key;
	}

	/** getChildren */
	public Iterable<a_2> d() {
		List<a_2> children = new ArrayList<a_2>();
		if (value instanceof Map) {
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				children.add(new a_2(entry.getKey(), entry.getValue()));
			}
		}
		return children;
	}
}
