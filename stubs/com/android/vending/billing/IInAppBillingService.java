/*
 * Stand-in for the Play Store's in-app billing service interface, IInAppBillingService (API 3;
 * not served): only the calls that BillingHelper makes, with an in-process Stub.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	/** @return 0 when billing of that API version and item type is supported */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** @return RESPONSE_CODE and BUY_INTENT, the PendingIntent of the purchase screen */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/** @return RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST of the owned purchases */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/** @return 0 when the purchase was owned and is consumed now */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** @return the service behind binder, or null without one */
		public static IInAppBillingService asInterface(IBinder binder) {
			// A binder from another process gives null here, where a generated AIDL Stub would
			// wrap it in a Proxy.
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
