/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt): it holds the activity that
 * Unity runs and logs each message that the plugins send to Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
