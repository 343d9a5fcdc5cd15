/*
 * BillingHelper calls these synchronously from within its own methods. In onCompleteBuy, uniqueID
 * is the purchase's developerPayload.
 */
package jp.jalbevia.billing.callback;

/**
 * What BillingHelper reports. Status codes are the billing service's response codes, and 100 while
 * no service is connected.
 */
public interface BillingHelperCallback {
	public void onUserCaneled();

	public void onError(int statusCode);

	public void onCompleteComsume(String uniqueID);

	public void onCompleteBuy(String purchaseData, String dataSignature, String uniqueID);
}
