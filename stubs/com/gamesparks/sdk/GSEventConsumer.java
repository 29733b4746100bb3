// Stand-in for the GameSparks SDK's response consumer.
package com.gamesparks.sdk;

public interface GSEventConsumer<T> {
	void onEvent(T response);
}
