package com.bz.bige;

import android.content.Intent;
import android.opengl.GLSurfaceView;

/**
 * Base of the store kits that native code drives. Native code sets receiptCheckURL.
 */
public abstract class bzStoreKitManager {
    protected BigeMain mAppMain;
    protected GLSurfaceView mGLview;
    protected String receiptCheckURL = "";

    public bzStoreKitManager(BigeMain appMain, GLSurfaceView view) {
        mAppMain = appMain;
        mGLview = view;
    }

    public abstract void initStoreKit();

    public abstract boolean isCanUseStore();

    public abstract boolean requestProductData(String productId);

    public abstract boolean requestPurchase(String productId);

    /**
     * Returns true when the result belonged to the store and was handled.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();
}
