/*
 * Resolves resource names to IDs with Resources.getIdentifier in the current activity's package,
 * by the type string, layout or id. An unknown name gives 0, and getString then throws
 * Resources.NotFoundException.
 */
package jp.jalbevia.common.android.util;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public final class ResourceUtil {
	private ResourceUtil() {}

	public static String getString(final String name) {
		return Util.getContext().getString(getStringID(name));
	}

	public static int getStringID(final String name) {
		return getID(name, "string");
	}

	public static int getLayoutID(final String name) {
		return getID(name, "layout");
	}

	public static int getViewID(final String name) {
		return getID(name, "id");
	}

	private static int getID(final String name, final String type) {
		Context context = Util.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
