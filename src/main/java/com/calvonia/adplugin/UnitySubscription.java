package com.calvonia.adplugin;

/**
 * One entry of AdPlugIn.unitysubscribemap: the Unity GameObject and method that receive one kind
 * of callback.
 */
public class UnitySubscription {
	/**
	 * All three fields are public and null until set; nothing here checks them.
	 */
	public UnityCallbackType callbackType;
	public String objectName;
	public String methodName;
}
