/* Stand-in for an AdColony interstitial: show opens and closes it, and a shown ad has expired. */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener mListener;
    private boolean mExpired = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        mListener = listener;
    }

    public boolean show() {
        if (mExpired)
            return false;
        mExpired = true;
        mListener.onOpened(this);
        mListener.onClosed(this);
        return true;
    }

    public boolean isExpired() {
        return mExpired;
    }
}
