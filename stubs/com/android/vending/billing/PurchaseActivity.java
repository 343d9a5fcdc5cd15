/*
 * Stand-in for the Play Store's purchase screen (not served): it asks the BillingServiceStandIn that
 * started it to record the purchase and answers as that screen does: RESULT_OK with the purchase
 * and its signature when paid, else RESULT_CANCELED with response 1 (user cancelled).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
	static final String SERVICE = "service";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		BillingServiceStandIn service = (BillingServiceStandIn) intent.getExtras().getBinder(SERVICE);
		String purchase = service.purchase(intent.getStringExtra("productId"), intent.getStringExtra("developerPayload"));
		if (purchase == null) {
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		} else {
			setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
					.putExtra("INAPP_DATA_SIGNATURE", service.sign(purchase)));
		}
		// Finishes inside onCreate with no screen shown, where the Play Store shows a purchase
		// dialog.
		finish();
	}
}
