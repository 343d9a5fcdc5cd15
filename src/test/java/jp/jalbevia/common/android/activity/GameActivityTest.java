/*
 * Checks GameActivity's dispatch with the billing and game center listeners set. A cancelled
 * result with code 9001 must yield exactly one game center error message, and one with code 1234
 * must yield none, so no callback claims a code it does not own.
 */
package jp.jalbevia.common.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import jp.jalbevia.common.android.UnityHost;
import jp.jalbevia.common.android.plugin.billing.BillingPlugin;
import jp.jalbevia.common.android.plugin.gamecenter.GamecenterPlugin;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void resultGoesOnlyToTheCallbackThatClaimsIt() {
		GameActivity activity = UnityHost.start();
		BillingPlugin.setListenerGameObject("Shop");
		GamecenterPlugin.setGamecenterListenerGameObject("Center");

		shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		shadowOf(activity).callOnActivityResult(1234, Activity.RESULT_CANCELED, null);
		// Runs the posted work so the message is logged before the check.
		UnityHost.idle();

		assertEquals(Collections.singletonList("Center.OnErrorGamecenter(1003##TF##User canceled.)"), UnityHost.messages());
	}
}
