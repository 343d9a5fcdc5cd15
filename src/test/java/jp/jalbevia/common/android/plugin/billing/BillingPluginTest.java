/*
 * Drives BillingPlugin's static calls end to end, with a GameActivity holding a billing binder, a
 * listener game object named Shop and screen answers from UnityHost. The expected messages show
 * the plugin's format: game object, handler, then arguments joined by ##TF##. The tests cover an
 * unpaid purchase, a paid one through restore and clear, missing service or support, and the 1000
 * error without a listener or after unbinding.
 */
package jp.jalbevia.common.android.plugin.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.jalbevia.common.android.UnityHost;
import jp.jalbevia.common.android.activity.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingPluginTest {
	/**
	 * The message each call is expected to send when the billing wrapper is unusable.
	 */
	private static final String NO_INIT = "Shop.OnErrorPurchase(1000##TF##No Initialize BillingWarraper)";

	/** Sets the listener; the first call that makes BillingManager binds, and the service connects on idle. */
	private static void connect() {
		BillingPlugin.setListenerGameObject("Shop");
		// Also asserts that nothing is owned at the start.
		assertFalse(BillingPlugin.checkTransaction());
		UnityHost.idle();
	}

	@Test
	public void unpaidPurchaseIsCancelled() {
		GameActivity activity = UnityHost.start();
		connect();
		BillingPlugin.startBuy("coin100", "h1");
		// Without setPaid the screen answers with a cancel, which is reported as OnCancelPurchase
		// with the handle h1.
		UnityHost.answerScreens(activity);
		assertEquals(Arrays.asList("Shop.OnCancelPurchase(h1)"), UnityHost.messages());
	}

	@Test
	public void paidPurchaseIsRestoredUntilCleared() {
		BillingServiceStandIn service = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
		// A paid answer makes the screen return a purchase, which stays owned until it is cleared.
		service.setPaid(true);
		GameActivity activity = UnityHost.start(service);
		connect();
		BillingPlugin.startBuy("coin100", "h1");
		UnityHost.answerScreens(activity);
		List<String> messages = UnityHost.messages();
		assertEquals(1, messages.size());
		// Checks the handle, the purchase JSON with its product and payload, and a non-empty
		// signature.
		assertTrue(messages.get(0), messages.get(0).matches(
				"Shop\\.OnCompletePurchase\\(h1##TF##\\{.*\"productId\":\"coin100\".*\"developerPayload\":\"h1\".*\\}##TF##.+\\)"));
		assertTrue(BillingPlugin.checkTransaction());

		BillingPlugin.restoreTransaction();
		// A restore reports the same owned purchase again, as a second identical completion
		// message.
		assertEquals(Arrays.asList(messages.get(0), messages.get(0)), UnityHost.messages());

		BillingPlugin.clearTransaction("h1");
		assertFalse(BillingPlugin.checkTransaction());
	}

	@Test
	public void startBuyWithoutServiceOrInappSupport() {
		// No binder is registered, so startBuy is expected to report 1002.
		UnityHost.start(null);
		connect();
		BillingPlugin.startBuy("coin100", "h1");
		assertEquals(Arrays.asList("Shop.OnErrorPurchase(1002##TF##No Supported Play API Version)"), UnityHost.messages());

		UnityHost.start(new BillingServiceStandIn(RuntimeEnvironment.getApplication()) {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				// Any answer but 0 counts as unsupported, giving 1001 instead of a purchase
				// screen.
				return 3;
			}
		});
		connect();
		BillingPlugin.startBuy("coin100", "h1");
		assertEquals(Arrays.asList("Shop.OnErrorPurchase(1001##TF##No Supported In App Billing)"), UnityHost.messages());
	}

	@Test
	public void answers1000WithoutListenerOrAfterUnbind() {
		UnityHost.start();
		BillingPlugin.restoreTransaction();
		// Without a listener, the game object name is sent as the text null.
		assertEquals(Arrays.asList(NO_INIT.replace("Shop", "null")), UnityHost.messages());

		UnityHost.start();
		connect();
		BillingManager.getInstance().unbindService();
		BillingPlugin.startBuy("coin100", "h1");
		assertFalse(BillingPlugin.checkTransaction());
		BillingPlugin.restoreTransaction();
		BillingPlugin.clearTransaction("h1");
		// Each of the four calls after unbinding, checkTransaction included, is expected to send
		// NO_INIT once.
		assertEquals(Collections.nCopies(4, NO_INIT), UnityHost.messages());
	}
}
