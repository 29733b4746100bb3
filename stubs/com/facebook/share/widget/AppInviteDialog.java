// Stand-in for the Facebook SDK's AppInviteDialog (shrunk names): the dialog plays through
// CallbackManager; an invite the user sends is kept.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AppInviteDialog {

	/** Each invite sent. */
	public static final List<AppInviteContent> invites = new ArrayList<AppInviteContent>();

	private static AppInviteContent showing;

	public AppInviteDialog(Activity activity) {
	}

	/** show */
	public static void a(Activity activity, AppInviteContent content) {
		showing = content;
		CallbackManager.show(CallbackManager.INVITE_REQUEST_CODE);
	}

	/** registerCallback */
	public void a(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		callbackManager.register(CallbackManager.INVITE_REQUEST_CODE, callback, new Callable<Result>() {
			@Override
			public Result call() {
				invites.add(showing);
				return new Result();
			}
		});
	}

	public static class Result {
	}
}
