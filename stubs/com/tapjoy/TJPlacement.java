/*
 * Stand-in for a Tapjoy placement: a content request is filled at once; showing the content
 * shows and dismisses it, calling the listener as the SDK would.
 */
package com.tapjoy;

public class TJPlacement {
    private final String mName;
    private final TJPlacementListener mListener;
    private boolean mContentReady = false;

    TJPlacement(String name, TJPlacementListener listener) {
        mName = name;
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public TJPlacementListener getListener() {
        return mListener;
    }

    public void requestContent() {
        mListener.onRequestSuccess(this);
        mContentReady = true;
        mListener.onContentReady(this);
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    public void showContent() {
        if (!mContentReady)
            return;
        mContentReady = false;
        mListener.onContentShow(this);
        mListener.onContentDismiss(this);
    }
}
