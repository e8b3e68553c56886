/*
 * Parses a store listing JSON with opt getters, so missing fields become empty strings or 0
 * instead of exceptions. The price is display text, while price_amount_micros is the amount times
 * one million, e.g. 4990000 for 4.99.
 */
package com.bz.bige.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, parsed from the details JSON.
 */
public class SkuDetails {
	String mSku;
	String mPrice;
	long mPriceAmountMicros;
	String mPriceCurrencyCode;
	String mTitle;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mPriceAmountMicros = o.optLong("price_amount_micros");
		mPriceCurrencyCode = o.optString("price_currency_code");
		mTitle = o.optString("title");
	}

	public String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
	public long getPriceAmountMicros() { return mPriceAmountMicros; }
	public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
	public String getTitle() { return mTitle; }

	@Override
	public String toString() { return "SkuDetails:" + mJson; }
}
