/*
 * Stores strings, booleans and longs in one private preferences file named by
 * BuildConfig.PREF_NAME, opened through the current Unity activity's application context. Each
 * save is a separate apply, so later loads see it at once while the disk write happens in the
 * background. Loading a key saved with another type throws ClassCastException, so each key must
 * keep one type.
 */
package jp.jalbevia.common.android.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import jp.jalbevia.common.android.plugin.BuildConfig;
import jp.jalbevia.common.android.util.Util;

/**
 * Saves and loads values in the SharedPreferences named BuildConfig.PREF_NAME.
 */
public final class PreferencesUtil {
	private PreferencesUtil() {}

	private static SharedPreferences getPreferences() {
		return Util.getApplicationContext().getSharedPreferences(BuildConfig.PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void savePreferences(final String key, final String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public static void savePreferences(final String key, final boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static void savePreferences(final String key, final long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	public static String loadPreferences(final String key, final String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static boolean loadPreferences(final String key, final boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static long loadPreferences(final String key, final long defValue) {
		return getPreferences().getLong(key, defValue);
	}
}
