/*
 * Reads UnityPlayer.currentActivity on each call and casts it to GameActivity. Every helper here
 * therefore throws ClassCastException if Unity runs another activity class, and
 * getApplicationContext fails before an activity is set. sendMessage passes a string to a named
 * method of a Unity game object.
 */
package jp.jalbevia.common.android.util;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import jp.jalbevia.common.android.activity.GameActivity;

/**
 * Access to the activity that Unity runs and to Unity's message channel.
 */
public final class Util {
	private Util() {}

	/**
	 * @return the GameActivity that Unity runs
	 */
	public static GameActivity getActivity() {
		return (GameActivity) UnityPlayer.currentActivity;
	}

	public static Context getContext() {
		return getActivity();
	}

	public static Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	/**
	 * Sends a message to a Unity game object's handler.
	 */
	public static void sendMessage(final String gameObject, final String handler, final String message) {
		UnityPlayer.UnitySendMessage(gameObject, handler, message);
	}
}
