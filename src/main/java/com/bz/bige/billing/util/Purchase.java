/*
 * Reads the purchase JSON with opt getters, so a missing field becomes an empty string or 0 and
 * only malformed JSON throws. The original JSON and signature are kept unchanged for signature
 * checks.
 */
package com.bz.bige.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, parsed from the purchase JSON that the store signed.
 */
public class Purchase {
	String mSku;
	long mPurchaseTime;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mDeveloperPayload = o.optString("developerPayload");
		// A "token" field wins; without one, "purchaseToken" is read, so JSON holding only
		// purchaseToken "token-x" gives "token-x".
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
