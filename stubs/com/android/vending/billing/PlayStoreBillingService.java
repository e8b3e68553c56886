/*
 * Stand-in for the Play Store's billing service, which answers unpaid: billing is supported,
 * product details come from catalogue.json beside this file, nothing is owned, a buy intent
 * opens a purchase screen that makes no purchase, and a consume is accepted.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_ERROR = 6;

    private final Context mContext;

    public PlayStoreBillingService(Context context) {
        mContext = context;
    }

    static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Every API version and type is answered as supported here, while the Play Store checks
        // the version and type.
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<String>();
        try (InputStream in = PlayStoreBillingService.class.getResourceAsStream("catalogue.json")) {
            JSONArray catalogue = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                if (wanted.contains(product.getString("productId")))
                    details.add(product.toString());
            }
        } catch (Exception e) {
            return response(RESULT_ERROR);
        }
        Bundle b = response(RESULT_OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle b = response(RESULT_OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, 0));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = response(RESULT_OK);
        // The lists are always empty and carry no continuation token, so every product reads as
        // not owned.
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_OK;
    }
}
