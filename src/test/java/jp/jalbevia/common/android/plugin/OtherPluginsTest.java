/*
 * Checks three plugins against Robolectric's shadows after a normal start: the install referrer
 * receiver, the installed-app check and the free storage figure. Each test sets the shadow state
 * first, because the plugins read it when called.
 */
package jp.jalbevia.common.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.jalbevia.common.android.UnityHost;
import jp.jalbevia.common.android.activity.GameActivity;
import jp.jalbevia.common.android.plugin.app_existence.AppCheckExistence;
import jp.jalbevia.common.android.plugin.referrer.ReferrerReceiver;
import jp.jalbevia.common.android.plugin.storage.StorageCheckPlugin;

@RunWith(RobolectricTestRunner.class)
public class OtherPluginsTest {

	@Test
	public void installReferrerReachesEachObserverAsAMap() {
		GameActivity activity = UnityHost.start();
		final List<HashMap<String, Object>> received = new ArrayList<>();
		ReferrerReceiver.onReceiveNotification observer = new ReferrerReceiver.onReceiveNotification() {
			@Override
			public void onReceived(HashMap<String, Object> params) {
				received.add(params);
			}
		};
		// Removed in finally so that a failing test does not leave the observer registered for
		// later tests.
		ReferrerReceiver.addObserver(observer);
		try {
			// The explicit package lets the broadcast reach the app's own receiver, and the
			// referrer a=1&b=2 is expected back split into keys a and b.
			activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
					.setPackage(activity.getPackageName()).putExtra("referrer", "a=1&b=2"));
			// Broadcasts are delivered on the main looper, so idle must run before received is
			// checked.
			UnityHost.idle();
		} finally {
			ReferrerReceiver.removeObserver(observer);
		}
		HashMap<String, Object> expected = new HashMap<>();
		expected.put("a", "1");
		expected.put("b", "2");
		assertEquals(1, received.size());
		assertEquals(expected, received.get(0));
	}

	@Test
	public void isAppExistTellsInstalledFromMissing() {
		GameActivity activity = UnityHost.start();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.installed";
		// Only the package installed through the shadow package manager should be reported as
		// present.
		shadowOf(activity.getPackageManager()).installPackage(info);

		assertTrue(AppCheckExistence.isAppExist("com.example.installed"));
		assertFalse(AppCheckExistence.isAppExist("com.example.missing"));
	}

	@Test
	public void freeStorageIsTheDataPartitionsAvailableBytes() {
		UnityHost.start();
		// registerStats takes total, free and available block counts, so 200 blocks are available.
		// The plugin must report 200 times the shadow's block size, not the 300 free blocks.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);

		assertEquals(200L * ShadowStatFs.BLOCK_SIZE, StorageCheckPlugin.freeStorageAvailable());
	}
}
