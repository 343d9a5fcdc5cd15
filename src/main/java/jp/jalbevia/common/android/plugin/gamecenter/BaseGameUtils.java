/*
 * Builds an alert dialog with the given message and an OK button whose null listener only closes
 * it; the caller still has to show the dialog.
 */
package jp.jalbevia.common.android.plugin.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialogs of the game center plugin.
 */
public class BaseGameUtils {
    /**
     * @return a dialog with the message and an OK button
     */
    public static AlertDialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).create();
    }
}
