/*
 * Wraps a BillingHelper in a lazily created singleton and turns the helper's events into a simpler
 * three-method callback with readable error text. The helper is built once, against the activity
 * that is current at the first getInstance, and its listener forwards cancel, error and
 * completed-buy events to whatever callback is set, dropping them while none is. The other methods
 * delegate straight to the helper. unbindService also raises a stop flag that callers check before
 * making further requests.
 */
package jp.jalbevia.common.android.plugin.billing;

import android.content.Intent;

import jp.jalbevia.billing.BillingHelper;
import jp.jalbevia.billing.callback.BillingHelperCallback;
import jp.jalbevia.common.android.util.Util;

public class BillingManager {

	/**
	 * Callback for Unity
	 *
	 */
	public interface BillingManagerCallback {
		/**
		 * Purchase succeeded
		 * @param originalJSON
		 * @param signature
		 * @param uniqueID
		 */
		public void onPurchase(String originalJSON,String signature, String uniqueID);
		/**
		 * Error
		 */
		public void onError(String errorMessage);
		/**
		 *  The user cancelled the purchase
		 */
		public void onCancel();
	}

	/**
	 * Created on the first getInstance and never replaced, so the helper keeps the activity from
	 * that first call.
	 */
	private static BillingManager instance;

	private BillingManagerCallback callback;
	private BillingHelper billingHelper;
	/**
	 * Set by unbindService and never cleared in this class.
	 */
	private boolean isStop;

	public static BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}

	private BillingManager() {
		initialize();
	}

	private void initialize() {
		// The listener reads the callback field when each event arrives, so a callback set after
		// construction still receives later events.
		billingHelper = new BillingHelper(Util.getActivity(),  new BillingHelperCallback() {
			@Override
			public void onUserCaneled() {
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onError(final int statusCode) {
				if (callback != null) {
					callback.onError(getErrorMessage(statusCode));
				}
			}

			@Override
			public void onCompleteComsume(final String uniqueID) {
			}

			@Override
			public void onCompleteBuy(final String purchaseData,final String dataSignature, final String uniqueID) {
				if (callback != null) {
					callback.onPurchase(purchaseData, dataSignature, uniqueID);
				}
			}
		});
	}

	/**
	 * Maps helper status codes to text. Unlisted codes, for example 2, keep the default string.
	 */
	private String getErrorMessage(final int statusCode) {
		String errorStr = "Unkown Error";
		switch (statusCode) {
		case 1:
			errorStr = "User Cancel";
			break;
		case 100:
			errorStr = "No Initialize BillingWarraper";
			break;
		case 3:
			errorStr = "No Supported In App Billing";
			break;
		case 4:
			errorStr = "Request Item Can not buy";
			break;
		case 6:
			errorStr = "Request Buy Error";
			break;
		case 7:
			errorStr = "No Consumed Item";
			break;
		case 8:
			errorStr = "Consume Error";
			break;
		case 5:
			errorStr = "Application Error";
			break;
		default:
			break;
		}
		return errorStr;
	}

	/**
	 *  コールバック設定
	 * @param callback
	 */
	public void setCallback(final BillingManagerCallback callback) {
		this.callback = callback;
	}

	/**
	 * unbind
	 */
	public void unbindService() {
		// The flag is raised before unbinding, so it is already set even if the unbind call
		// throws.
		isStop = true;
		billingHelper.unbindService();
	}

	/**
	 * isStop
	 * @return isStop
	 */
	public boolean isStop() {
		return isStop;
	}

	/**
	 *
	 * @return true:未消費アイテムあり
	 */
	public boolean getPurchasesCheck() {
		 return billingHelper.hasUnConsumeItem();
	}

	/**
	 * 購入の復元
	 */
	public void getPurchases() {
		billingHelper.restorePurchase();
	}

	/**
	 * result isSupported
	 * @return result isSupported
	 */
	public boolean isSupported() {
		return billingHelper.isSupported();
	}

	/**
	 * is Play Api Supported
	 * @return is Play Api Supported
	 */
	public boolean isPlayApiSupported() {
		return billingHelper.isPlayApiSupported();
	}

	/**
	 *buy
	 * @param itemID
	 * @param uniqueID
	 */
	public void buy(final String itemID,final String uniqueID){
		billingHelper.requestBuy(itemID, uniqueID);
	}

	/**
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void setActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Activity results must be fed in here for the helper to finish purchase flows.
		// BillingPlugin forwards them from its activity callback.
		billingHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 消費する
	 */
	public void consumePurchase(String orderId){
		billingHelper.consumeItem(orderId);
	}
}
