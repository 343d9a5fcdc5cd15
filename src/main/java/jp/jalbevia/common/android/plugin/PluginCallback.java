/*
 * Each event arrives as a pair of calls: the onIs method decides whether this plugin handles it.
 * Only on true does GameActivity call the matching handler with the same arguments.
 */
package jp.jalbevia.common.android.plugin;

import android.content.Intent;

/**
 * A plugin's hook into GameActivity: it claims the activity results and new intents it handles.
 */
public interface PluginCallback {
	/**
	 * @return the plugin's code; GameActivity keeps one callback per code
	 */
	public int onGetPluginCode();

	public boolean onIsActivityResult(int requestCode, int resultCode, Intent data);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public boolean onIsNewIntent(Intent intent);

	public void onNewIntent(Intent intent);
}
