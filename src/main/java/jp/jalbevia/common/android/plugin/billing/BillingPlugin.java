/*
 * Static bridge that lets Unity drive in-app purchases through BillingManager and receive the
 * outcomes as Unity messages sent to one listener GameObject. getBillingManagerInstance lazily
 * wires the manager's callback, which formats purchase, cancel and error events into
 * "##TF##"-separated strings. Each request first checks the manager's stop flag and reports error
 * 1000 instead of acting once it is stopped. The listener name and last history ID are shared
 * static state. Messages sent before setListenerGameObject carry a null target, and purchase
 * completions are dropped until it is called.
 */
package jp.jalbevia.common.android.plugin.billing;

import android.content.Intent;

import jp.jalbevia.common.android.plugin.BasePlugin;
import jp.jalbevia.common.android.plugin.PluginCallback;
import jp.jalbevia.common.android.plugin.gamecenter.GamecenterPlugin;
import jp.jalbevia.common.android.util.LogUtil;

public class BillingPlugin extends BasePlugin{
	private static final String TAG = GamecenterPlugin.class.getSimpleName();
	
	/**
	 * リスナーのGameObjectNameを設定する
	 * @param gameObject
	 */
	public static void setListenerGameObject(String gameObject) {
		LogUtil.v(TAG, "BillingUnityPlayerActivity setListenerGameObject gameObject:" + gameObject);
		
		sListenerGameObjectName = gameObject;
		
		//BillingPluginの初期化
		initPluginCallback();
	}
	
	/**
	 * 消費済にする
	 * @param historyId
	 */
	public static void clearTransaction(String historyId) {
		LogUtil.v(TAG, "BillingUnityPlayerActivity clearTransaction historyId:" + historyId);
		
		if(getBillingManagerInstance().isStop()){
			sendErrorMessage(1000);
		}else{
			getBillingManagerInstance().consumePurchase(historyId);	
		}
	}
	
	/**
	 * 未消費のチェック
	 * @return true:未消費あり
	 */
	public static boolean checkTransaction() {
		LogUtil.v(TAG, "BillingUnityPlayerActivity checkTransaction");
		
		if(getBillingManagerInstance().isStop()){
			sendErrorMessage(1000);
			return false;
		}else{
			return getBillingManagerInstance().getPurchasesCheck();
		}
	}
	
	/**
	 * 未消費商品を再要求する
	 */
	public static void restoreTransaction() {
		LogUtil.v(TAG, "BillingUnityPlayerActivity restoreTransaction");
		
		// Restore also fails with 1000 when no listener is set, because onPurchase drops
		// completions that have no listener name.
		if(getBillingManagerInstance().isStop() || sListenerGameObjectName == null){
			sendErrorMessage(1000);
		}else{
			getBillingManagerInstance().getPurchases();
		}
	}
	
	private static BillingManager sBillingManager;
	private static PluginCallback sCallback;
	private static String sListenerGameObjectName;
	/**
	 * Set on each startBuy so onCancel can tell Unity which request was cancelled. It is never
	 * cleared, so it holds the latest request.
	 */
	private static String sLastOrderHistoryId;
	
	/**
	 * 購入開始
	 * @param productId 商品ID
	 * @param historyId ヒストリーID
	 */
	public static void startBuy( String productId,  String historyId) {
		LogUtil.v(TAG, "BillingUnityPlayerActivity startBuy productId:" + productId + " historyId:" + historyId);
		
		// The checks run in this order, so an unsupported Play API is reported as 1002 even when
		// in-app billing is also unsupported.
		if(getBillingManagerInstance().isStop()){
			sendErrorMessage(1000);
		} else if (!getBillingManagerInstance().isPlayApiSupported()) {
			sendErrorMessage(1002);
		} else if (!getBillingManagerInstance().isSupported()) {
			sendErrorMessage(1001);
		} else {
			sLastOrderHistoryId = historyId;
			getBillingManagerInstance().buy(productId, historyId);
		}
	}

	private static BillingManager getBillingManagerInstance() {
		if (sBillingManager == null) {
			sBillingManager = BillingManager.getInstance();
			// This runs only when the manager is first fetched, so the callback is set once. The
			// activity callback is registered at the same time, so results reach the manager even
			// if setListenerGameObject was never called.
			sBillingManager.setCallback(new BillingManager.BillingManagerCallback() {
				@Override
				public void onCancel() {
					sendBillingMessage("OnCancelPurchase",  sLastOrderHistoryId);
				}
				
				@Override
				public void onPurchase(String originalJSON, String signature, String uniqueID) {
					if (sListenerGameObjectName != null) {
						// Example: uniqueID h1, JSON {..} and signature s produce
						// "h1##TF##{..}##TF##s" for Unity to split.
						sendBillingMessage("OnCompletePurchase", uniqueID + "##TF##" + originalJSON + "##TF##"
										   + signature);
					}
				}

				@Override
				public void onError(String errorMessage) {
					// Errors are classified by the current support state: 1002 first, then 1001,
					// otherwise 1099 with the manager's text, for example "1099##TF##Consume
					// Error".
					if (!sBillingManager.isPlayApiSupported()) {
						sendErrorMessage(1002, errorMessage);
					} else if (!sBillingManager.isSupported()) {
						sendErrorMessage(1001, errorMessage);
					} else {
						sendErrorMessage(1099, errorMessage);
					}
				}
			});
			
			//BillingPluginの初期化
			initPluginCallback();
		}

		return sBillingManager;
	}

	private static void initPluginCallback() {
		// The guard gives the activity a single callback, even though both setListenerGameObject
		// and the manager getter call this.
		if(sCallback == null){
			sCallback = new PluginCallback() {
				@Override
				public boolean onIsNewIntent(Intent intent) {
					return false;
				}
				
				@Override
				public void onNewIntent(Intent intent) {
				}
				
				@Override
				public int onGetPluginCode() {
					return 1;
				}
				
				@Override
				public boolean onIsActivityResult(int requestCode, int resultCode, Intent data) {
					// Claims only results with request code 10001, which onActivityResult then
					// passes through the manager to BillingHelper.
					return requestCode == 10001;
				}
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					getBillingManagerInstance().setActivityResult(requestCode, resultCode, data);
				}
			};
			getActivity().setPluginCallback(sCallback);
		}
	}

	private static void sendErrorMessage(final int errorCode) {
		// Example: 1001 becomes "1001##TF##No Supported In App Billing", sent to the
		// OnErrorPurchase handler.
		sendErrorMessage(errorCode, getErrorMessage(errorCode));
	}
	
	
	private static void sendErrorMessage(final int errorCode, final String message) {
		sendBillingMessage("OnErrorPurchase", errorCode + "##TF##" + message);
	}
	
	private static void sendBillingMessage(final String unityHandlerName,final String message){
		sendMessage(sListenerGameObjectName, unityHandlerName, message);
	}

	/**
	 * Codes other than 1000 to 1002, such as 1099, map to an empty string here. 1099 is only ever
	 * sent with the manager's own text.
	 */
	private static String getErrorMessage(final int errorCode) {
		LogUtil.v(TAG, "BillingUnityPlayerActivity getErrorMessage errorCode:" + errorCode);
		
		String errorMessage = "";
		
		switch (errorCode) {
		case 1000:
			errorMessage = "No Initialize BillingWarraper";
			break;
		case 1001:
			errorMessage = "No Supported In App Billing";
			break;
		case 1002:
			errorMessage = "No Supported Play API Version";
			break;
		default:
			break;
		}
		
		return errorMessage;
	}
}
