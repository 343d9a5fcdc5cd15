package jp.jalbevia.common.android.plugin;

import android.content.Context;

import jp.jalbevia.common.android.activity.GameActivity;
import jp.jalbevia.common.android.util.Util;
import jp.jalbevia.common.android.util.pref.PreferencesUtil;

/**
 * Shared base for Unity-facing plugins. The context, activity and sendMessage helpers are static,
 * so static plugin entry points can use them. The preference helpers are instance methods and need
 * a plugin object.
 */
public class BasePlugin {

	/**
	 * @return Context
	 */
	protected static Context getContext() {
		// Each call asks Util again, so subclasses never hold a context or activity reference of
		// their own.
		return Util.getContext();
	}

	/**
	 * @return ApplicationContext
	 */
	protected static Context getApplicationContext() {
		return Util.getApplicationContext();
	}

	/**
	 * @return GameActivity
	 */
	protected static GameActivity getActivity() {
		return Util.getActivity();
	}

	/**
	 * Prefセーブ
	 * 
	 * @param key key
	 * @param value value
	 */
	protected void savePrefereces(final String key, final String value) {
		PreferencesUtil.savePreferences(key, value);
	}
	/**
	 * Prefセーブ
	 * 
	 * @param key key
	 * @param value value
	 */
	protected void savePrefereces(final String key, final boolean value) {
		PreferencesUtil.savePreferences(key, value);
	}

	/**
	 * Prefセーブ
	 * 
	 * @param key key
	 * @param value value
	 */
	protected void savePrefereces(final String key, final long value) {
		PreferencesUtil.savePreferences(key, value);
	}

	/**
	 * Prefロード
	 * 
	 * @param key key
	 * @param defValue a default value
	 * @return value
	 */
	protected String loadPreferences(final String key, final String defValue) {
		return PreferencesUtil.loadPreferences(key, defValue);
	}
	/**
	 * Prefロード
	 * 
	 * @param key key
	 * @param defValue a default value
	 * @return value
	 */
	protected boolean loadPreferences(final String key, final boolean defValue) {
		return PreferencesUtil.loadPreferences(key, defValue);
	}
	/**
	 * Prefロード
	 * 
	 * @param key key
	 * @param defValue a default value
	 * @return value
	 */
	protected long loadPreferences(final String key, final long defValue) {
		return PreferencesUtil.loadPreferences(key, defValue);
	}
	
	/**
	 * Unityへ送信
	 * @param listenerGameObjectName 送信先のGameObject名
	 * @param unityHandlerName 受信関数
	 * @param message Unity側で受け取るメッセージ
	 */
	protected static void sendMessage(final String listenerGameObjectName, final String unityHandlerName, final String message) {
		// Names are passed through unchanged. The listener object and handler names must match the
		// Unity scene.
		Util.sendMessage(listenerGameObjectName, unityHandlerName, message);
	}
}
