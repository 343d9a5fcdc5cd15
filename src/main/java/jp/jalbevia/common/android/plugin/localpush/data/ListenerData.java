/*
 * Holds one process-wide static flag, which is false until setIsForeground is first called.
 */
package jp.jalbevia.common.android.plugin.localpush.data;

/**
 * Whether the Unity app is in the foreground, as Unity last told.
 */
public final class ListenerData {

	private static boolean sIsForeground;

	private ListenerData() {}

	public static void setIsForeground(boolean isForeground) {
		sIsForeground = isForeground;
	}

	public static boolean isForeground() {
		return sIsForeground;
	}
}
