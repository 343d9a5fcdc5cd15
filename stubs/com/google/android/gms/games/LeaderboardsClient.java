/*
 * Stand-in for Play Games' LeaderboardsClient (Play Games is not served): keeps and logs the
 * account's submitted scores; the leaderboard screen is a plain intent with the action
 * SHOW_LEADERBOARD and the board id as extra, which no stand-in screen answers.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
	private static final String SHOW_LEADERBOARD = "com.google.android.gms.games.stand_in.SHOW_LEADERBOARD";

	private final SharedPreferences prefs;

	LeaderboardsClient(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Overwrites the stored score even when it is lower, unlike Play Games, which keeps each
	 * player's best.
	 */
	public void submitScore(String leaderboardId, long score) {
		prefs.edit().putLong("score:" + leaderboardId, score).apply();
		Log.i(Games.TAG, "submitScore " + leaderboardId + " " + score);
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Tasks.forResult(new Intent(SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
	}
}
