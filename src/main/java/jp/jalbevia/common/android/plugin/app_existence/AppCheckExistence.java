/*
 * Checks whether an app with the given package name is installed by scanning the activity's
 * installed-package list for an exact match.
 */
package jp.jalbevia.common.android.plugin.app_existence;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import jp.jalbevia.common.android.plugin.BasePlugin;

public final class AppCheckExistence extends BasePlugin {
	public static boolean isAppExist(String target) {
		List<PackageInfo> installedAppList = getActivity().getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
		boolean checkFlag = false;
		for ( PackageInfo info : installedAppList ) {
			// A null target throws here rather than returning false.
			if(target.equals(info.packageName)){
				checkFlag = true;
				break;
			}
		}
		return checkFlag;
	}
}
