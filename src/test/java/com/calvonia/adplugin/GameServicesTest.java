/*
 * Checks the Google Play Games calls the engine makes through AdPlugIn: sign-in, leaderboard
 * scores, achievement unlocks and increments, and the leaderboard and achievement screens. Results
 * are read from the static collections on Games.Leaderboards and Games.Achievements, and from the
 * intents the shadow activity records as started for a result. The tests follow the order
 * onGameCenterStart, then authenticateLocalPlayer, then submit and report calls. The first test
 * shows that a submit made before sign-in leaves no score.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.games.Games;
import com.wf.crazystriker.R;
import com.wf.crazystriker.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	@Test
	public void signInScoresAchievementsAndViews() {
		// Engine.start returns the activity whose dialogs and started intents are inspected.
		UnityPlayerActivity activity = Engine.start("key");
		ShadowActivity shadow = shadowOf(activity);
		// Signed out: nothing is sent, and the achievements view is a dialog saying why.
		AdPlugIn.onGameCenterStart();
		AdPlugIn.submitScoreToCatagory(100, "board");
		AdPlugIn.showAchievements();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.achievements_not_available), shadowOf(dialog).getMessage());
		// The score of 100 was submitted before authenticateLocalPlayer, so no score is recorded.
		assertTrue(Games.Leaderboards.scores.isEmpty());

		AdPlugIn.authenticateLocalPlayer();
		AdPlugIn.submitScoreToCatagory(500, "board");
		AdPlugIn.reportAchievement("first_goal");
		AdPlugIn.reportAchievementIncrement("hundred_goals", 3);
		assertEquals(Long.valueOf(500), Games.Leaderboards.scores.get("board"));
		assertTrue(Games.Achievements.unlocked.contains("first_goal"));
		assertEquals(Integer.valueOf(3), Games.Achievements.steps.get("hundred_goals"));
		AdPlugIn.showGameCenter();
		ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, shown.intent.getAction());
		// Both screens are expected with request code 9002, and the same code is handed back to
		// onGameCenterActivityResult.
		assertEquals(9002, shown.requestCode);
		AdPlugIn.onGameCenterActivityResult(9002, Activity.RESULT_OK, null);
		AdPlugIn.showAchievements();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shadow.getNextStartedActivityForResult().intent.getAction());

		// Stopped, the player is signed out; started again, the player who signed in is back.
		AdPlugIn.onGameCenterStop();
		AdPlugIn.reportAchievement("offline");
		AdPlugIn.onGameCenterStart();
		AdPlugIn.reportAchievement("comeback");
		assertFalse(Games.Achievements.unlocked.contains("offline"));
		assertTrue(Games.Achievements.unlocked.contains("comeback"));
	}

	/**
	 * Two increments of 2 and 5 for the same achievement are made from a second thread. Each must
	 * be sent on its own, so the total is 2 + 5 = 7 and not the last value, 5.
	 */
	@Test
	public void incrementsFromTheGameThreadEachSendTheirSteps() throws InterruptedException {
		Engine.start("key");
		AdPlugIn.onGameCenterStart();
		AdPlugIn.authenticateLocalPlayer();
		// the engine's thread calls twice before the UI thread runs the first task
		Thread game = new Thread(() -> {
			AdPlugIn.reportAchievementIncrement("ten_saves", 2);
			AdPlugIn.reportAchievementIncrement("ten_saves", 5);
		});
		game.start();
		// join ensures both calls have been made before Engine.idle and the step check.
		game.join();
		Engine.idle();
		assertEquals(Integer.valueOf(7), Games.Achievements.steps.get("ten_saves"));
	}

	@Test
	public void leaderboardSignedOutSignsInFirst() {
		// Even without sign-in, showLeaderboard ends with the leaderboard screen for board started
		// with request code 9002.
		UnityPlayerActivity activity = Engine.start("key");
		AdPlugIn.showLeaderboard("board");
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("board", shown.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
		assertEquals(9002, shown.requestCode);
	}
}
