/*
 * Builds each service manager at start, hands it to native code through its bigeJNI setter, and
 * forwards lifecycle events to the Tapjoy and AdMob managers.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.bz.bige.BigeMain;
import com.bz.bige.bigeJNI;
import com.bz.bige.billing.bzStoreKitManagerAndroid;
import com.bz.bige.bzAdColonyManager;
import com.bz.bige.bzAdmobManager;
import com.bz.bige.bzTapjoyManager;
import com.bz.bige.bzUnityAdManager;
import com.bz.bige.track.bzAnalytics;
import com.unity3d.ads.UnityAds;
import com.valberex.tower.defense.mg.R;

/**
 * The launcher: creates the managers and hands each to native code.
 */
public class AppActivity extends BigeMain {
    private bzAdmobManager mAdmobManager;
    private bzTapjoyManager mTapjoyManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, which comes first; the view is given to the store, analytics
        // and AdMob managers.
        glView = mGLSurfaceView;

        // Each manager is passed to native code right after it is built; the tests read these
        // objects back from the recorded setter arguments.
        mStoreKitManager = new bzStoreKitManagerAndroid(this, glView);
        bigeJNI.nativeSetStoreKitManager(mStoreKitManager);
        mAnalytics = new bzAnalytics(this, glView, getString(R.string.google_analytics_tag));
        bigeJNI.nativeSetAnalytics(mAnalytics);
        mAdmobManager = new bzAdmobManager(this, glView, getString(R.string.admob_app_id), getString(R.string.admob_rewarded_unit_id));
        bigeJNI.nativeSetAdmobManager(mAdmobManager);
        mTapjoyManager = new bzTapjoyManager(this);
        bigeJNI.nativeSetTapjoyManager(mTapjoyManager);
        bigeJNI.nativeSetAdColony(new bzAdColonyManager(this));
        bzUnityAdManager unityAdManager = new bzUnityAdManager(this);
        // Unity Ads starts with the manager as its listener before native code receives the
        // manager.
        UnityAds.initialize(this, getString(R.string.unity_ads_game_id), unityAdManager);
        bigeJNI.nativeSetUnityAdManager(unityAdManager);
    }

    @Override
    protected void onStart() {
        // Each lifecycle method runs the superclass step first, then the matching manager step.
        super.onStart();
        mTapjoyManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTapjoyManager.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdmobManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdmobManager.onResume();
    }
}
