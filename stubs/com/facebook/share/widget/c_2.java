// Stand-in for the Facebook SDK's ShareDialog under its shrunk name: the dialog plays through
// CallbackManager; a share the user goes through is kept.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class c_2 {

	/** Each link shared. */
	public static final List<ShareLinkContent> shared = new ArrayList<ShareLinkContent>();

	private ShareLinkContent content;

	public c_2(Activity activity) {
	}

	/** canShow: the stand-in shows link content. */
	public static boolean a(Class<? extends ShareLinkContent> type) {
		return true;
	}

	/** registerCallback */
	public void a(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.register(CallbackManager.SHARE_REQUEST_CODE, callback, new Callable<Sharer.Result>() {
			@Override
			public Sharer.Result call() {
				shared.add(content);
				return new Sharer.Result();
			}
		});
	}

	/** show */
	public void b(ShareLinkContent content) {
		this.content = content;
		CallbackManager.show(CallbackManager.SHARE_REQUEST_CODE);
	}
}
