// Stand-in for the Facebook SDK's CallbackManager: passes the result of a Facebook dialog (login,
// share, invite) on to the callback registered for it. A dialog shown plays as a user would: it
// finishes with RESULT_OK on the main looper, unless the host passes another result for it on first
// through onActivityResult (RESULT_CANCELED cancels, any other code is an error).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class CallbackManager implements e_2 {

	/** The request codes of the stand-in's dialogs. */
	public static final int LOGIN_REQUEST_CODE = 0xFB01;
	public static final int SHARE_REQUEST_CODE = 0xFB02;
	public static final int INVITE_REQUEST_CODE = 0xFB03;

	/** Dialogs shown and not answered yet, and the manager each one's callback is registered on. */
	private static final Set<Integer> shown = new HashSet<Integer>();
	private static final Map<Integer, CallbackManager> registered = new HashMap<Integer, CallbackManager>();

	private final Map<Integer, Receiver> receivers = new HashMap<Integer, Receiver>();

	private interface Receiver {
		void onResult(int resultCode);
	}

	public static class Factory {

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/** Registers the callback of a dialog; on RESULT_OK, onOk makes the result it gets. */
	public <R> void register(int requestCode, final FacebookCallback<R> callback, final Callable<R> onOk) {
		receivers.put(requestCode, new Receiver() {
			@Override
			public void onResult(int resultCode) {
				if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
					return;
				}
				if (resultCode != Activity.RESULT_OK) {
					callback.onError(new FacebookException("Facebook dialog ended with result " + resultCode));
					return;
				}
				R result;
				try {
					result = onOk.call();
				} catch (Exception e) {
					callback.onError(new FacebookException(e.toString()));
					return;
				}
				callback.onSuccess(result);
			}
		});
		registered.put(requestCode, this);
	}

	/** Shows a dialog; the user goes through it on the main looper. */
	public static void show(final int requestCode) {
		shown.add(requestCode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CallbackManager manager = registered.get(requestCode);
				if (shown.contains(requestCode) && manager != null) {
					manager.onActivityResult(requestCode, Activity.RESULT_OK, null);
				}
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Receiver receiver = receivers.get(requestCode);
		if (receiver == null) {
			return false;
		}
		shown.remove(requestCode);
		receiver.onResult(resultCode);
		return true;
	}
}
