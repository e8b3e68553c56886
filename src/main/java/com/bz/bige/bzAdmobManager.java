/*
 * Wraps the single AdMob rewarded-video instance for the game. The constructor initializes
 * MobileAds with the app id, gets the shared instance, registers itself as the listener and starts
 * the first load. Every SDK call runs through runOnUiThread. mIsLoaded caches whether an ad is
 * ready: onRewardedVideoAdLoaded sets it, isCanShowAdmobAds refreshes it later on the UI thread,
 * and showing clears it. Rewards and closes go to native through bigeJNI. Nothing here reloads
 * after a close, so the game must call admobLoadRequest to fetch the next video.
 */
package com.bz.bige;

import android.opengl.GLSurfaceView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class bzAdmobManager implements RewardedVideoAdListener{

    private BigeMain mAppMain;
    private GLSurfaceView mGLview;


    private String mAdmobAppId;
    private String mAdmobAdUnitId;
    private boolean mIsLoaded = false;

    private RewardedVideoAd mRewardedVideoAd;
    static final  String TAG = "bzAdmobManager";

    public bzAdmobManager(BigeMain appMain, GLSurfaceView view, String appId,String adUnitId) {
        mAppMain = appMain;
        mGLview = view;
        mAdmobAppId = appId;
        mAdmobAdUnitId = adUnitId;

        // Initialization must come before getRewardedVideoAdInstance and the first load.
        MobileAds.initialize(appMain, appId);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mAppMain);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {

        mAppMain.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Skips the request when an ad is already loaded.
                if (!mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.loadAd(mAdmobAdUnitId,
                            new AdRequest.Builder().build());
                }
            }
        });

    }

    void showAdmobAds(){
        mAppMain.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(!mRewardedVideoAd.isLoaded() )
                    return;
                // Cleared before showing, so checks return false until the next load callback.
                mIsLoaded = false;
                mRewardedVideoAd.show();
            }
        });
    }

    // Returns the last known state; the UI-thread check updates it for later calls
    boolean isCanShowAdmobAds() {

        mAppMain.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                mIsLoaded = mRewardedVideoAd.isLoaded();
            }
        });
        return mIsLoaded;
    }

    void admobLoadRequest(){
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Sends the reward's type string and integer amount to native code.
        bigeJNI.nativeOnAdmobVideoCompleted(reward.getType(), reward.getAmount());
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
    @Override
    public void onRewardedVideoAdClosed() {
        // Reports the close whether or not a reward was earned.
        bigeJNI.nativeOnAdmobVideoClosed();
    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }
    @Override
    public void onRewardedVideoAdLoaded() {
        mIsLoaded = true;
    }
    @Override
    public void onRewardedVideoAdOpened() {
    }
    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted(){
    }

    /**
     * The owning activity must forward its onPause and onResume here.
     */
    public void onPause() {
        mRewardedVideoAd.pause(mAppMain);
    }

    public void onResume() {
        mRewardedVideoAd.resume(mAppMain);
    }
}
