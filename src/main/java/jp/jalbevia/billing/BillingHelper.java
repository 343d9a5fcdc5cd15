/*
 * Binds to the Play Store billing service in the constructor and keeps the binder in service,
 * which the connection callbacks set and clear. Every callback-reporting method checks service
 * first and reports NO_SERVICE while it is null. A purchase starts with requestBuy, and its screen
 * answers through the activity, which must pass the result on to onActivityResult here. Restores
 * and consumes look up owned purchases with getPurchases and match them by developerPayload, the
 * uniqueID given at purchase. All outcomes reach the BillingHelperCallback synchronously, and
 * unbindService ends the binding.
 */
package jp.jalbevia.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import jp.jalbevia.billing.callback.BillingHelperCallback;

/**
 * Talks to the Play Store's in-app billing service (API 3, item type "inapp"), bound on creation.
 * The purchase screen answers to the activity's onActivityResult with REQUEST_CODE.
 */
public class BillingHelper {
	/**
	 * Request code of the purchase screen; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int REQUEST_CODE = 10001;
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";
	/**
	 * Reported by this class, not the service, when no binder is connected or getPurchases
	 * returned null.
	 */
	private static final int NO_SERVICE = 100;
	/**
	 * Reported for remote, intent-sender and JSON failures, which carry no response code of their
	 * own.
	 */
	private static final int ERROR = 6;
	private static final int ITEM_NOT_OWNED = 8;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String PAYLOAD = "developerPayload";

	private final Activity activity;
	private final BillingHelperCallback callback;
	/**
	 * Null until onServiceConnected runs after the bind completes on the main thread. It is null
	 * again after a disconnect or unbindService.
	 */
	private IInAppBillingService service;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IInAppBillingService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public BillingHelper(final Activity activity, final BillingHelperCallback callback) {
		this.activity = activity;
		this.callback = callback;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Binding is asynchronous, so calls made before onServiceConnected still see service as
		// null.
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * @return true while the billing service is connected
	 */
	public boolean isPlayApiSupported() {
		return service != null;
	}

	/**
	 * @return true when the service supports API 3 "inapp" billing
	 */
	public boolean isSupported() {
		try {
			// isBillingSupported answers 0 when supported. Any other answer, for example 3, gives
			// false, and so does a remote failure.
			return service != null && service.isBillingSupported(API_VERSION, activity.getPackageName(), ITEM_TYPE) == 0;
		} catch (RemoteException e) {
			return false;
		}
	}

	/**
	 * Starts the purchase screen of itemID, with uniqueID as the developer payload.
	 */
	public void requestBuy(final String itemID, final String uniqueID) {
		if (service == null) {
			callback.onError(NO_SERVICE);
			return;
		}
		try {
			// uniqueID becomes the developerPayload that onActivityResult, restorePurchase and
			// consumeItem later read back from the purchase JSON.
			Bundle buy = service.getBuyIntent(API_VERSION, activity.getPackageName(), itemID, ITEM_TYPE, uniqueID);
			int response = buy.getInt(RESPONSE_CODE);
			if (response != 0) {
				callback.onError(response);
				return;
			}
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// The screen's answer reaches onActivityResult only if the activity forwards its
			// results with REQUEST_CODE.
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			callback.onError(ERROR);
		}
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// A cancelled screen is reported before the response code is read, so a cancel carries no
		// code.
		if (resultCode == Activity.RESULT_CANCELED) {
			callback.onUserCaneled();
			return;
		}
		// A missing RESPONSE_CODE extra counts as 0, meaning success.
		int response = data.getIntExtra(RESPONSE_CODE, 0);
		if (response != 0) {
			callback.onError(response);
			return;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		try {
			// The payload is read from the purchase JSON, so a purchase without developerPayload
			// reports ERROR instead of completing.
			callback.onCompleteBuy(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"),
					new JSONObject(purchaseData).getString(PAYLOAD));
		} catch (JSONException e) {
			callback.onError(ERROR);
		}
	}

	/**
	 * @return true when the service lists an owned purchase, that is one not consumed yet
	 */
	public boolean hasUnConsumeItem() {
		try {
			Bundle owned = getPurchases();
			// status gives NO_SERVICE for a null bundle, so the list is read only after a 0
			// answer. An empty list means nothing is owned.
			return status(owned) == 0 && !owned.getStringArrayList(DATA_LIST).isEmpty();
		} catch (RemoteException e) {
			return false;
		}
	}

	/**
	 * onCompleteBuy for each owned purchase.
	 */
	public void restorePurchase() {
		try {
			Bundle owned = getPurchases();
			if (status(owned) != 0) {
				callback.onError(status(owned));
				return;
			}
			ArrayList<String> purchases = owned.getStringArrayList(DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Purchases and signatures are parallel lists, so index i of one belongs to index i of
			// the other. Restored purchases reach onCompleteBuy just as new ones do.
			for (int i = 0; i < purchases.size(); i++) {
				// A purchase whose JSON lacks developerPayload stops the loop with ERROR, and
				// those before it have already been reported.
				callback.onCompleteBuy(purchases.get(i), signatures.get(i), new JSONObject(purchases.get(i)).getString(PAYLOAD));
			}
		} catch (RemoteException | JSONException e) {
			callback.onError(ERROR);
		}
	}

	/**
	 * Consumes the owned purchase whose developer payload is uniqueID.
	 */
	public void consumeItem(final String uniqueID) {
		try {
			Bundle owned = getPurchases();
			if (status(owned) != 0) {
				callback.onError(status(owned));
				return;
			}
			// Only the first purchase whose payload equals uniqueID is consumed; the method
			// returns after it, whatever the service answers.
			for (String purchaseData : owned.getStringArrayList(DATA_LIST)) {
				JSONObject purchase = new JSONObject(purchaseData);
				if (uniqueID.equals(purchase.getString(PAYLOAD))) {
					// The purchaseToken from the owned purchase's JSON identifies it to the
					// service.
					int response = service.consumePurchase(API_VERSION, activity.getPackageName(), purchase.getString("purchaseToken"));
					if (response == 0) {
						callback.onCompleteComsume(uniqueID);
					} else {
						callback.onError(response);
					}
					return;
				}
			}
			// Reached when no owned purchase carries uniqueID, including when nothing is owned.
			callback.onError(ITEM_NOT_OWNED);
		} catch (RemoteException | JSONException e) {
			callback.onError(ERROR);
		}
	}

	public void unbindService() {
		activity.unbindService(connection);
		// Cleared here because onServiceDisconnected reports a lost connection, not an unbind the
		// app asks for.
		service = null;
	}

	/**
	 * @return the service's owned "inapp" purchases, or null while no service is connected
	 */
	private Bundle getPurchases() throws RemoteException {
		// A null continuation token asks for the first page of results, and only that page is
		// read.
		return service == null ? null : service.getPurchases(API_VERSION, activity.getPackageName(), ITEM_TYPE, null);
	}

	/**
	 * Turns a missing answer into NO_SERVICE, so callers handle both cases with one status check.
	 */
	private static int status(final Bundle answer) {
		return answer == null ? NO_SERVICE : answer.getInt(RESPONSE_CODE);
	}
}
