/*
 * Stand-in for the Play Store's in-app billing service (not served): it keeps the purchases that
 * its purchase screen (PurchaseActivity) records until they are consumed, and signs a purchase's
 * JSON with the Base64 of its SHA-256. It answers unpaid: the screen cancels unless setPaid(true)
 * was called, which only tests do.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	private final Context context;
	/** The owned purchases' JSON by purchase token. */
	private final Map<String, String> owned = new LinkedHashMap<>();
	private boolean paid;
	private int orders;

	public BillingServiceStandIn(Context context) {
		this.context = context;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only API 3 with type "inapp" answers 0 here; the Play Store service also supports "subs"
		// and later API versions.
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle service = new Bundle();
		service.putBinder(PurchaseActivity.SERVICE, this);
		Intent screen = new Intent(context, PurchaseActivity.class).putExtras(service)
				.putExtra("productId", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = new Bundle();
		// Always 0 here, even for a product that is owned and not yet consumed, for which the Play
		// Store answers 7 (item already owned).
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// Ignores type and continuationToken and returns every owned purchase in one answer, with
		// no INAPP_CONTINUATION_TOKEN paging.
		ArrayList<String> signatures = new ArrayList<>();
		for (String purchase : owned.values()) {
			signatures.add(sign(purchase));
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}

	/**
	 * The purchase screen's call: records a purchase when paid.
	 * @return the purchase's JSON, or null when unpaid
	 */
	String purchase(String productId, String developerPayload) {
		if (!paid) {
			return null;
		}
		String token = UUID.randomUUID().toString();
		try {
			String purchase = new JSONObject().put("orderId", "GPA.standin-" + ++orders).put("productId", productId)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
			owned.put(token, purchase);
			return purchase;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	String sign(String purchase) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchase.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
