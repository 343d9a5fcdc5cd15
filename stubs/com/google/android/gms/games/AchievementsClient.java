/*
 * Stand-in for Play Games' AchievementsClient (Play Games is not served): keeps and logs the
 * account's unlocked achievements and incremented steps; the achievements screen is a plain
 * intent with the action SHOW_ACHIEVEMENTS that no stand-in screen answers.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
	private static final String SHOW_ACHIEVEMENTS = "com.google.android.gms.games.stand_in.SHOW_ACHIEVEMENTS";

	private final SharedPreferences prefs;

	AchievementsClient(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public void unlock(String id) {
		prefs.edit().putBoolean("unlocked:" + id, true).apply();
		Log.i(Games.TAG, "unlock " + id);
	}

	public void increment(String id, int numSteps) {
		// Steps keep growing without a cap here; Play Games stops an incremental achievement at
		// its total steps and unlocks it.
		int steps = prefs.getInt("steps:" + id, 0) + numSteps;
		prefs.edit().putInt("steps:" + id, steps).apply();
		Log.i(Games.TAG, "increment " + id + " to " + steps);
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent(SHOW_ACHIEVEMENTS));
	}
}
