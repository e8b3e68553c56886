/*
 * Keeps at most one loaded AdColony interstitial for the last zone requested. requestInterstitial
 * records the zone and starts a load. The listener stores a filled ad in mAd, and on close or
 * expiry it clears mAd and requests again for mCurrentZoneId, so a new ad is always loading after
 * one is used. showInterstitial plays mAd only when isCanShowInterstitial finds a non-null ad that
 * has not expired. A not-filled response leaves mAd unchanged.
 */
package com.bz.bige;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

public class bzAdColonyManager {

    private final String TAG = "bzAdColonyManager";
    private BigeMain mAppMain;
    private String mCurrentZoneId;
    private AdColonyInterstitial mAd;
    private AdColonyInterstitial ad;
    public bzAdColonyManager(BigeMain appMain) {
        mAppMain = appMain;
    }

    public void initAdColony(){

    }

    public boolean requestInterstitial(final String zoneId){
        mCurrentZoneId = zoneId;
        return AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                mAd = ad;
            }
            @Override
            public void onClosed(AdColonyInterstitial ad){
                mAd = null;
                // Reloads for the zone stored last, which may differ from the zone of the ad that
                // just closed.
                requestInterstitial(mCurrentZoneId);
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                mAd = null;
                requestInterstitial(mCurrentZoneId);
            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
            }
        });
    }
    void showInterstitial(){
        if(!isCanShowInterstitial())
            return;
        mAd.show();
    }
    boolean isCanShowInterstitial(){
        if(mAd == null)
            return false;
        // An expired ad is rejected even before onExpiring has cleared it.
        if (mAd.isExpired()) {
            return false;
        }
        return true;
    }

}
