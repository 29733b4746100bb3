/*
 * Wraps a single GameHelper so leaderboard and achievement calls can be made from outside the UI
 * thread. initialize must run first, because every other method uses the activity and helper it
 * stores. connect and disconnect forward lifecycle calls, and handleActivityResult forwards
 * results so the helper can finish sign-in. Score, unlock and increment calls run on the UI thread
 * and are sent only if the helper is signed in when the task runs. showLeaderboard while signed
 * out stores the board id and a flag, then starts sign-in, and the listener opens that board once
 * sign-in succeeds.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.example.games.basegameutils.GameHelper;

import java.util.HashMap;
import java.util.Map;

public class GameServices {
	
	private static GameServices instance = null;
	private Activity activity = null;
	private GameHelper gamesHelper = null;
	/**
	 * Set together with leaderboardId by showLeaderboard when signed out, and read and cleared by
	 * the sign-in listener.
	 */
	private boolean showLeaderboardAfterSignIn = false;
	private String leaderboardId = "";
	/**
	 * Holds the last score per leaderboard id; each UI-thread task sends its own call's score.
	 */
	private Map<String, Integer> scores = new HashMap<String, Integer>();
	/**
	 * Holds the last step count per achievement id; each UI-thread task sends its own call's steps.
	 */
	private Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	
	/**
	 * The first call creates the object, and every later call returns that same object.
	 */
	public static GameServices getInstance() {
		if (instance == null) instance = new GameServices();
		return instance;
	}
	
	public void initialize(Activity activity) 
	{
		this.activity = activity;
		this.gamesHelper = new GameHelper(this.activity, GameHelper.CLIENT_GAMES);
		GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {

			@Override
			public void onSignInFailed() {
				System.out.println("<============>onSignInFailed");
				// Clearing the flag means a later sign-in will not open a board that was requested
				// before this failure.
				showLeaderboardAfterSignIn = false;
			}

			@Override
			public void onSignInSucceeded() {
				System.out.println("<=============>onSignInSucceeded");
				// The flag is cleared right after the task is posted, so a stored request opens
				// its board once.
				if ( showLeaderboardAfterSignIn ) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
					        activity.startActivityForResult(Games.Leaderboards
				                     .getLeaderboardIntent(gamesHelper.getApiClient(), leaderboardId), 9002);	
						}
					});
			        
			        showLeaderboardAfterSignIn = false;
			    }

			}
		};
		this.gamesHelper.setup(listener);
		this.gamesHelper.a(0);

	}
								
	public void signIn() 
	{
		// Posting to the UI thread lets signIn be called from any thread, and it returns before
		// sign-in begins.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				gamesHelper.beginUserInitiatedSignIn();
			}
		});
	}
	
	public void connect() 
	{
		// Forwards the activity start to the helper, and disconnect is the matching stop.
		this.gamesHelper.onStart(activity);
	}
	
	public void disconnect() 
	{
		gamesHelper.onStop();
		gamesHelper.q();
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    	// Passing results to the helper lets it finish a sign-in that returned through an activity
    	// result.
    	gamesHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	public void submitScore(final int score, final String id) 
	{
		// The map keeps only the latest score per id: submitScore(50, "a") then submitScore(30,
		// "a") leaves 30. Each posted task still sends the score from its own call.
		scores.put(id, score);
        activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        // Checked when the task runs on the UI thread, not when submitScore is called.
		        if (gamesHelper.isSignedIn()) {
		            Games.Leaderboards.submitScore(gamesHelper.getApiClient(), id, score);
		        }
			}
		});
	}

	
	public void showLeaderboard(String id)
	{
		// Unlike the score and achievement calls, this runs on the caller's thread.
		if ( this.gamesHelper.isSignedIn() ) {
			activity.startActivityForResult(Games.Leaderboards
	                     .getLeaderboardIntent(gamesHelper.getApiClient(), id), 9002);
		}
		else {
	        // Kept for onSignInSucceeded, which opens this board after sign-in. A second call
	        // before that replaces the id.
	        this.leaderboardId = id;
	        this.showLeaderboardAfterSignIn = true;
	        this.signIn();
		}
	}
	
	public void showAllLeaderboards() 
	{
		if ( this.gamesHelper.isSignedIn() ) 
		{
			activity.startActivityForResult(Games.Leaderboards
                     .getAllLeaderboardsIntent(gamesHelper.getApiClient()), 9002);
		}
		else
		{
			// Signed out, this only starts sign-in. No flag is set, so the list does not open once
			// sign-in succeeds.
			this.signIn();
			System.out.println("Can't Show Leaderboard!");
		}
	}
	
	public void unlockAchievement(final String id)
	{
        activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        if (gamesHelper.isSignedIn()) 
		        {
		            Games.Achievements.unlock(gamesHelper.getApiClient(), id);
		        }
			}
		});
	}
			
	public void incrementAchievement(final String id, final int steps)
	{
		// Only the latest steps per id are stored. Each task sends its own call's steps, so two
		// calls with 2 steps each increment by 4 in total.
		achievementSteps.put(id, steps);
        activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        if (gamesHelper.isSignedIn()) 
		        {
		            Games.Achievements.increment(gamesHelper.getApiClient(), id, steps);
		        }
			}
		});

	}
	
	public void showAchievements()
	{
        if (this.gamesHelper.isSignedIn())
        {
	        activity.startActivityForResult(Games.Achievements
	                .getAchievementsIntent(gamesHelper.getApiClient()), 9002);
        }
        else
        {
            // Only a dialog is shown. The achievements screen does not open after a later sign-in.
            activity.runOnUiThread(new Runnable() {
                
				@Override
				public void run() {
		        	BaseGameUtils.makeSimpleDialog(activity,getString(R.string.achievements_not_available)).show();
				}
			});
        }

	}
	
    /**
     * Resolves a string resource through the activity stored by initialize.
     */
    private final String getString(int id) {

        Resources res = this.activity.getResources();
        return res.getString(id);
    }


	
}
