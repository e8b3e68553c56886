/*
 * Starts the full activity under Robolectric, takes the ad managers that onCreate handed to native
 * code, and drives each through its showing, loading and reward paths. Assertions read the native
 * calls recorded by ShadowBigeJNI and the calls logged by the Tapjoy class.
 */
package com.bz.bige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowBigeJNI;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    AppActivity activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so every manager exists
        // before the recorded lists are cleared.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Only the call lists are cleared; lastArgs keeps the setter arguments that manager()
        // reads.
        ShadowBigeJNI.calls.clear();
        Tapjoy.received.clear();
    }

    /** The manager that the start handed to native code. */
    static Object manager(String nativeSetter) {
        // First argument of the last call to the named setter, as AppActivity.onCreate made it.
        return ShadowBigeJNI.lastArgs.get(nativeSetter)[0];
    }

    @Test
    public void rewardedVideoReportsRewardThenCloseAndOnlyWhenLoaded() {
        bzAdmobManager admob = (bzAdmobManager) manager("nativeSetAdmobManager");
        // Example: a loaded video shows once, sending the reward (coins, 10) and then the close; a
        // second show without a load adds nothing, keeping the count at 2, until admobLoadRequest.
        assertTrue(admob.isCanShowAdmobAds());
        admob.showAdmobAds();
        assertEquals("[bigeJNI.nativeOnAdmobVideoCompleted(coins, 10), bigeJNI.nativeOnAdmobVideoClosed()]", ShadowBigeJNI.calls.toString());
        assertFalse(admob.isCanShowAdmobAds());

        admob.showAdmobAds();
        assertEquals(2, ShadowBigeJNI.calls.size());
        admob.admobLoadRequest();
        assertTrue(admob.isCanShowAdmobAds());
    }

    @Test
    public void interstitialIsShownAndReplaced() {
        bzAdColonyManager adColony = (bzAdColonyManager) manager("nativeSetAdColony");
        // Showing before any request does nothing visible; after requestInterstitial the ad stays
        // showable even once shown, since another one replaces it.
        assertFalse(adColony.isCanShowInterstitial());
        adColony.showInterstitial();
        assertTrue(adColony.requestInterstitial("zone_1"));
        assertTrue(adColony.isCanShowInterstitial());
        adColony.showInterstitial();
        assertTrue(adColony.isCanShowInterstitial());
    }

    @Test
    public void unityVideoReportsWhetherItWasSkipped() {
        bzUnityAdManager unity = (bzUnityAdManager) manager("nativeSetUnityAdManager");
        // The expected list holds two calls: false follows showAd, and true follows the SKIPPED
        // finish, so the flag reports a skip.
        assertTrue(unity.isCanShowAd());
        unity.showAd();
        unity.onUnityAdsFinish(UnityAds.PLACEMENT_ID, UnityAds.FinishState.SKIPPED);
        assertEquals("[bigeJNI.nativeOnVideoCompleted(video, false), bigeJNI.nativeOnVideoCompleted(video, true)]", ShadowBigeJNI.calls.toString());
    }

    @Test
    public void placementShowsAndPassesItsRequestsToNative() {
        bzTapjoyManager tapjoy = (bzTapjoyManager) manager("nativeSetTapjoyManager");
        Tapjoy.currencyBalance = 40;
        // Showing an unrequested placement fails and creates none; after requestPlacement, showing
        // reports the balance of 40 and then the content's close.
        assertFalse(tapjoy.showPlacement("offerwall"));
        assertFalse(Tapjoy.placements.containsKey("offerwall"));

        tapjoy.requestPlacement("offerwall");
        assertTrue(tapjoy.isPlacementAvailable("offerwall"));
        assertTrue(tapjoy.showPlacement("offerwall"));
        assertEquals("[bigeJNI.nativeOnTapjoyUpdateCurrency(Gems, 40), bigeJNI.nativeOnTapjoyContentDidDisppear(offerwall)]", ShadowBigeJNI.calls.toString());

        TJPlacement placement = Tapjoy.placements.get("offerwall");
        TJActionRequest purchase = new TJActionRequest("r1", "t1");
        // The placement's listener completes the purchase action and forwards both requests to
        // native code.
        placement.getListener().onPurchaseRequest(placement, purchase, "gem_pack_small");
        placement.getListener().onRewardRequest(placement, new TJActionRequest("r2", "t2"), "gems", 5);
        assertTrue(purchase.isCompleted);
        assertTrue(ShadowBigeJNI.calls.contains("bigeJNI.nativeOnTapjoyDidRequestPurchase(offerwall, gem_pack_small)"));
        assertTrue(ShadowBigeJNI.calls.contains("bigeJNI.nativeOnTapjoyDidRequestReward(offerwall, gems, 5)"));
    }

    @Test
    public void spendingUpdatesNativeUnlessTooMuch() {
        bzTapjoyManager tapjoy = (bzTapjoyManager) manager("nativeSetTapjoyManager");
        Tapjoy.currencyBalance = 100;
        // 100 minus 30 reports 70; spending 500 exceeds the balance, so no call follows and the
        // balance stays 70.
        tapjoy.spendCurrency(30);
        assertEquals("[bigeJNI.nativeOnTapjoyUpdateCurrency(Gems, 70)]", ShadowBigeJNI.calls.toString());
        tapjoy.spendCurrency(500);
        assertEquals(1, ShadowBigeJNI.calls.size());
        assertEquals(70, Tapjoy.currencyBalance);
    }

    @Test
    public void userAttributesAndEventsReachTapjoy() {
        bzTapjoyManager tapjoy = (bzTapjoyManager) manager("nativeSetTapjoyManager");
        tapjoy.setUserLevel(12);
        tapjoy.setUserID("player-7");
        tapjoy.setUserCohortVariable(2, "early");
        tapjoy.trackEvent("battle", "won", "wave", "30", "score", 4200);
        // Each setter and the event reach Tapjoy in call order, with their arguments.
        assertEquals("[setUserLevel 12, setUserID player-7, setUserCohortVariable 2 early, trackEvent battle won wave 30 score 4200]", Tapjoy.received.toString());
    }
}
