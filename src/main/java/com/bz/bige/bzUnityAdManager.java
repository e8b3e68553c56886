/*
 * Wraps the Unity Ads SDK. Callers check readiness and show an ad on the BigeMain activity, and
 * only the finish callback is passed on to native code.
 */
package com.bz.bige;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class bzUnityAdManager implements IUnityAdsListener {
    BigeMain mAppMain = null;
    public bzUnityAdManager(BigeMain appMain) {
        mAppMain = appMain;
        UnityAds.setDebugMode(false);
    }

    boolean isCanShowAd() {
        return UnityAds.isReady();
    }

    void showAd() {
        if (UnityAds.isReady())
            UnityAds.show(mAppMain);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // The second argument is true for any finish state other than COMPLETED.
        bigeJNI.nativeOnVideoCompleted(placementId, finishState != UnityAds.FinishState.COMPLETED);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
    }
}
