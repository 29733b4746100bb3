package com.calvonia.adplugin;

/**
 * Which engine drives the plug-in, given to AdPlugIn.setMainActivity: results go back through the
 * Cocos2d-x native methods or through the Unity callback.
 */
public enum CallType {
	/**
	 * Under this value FriendImageLoader reports nothing to either engine; it only logs.
	 */
	CALLTYPE_NOT_DEFINED(0),
	CALLTYPE_CALLBYCOCOS2DX(1),
	CALLTYPE_CALLBYUNITY(2);

	private final int value;

	CallType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
