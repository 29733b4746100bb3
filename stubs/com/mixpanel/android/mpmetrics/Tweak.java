// Stand-in for the Mixpanel SDK's Tweak: an A/B value that answers from the value a test set
// with MixpanelAPI.setTweak, otherwise from its default.
package com.mixpanel.android.mpmetrics;

public class Tweak<T> {
	private final String name;
	private final T defaultValue;

	Tweak(String name, T defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	@SuppressWarnings("unchecked")
	public T get() {
		Object value = MixpanelAPI.tweakValues.get(name);
		return value != null ? (T) value : defaultValue;
	}
}
