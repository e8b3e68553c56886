/*
 * Stand-in for the Unity Ads SDK: ready once initialized with a listener; show plays the ad of
 * PLACEMENT_ID to its end.
 */
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public static final String PLACEMENT_ID = "video";

    private static IUnityAdsListener sListener;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        sListener.onUnityAdsReady(PLACEMENT_ID);
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return sListener != null;
    }

    public static void show(Activity activity) {
        sListener.onUnityAdsStart(PLACEMENT_ID);
        sListener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
    }
}
