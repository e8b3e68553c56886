/*
 * Stand-in for the Tapjoy SDK. It keeps the placements it made, by name, a currency balance, and
 * each user attribute, event and purchase that it is sent, as text in received.
 */
package com.tapjoy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tapjoy {
    public static final Map<String, TJPlacement> placements = new HashMap<String, TJPlacement>();
    public static final List<String> received = new ArrayList<String>();
    public static String currencyName = "Gems";
    public static int currencyBalance = 0;

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        TJPlacement placement = new TJPlacement(placementName, listener);
        // A later placement with the same name replaces the earlier one in placements.
        placements.put(placementName, placement);
        return placement;
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, String valueName, long value) {
        received.add("trackEvent " + category + " " + name + " " + parameter1 + " " + parameter2 + " " + valueName + " " + value);
    }

    /**
     * campaignId is dropped and never reaches received.
     */
    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
        received.add("trackPurchase " + productId + " " + currencyCode + " " + price);
    }

    public static void setUserLevel(int level) {
        received.add("setUserLevel " + level);
    }

    public static void setUserID(String userId) {
        received.add("setUserID " + userId);
    }

    public static void setUserCohortVariable(int index, String value) {
        received.add("setUserCohortVariable " + index + " " + value);
    }

    /**
     * The SDK asks its server for the balance; this stub answers at once, on the caller's thread,
     * from currencyName and currencyBalance.
     */
    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        listener.onGetCurrencyBalanceResponse(currencyName, currencyBalance);
    }

    /** Spending more than the balance fails and leaves the balance as it is. */
    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (amount > currencyBalance) {
            listener.onSpendCurrencyResponseFailure("Balance too low: " + currencyBalance);
            return;
        }
        currencyBalance -= amount;
        listener.onSpendCurrencyResponse(currencyName, currencyBalance);
    }

    public static void onActivityStart(Activity activity) {
        received.add("onActivityStart");
    }

    public static void onActivityStop(Activity activity) {
        received.add("onActivityStop");
    }
}
