// Stand-in for the Firebase Realtime Database SDK's FirebaseDatabase under its shrunk name: keeps
// one tree of values in memory (objects as maps ordered by key, whole numbers as Long), written with
// setValue and read by single-value listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class f {

	private static final f instance = new f();
	/** The tree's root, kept under the key "". */
	private static final TreeMap<String, Object> top = new TreeMap<String, Object>();

	/** getInstance */
	public static f a() {
		return instance;
	}

	/** getReference */
	public d_2 a(String path) {
		return new d_2(segments(path));
	}

	/**
	 * Keys are not checked here; the real SDK rejects ones with '.', '#', '$', '[' or ']'.
	 */
	static List<String> segments(String path) {
		List<String> segments = new ArrayList<String>(Arrays.asList(path.split("/")));
		segments.removeAll(Arrays.asList(""));
		return segments;
	}

	static synchronized void write(List<String> path, Object value) {
		Map<String, Object> node = top;
		String key = "";
		for (String segment : path) {
			Object child = node.get(key);
			if (!(child instanceof Map)) {
				child = new TreeMap<String, Object>();
				node.put(key, child);
			}
			node = (Map<String, Object>) child;
			key = segment;
		}
		value = copy(value);
		if (value == null) {
			node.remove(key);
		} else {
			node.put(key, value);
		}
	}

	/** A copy of the value at the path, an object cut to its first limit children when limit > 0. */
	static synchronized Object read(List<String> path, int limit) {
		Object node = top.get("");
		for (String segment : path) {
			node = node instanceof Map ? ((Map<String, Object>) node).get(segment) : null;
		}
		node = copy(node);
		if (node instanceof Map && limit > 0) {
			TreeMap<String, Object> first = new TreeMap<String, Object>();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
				if (first.size() == limit) {
					break;
				}
				first.put(entry.getKey(), entry.getValue());
			}
			node = first;
		}
		return node;
	}

	/** Values as the database keeps them: maps copied, empty ones dropped, whole numbers as Long. */
	private static Object copy(Object value) {
		if (value instanceof Map) {
			TreeMap<String, Object> map = new TreeMap<String, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object child = copy(entry.getValue());
				if (child != null) {
					map.put(String.valueOf(entry.getKey()), child);
				}
			}
			return map.isEmpty() ? null : map;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return ((Number) value).longValue();
		}
		return value;
	}
}
