/*
 * Robolectric tests for the Facebook bridge: login, score posting, friends' scores and pictures,
 * logout, sharing, invites, dialog results passed back through onAdpluginActivityResult, and the
 * off switch. Before each test the current token and the static users, scores, shared and invite
 * lists that the assertions read are cleared, Facebook is switched on, and Engine.start runs. Most
 * results reach the engine later, so checks use Engine.await, which polls the recorded calls for
 * up to about 5 seconds while running the main looper.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.c_2;
import com.sun.net.httpserver.HttpServer;
import com.wf.crazystriker.UnityPlayerActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private UnityPlayerActivity activity;

	@Before
	public void start() {
		// Cleared so each test starts logged out, as the login test's first check requires.
		AccessToken.setCurrentAccessToken(null);
		GraphRequest.users.clear();
		GraphRequest.scores.clear();
		c_2.shared.clear();
		AppInviteDialog.invites.clear();
		AdPlugIn.setIsUseFacebook(true);
		activity = Engine.start("key");
	}

	@Test
	public void loginScoresFriendsAndLogout() throws Exception {
		assertTrue(FacebookSdk.isInitialized());
		assertEquals(0, AdPlugIn.isFacebookAlreadyLogin());
		// Login answers with user id 100001, named Local Player.
		AdPlugIn.loginFacebook();
		assertTrue(Engine.await("facebookLoginSuccess"));
		Engine.idle();
		assertEquals(1, AdPlugIn.isFacebookAlreadyLogin());
		assertEquals("100001", AdPlugIn.getFacebookUserID());
		assertEquals("Local Player", AdPlugIn.getFacebookUserName());

		// Posting a score is a Graph error until the player grants publish_actions.
		AdPlugIn.facebookSubmitScore(80);
		assertTrue(Engine.await("facebookSubmitScoreFailed[200]"));
		AdPlugIn.requestPublishPermission();
		assertTrue(Engine.await("facebookReqPublishPermissionSuccess"));
		AdPlugIn.facebookSubmitScore(120);
		assertTrue(Engine.await("facebookSubmitScoreSuccess"));
		// The posted score is stored under the player's id.
		assertEquals(Integer.valueOf(120), GraphRequest.scores.get("100001"));

		// A local HTTP server returns three bytes as the friend's picture, so the downloaded image
		// can be compared byte for byte.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/friend.jpg", exchange -> {
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write(new byte[] {1, 2, 3});
			exchange.close();
		});
		server.start();
		String picture = "http://127.0.0.1:" + server.getAddress().getPort() + "/friend.jpg";
		GraphRequest.users.put("200002", new JSONObject().put("id", "200002").put("name", "Friend").put("picture", picture));
		GraphRequest.scores.put("200002", 300);
		AdPlugIn.getFacebookFriendsScore();
		// Friends' scores arrive as one JSON object listing the friend (300) before the player
		// (120), each user with id and name only.
		assertTrue(Engine.await("facebookGetFriendsScoreSuccess[{\"data\":[{\"user\":{\"id\":\"200002\",\"name\":\"Friend\"},\"score\":300},"
				+ "{\"user\":{\"id\":\"100001\",\"name\":\"Local Player\"},\"score\":120}]}]"));

		AdPlugIn.getFacebookFriendsImage("200002");
		// The picture is saved in the cache dir as facebook_friend_<id>.jpg and that path is
		// passed to the engine.
		File file = new File(activity.getCacheDir(), "facebook_friend_200002.jpg");
		assertTrue(Engine.await("facebookGetFriendsImageSuccess[" + file.getPath() + "]"));
		server.stop(0);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
		// The local player has no picture.
		AdPlugIn.getFacebookFriendsImage("100001");
		assertTrue(Engine.await("facebookGetFriendsImageFailed"));

		AdPlugIn.logoutFacebook();
		assertEquals(0, AdPlugIn.isFacebookAlreadyLogin());
		assertEquals("", AdPlugIn.getFacebookUserID());
		// Without a token the Graph answers an error.
		AdPlugIn.getFacebookFriendsScore();
		assertTrue(Engine.await("facebookGetFriendsScoreFailed"));
	}

	@Test
	public void shareAndInvite() throws Exception {
		AdPlugIn.shareFacebook("https://example.com/game", "My best score", "https://example.com/pic.png");
		assertTrue(Engine.await("facebookShareSuccess"));
		assertEquals("https://example.com/game", c_2.shared.get(0).link.toString());
		assertEquals("My best score", c_2.shared.get(0).description);
		AdPlugIn.inviteFacebook("https://example.com/applink", "");
		assertTrue(Engine.await("facebookInviteSuccess"));
		assertEquals("https://example.com/applink", AppInviteDialog.invites.get(0).appLinkUrl);
	}

	@Test
	public void dialogResultsPassedOnByTheHost() throws Exception {
		AdPlugIn.loginFacebook();
		// The login result is fed back by hand: a cancel gives facebookLoginFailed at once.
		AdPlugIn.onAdpluginActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		assertEquals("facebookLoginFailed", Engine.calls.get(Engine.calls.size() - 1));
		AdPlugIn.loginFacebook();
		// Result code 5 is neither OK nor cancelled and is also reported as a login failure.
		AdPlugIn.onAdpluginActivityResult(CallbackManager.LOGIN_REQUEST_CODE, 5, null);
		AdPlugIn.requestPublishPermission();
		AdPlugIn.onAdpluginActivityResult(CallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		AdPlugIn.shareFacebook("https://example.com/game", "", "");
		AdPlugIn.onAdpluginActivityResult(CallbackManager.SHARE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		AdPlugIn.inviteFacebook("https://example.com/applink", "");
		AdPlugIn.onAdpluginActivityResult(CallbackManager.INVITE_REQUEST_CODE, 5, null);
		Engine.idle();
		// One failure per dialog, in request order, and no login, share or invite is kept.
		assertEquals("[facebookLoginFailed, facebookLoginFailed, facebookReqPublishPermissionFailed, facebookShareFailed, facebookInviteFailed]",
				Engine.calls.toString());
		assertEquals(0, AdPlugIn.isFacebookAlreadyLogin());
		assertTrue(c_2.shared.isEmpty() && AppInviteDialog.invites.isEmpty());
	}

	@Test
	public void switchedOff() throws Exception {
		AdPlugIn.loginFacebook();
		assertTrue(Engine.await("facebookLoginSuccess"));
		// Once Facebook is off the plug-in reports logged out while the SDK's token stays; none of
		// the calls below sends anything to the engine.
		AdPlugIn.setIsUseFacebook(false);
		assertEquals(0, AdPlugIn.isFacebookAlreadyLogin());
		AdPlugIn.requestPublishPermission();
		AdPlugIn.facebookSubmitScore(10);
		AdPlugIn.getFacebookFriendsScore();
		AdPlugIn.shareFacebook("https://example.com/game", "", "");
		AdPlugIn.inviteFacebook("https://example.com/applink", "");
		AdPlugIn.logoutFacebook();
		Engine.idle();
		assertEquals("[facebookLoginSuccess]", Engine.calls.toString());
		assertTrue(AccessToken.getCurrentAccessToken() != null && GraphRequest.scores.isEmpty());
	}
}
