/*
 * Extends Unity's player activity with a registry of PluginCallback objects keyed by plugin code.
 * Each activity result and each new intent first reaches the superclass, then goes to every
 * registered callback whose check method accepts it. Several callbacks may accept the same event,
 * and each one that does is called.
 */
package jp.jalbevia.common.android.activity;

import android.content.Intent;
import android.util.SparseArray;

import com.unity3d.player.UnityPlayerActivity;

import jp.jalbevia.common.android.plugin.PluginCallback;

/**
 * The game's main activity. It hands activity results and new intents to the plugins that claim
 * them.
 */
public class GameActivity extends UnityPlayerActivity {
	/**
	 * SparseArray keeps its keys in ascending order, so callbacks are asked in ascending
	 * plugin-code order.
	 */
	private final SparseArray<PluginCallback> pluginCallbacks = new SparseArray<>();

	/**
	 * Keeps one callback per plugin code; a later one with the same code replaces the earlier.
	 */
	public void setPluginCallback(final PluginCallback callback) {
		pluginCallbacks.put(callback.onGetPluginCode(), callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (int i = 0; i < pluginCallbacks.size(); i++) {
			PluginCallback callback = pluginCallbacks.valueAt(i);
			if (callback.onIsActivityResult(requestCode, resultCode, data)) {
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (int i = 0; i < pluginCallbacks.size(); i++) {
			PluginCallback callback = pluginCallbacks.valueAt(i);
			if (callback.onIsNewIntent(intent)) {
				callback.onNewIntent(intent);
			}
		}
	}
}
