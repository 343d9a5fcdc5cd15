/*
 * Stand-in for Play Games' Player (Play Games is not served): a player id.
 */
package com.google.android.gms.games;

public class Player {
	private final String playerId;

	Player(String playerId) {
		this.playerId = playerId;
	}

	public String getPlayerId() {
		return playerId;
	}
}
