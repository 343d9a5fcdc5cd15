/*
 * Stand-in for Play Games' Games entry point (Play Games is not served): hands out the stand-in
 * clients for a signed-in account; they keep their records in the app's SharedPreferences.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
	static final String TAG = "Games";

	private Games() {}

	static SharedPreferences prefs(Context context, GoogleSignInAccount account) {
		// Records are kept on the device, one preferences file per account id, where Play Games
		// keeps them on its servers.
		return context.getSharedPreferences("games_stand_in_" + account.getId(), Context.MODE_PRIVATE);
	}

	public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
		return new PlayersClient(account);
	}

	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient(prefs(activity, account));
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
		return new LeaderboardsClient(prefs(activity, account));
	}
}
