/*
 * Passes tagged messages to android.util.Log at verbose, debug or error level. When
 * BuildConfig.DEBUG_FLAG is false, each call does nothing and the message never reaches the log.
 */
package jp.jalbevia.common.android.util;

import android.util.Log;

import jp.jalbevia.common.android.plugin.BuildConfig;

/**
 * android.util.Log, only while BuildConfig.DEBUG_FLAG is set.
 */
public final class LogUtil {
	private LogUtil() {}

	public static void v(final String tag, final String message) {
		if (BuildConfig.DEBUG_FLAG) {
			Log.v(tag, message);
		}
	}

	public static void d(final String tag, final String message) {
		if (BuildConfig.DEBUG_FLAG) {
			Log.d(tag, message);
		}
	}

	public static void e(final String tag, final String message) {
		if (BuildConfig.DEBUG_FLAG) {
			Log.e(tag, message);
		}
	}
}
