/*
 * Binds to the store's billing service and wraps its calls for in-app products, turning each reply
 * Bundle into an IabResult plus parsed Purchase, SkuDetails or Inventory objects. startSetup must
 * have connected before any other call, since every store query goes through mService.
 * flagStartAsync and flagEndAsync let only one flagged operation run at a time, and a purchase
 * keeps the flag set from launchPurchaseFlow until handleActivityResult. Purchase data passes
 * verifyPurchase before it is added to an inventory or reported as a success.
 */
package com.bz.bige.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3) for in-app products. Each purchase
 * that the store returns is checked against the app's public key before it is reported.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	String mDebugTag = "IabHelper";
	/**
	 * Null until onServiceConnected, and again after a disconnect or disposeWhenFinished; a call
	 * made then throws NullPointerException, which queryInventoryAsync, launchPurchaseFlow and
	 * consumeAsync turn into a failure result, while getLocalPrice lets it out.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	boolean mAsyncInProgress = false;
	String mAsyncOperation = "";
	/**
	 * Set only when a buy screen is launched; handleActivityResult acts only on a result with this
	 * code while mPurchaseListener is set.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// On connection the binder becomes mService, and the store's answer on in-app
				// billing support goes straight to the listener, so a reply of 0 means a
				// successful setup.
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, "Setup"));
			}
		};
		// Android refuses to bind a service from an implicit intent, so the store's package is
		// set.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When the bind is refused the listener hears code 3 at once and onServiceConnected never
		// runs; otherwise the result comes later through the connection.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	/**
	 * Unbinds only a connection that startSetup made; clearing mPurchaseListener makes any later
	 * handleActivityResult return false.
	 */
	public void disposeWhenFinished() {
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Reports the owned purchases whose signatures check out, with their details.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("queryInventory");
		Inventory inv = new Inventory();
		IabResult result;
		try {
			// The store call runs on the calling thread, so the listener is called before this
			// method returns.
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			result = new IabResult(getResponseCode(owned), "Inventory");
			if (result.isSuccess()) {
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists pair up by index; a pair whose signature fails is logged and left
				// out, so three owned items with one bad signature give an inventory of two.
				for (int i = 0; i < data.size(); i++) {
					if (verifyPurchase(data.get(i), signatures.get(i)))
						inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
					else
						logDebug("Purchase signature verification failed: " + data.get(i));
				}
				// Details are asked only for the skus that passed, and this result replaces the
				// ownership one, so a success here means both store calls succeeded.
				result = querySkuDetails(inv, inv.getAllOwnedSkus());
			}
		} catch (Exception e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
		}
		// Cleared before the listener runs, so the listener may start the next operation.
		flagEndAsync();
		listener.onQueryInventoryFinished(result, inv);
	}

	/**
	 * One product's details, or null where the store does not list it.
	 */
	public SkuDetails getLocalPrice(String sku) throws Exception {
		// A fresh inventory is used, so the answer is null when the store does not list the sku or
		// replies with a non-zero code; remote errors are thrown, and the async flag is not
		// touched.
		Inventory inv = new Inventory();
		querySkuDetails(inv, Collections.singletonList(sku));
		return inv.getSkuDetails(sku);
	}

	IabResult querySkuDetails(Inventory inv, List<String> skus) throws Exception {
		// An empty list returns success with no store call, as when no owned purchase passed
		// verification.
		if (skus.isEmpty())
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "No skus to query");
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = getResponseCode(details);
		if (response == BILLING_RESPONSE_RESULT_OK) {
			for (String json : details.getStringArrayList("DETAILS_LIST"))
				inv.addSkuDetails(new SkuDetails(json));
		}
		return new IabResult(response, "Sku details");
	}

	/**
	 * Starts the store's purchase screen; its result comes back through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Listener and request code are stored before the screen starts so
				// handleActivityResult can match the result; on this path the flag stays set until
				// then.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		} catch (Exception e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e);
		}
		// Reached when the store refuses the buy intent or sending it fails; the flag is cleared
		// and the listener gets a null purchase.
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Returns false for any result that is not of the purchase screen that launchPurchaseFlow started.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener is read and the field cleared before the callback, so a second result with
		// the same code returns false instead of reporting twice.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (listener == null || requestCode != mRequestCode)
			return false;
		mPurchaseListener = null;
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// No intent gives IABHELPER_BAD_RESPONSE; an intent without a RESPONSE_CODE extra counts
		// as 0 through getResponseCode.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		// Example: RESULT_CANCELED gives IABHELPER_USER_CANCELLED (-1005) whatever the extras say,
		// while RESULT_OK with a non-zero store code keeps that code.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				// Parsed before the check so the sku can name a failed verification, and the
				// parsed purchase reaches the listener even then; a JSON error leaves it null with
				// IABHELPER_BAD_RESPONSE.
				purchase = new Purchase(purchaseData, dataSignature);
				if (verifyPurchase(purchaseData, dataSignature))
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				else
					result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
			} catch (Exception e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
			}
		} else if (resultCode == Activity.RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
		} else {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response");
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		IabResult result;
		try {
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			result = new IabResult(response, "Consume " + purchase.getSku());
		} catch (Exception e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku());
		}
		flagEndAsync();
		listener.onConsumeFinished(purchase, result);
	}

	/**
	 * SHA1withRSA over the purchase data, against the public key that the constructor got.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded on every call; any exception while decoding the key or signature
			// or while verifying, such as from a null argument, gives false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers these exact UTF-8 bytes, so changing one character of the JSON
			// makes the check fail.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature check failed: " + e);
			return false;
		}
	}

	/**
	 * A null bundle or a missing key counts as 0, success; Number covers a code stored as Integer
	 * or Long, and any other type throws ClassCastException.
	 */
	static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress)
			throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	void flagEndAsync() {
		mAsyncInProgress = false;
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(mDebugTag, msg);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
