/*
 * Stand-in for the game's native library: a Robolectric shadow of every native method of
 * com.bz.bige.bigeJNI. Each call is printed as bigeJNI.<name>(<args>) and kept in calls, in order;
 * lastArgs keeps the arguments of each method's last call, the objects that native code holds.
 */
package org.cocos2dx.cpp;

import com.bz.bige.bigeJNI;
import com.bz.bige.bzAdColonyManager;
import com.bz.bige.bzAdmobManager;
import com.bz.bige.bzAndroidFile;
import com.bz.bige.bzAppsFlyManager;
import com.bz.bige.bzFacebookManager;
import com.bz.bige.bzKochavaManager;
import com.bz.bige.bzOesRoot;
import com.bz.bige.bzStoreKitManager;
import com.bz.bige.bzTapjoyManager;
import com.bz.bige.bzUnityAdManager;
import com.bz.bige.track.bzAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With this shadow on, Robolectric runs the same-named method here in place of each native method
 * of bigeJNI, so no native code runs and nothing is called back from it; each call is only
 * recorded.
 */
@Implements(bigeJNI.class)
public class ShadowBigeJNI {
    /**
     * Nothing in this class clears calls or lastArgs, so they keep growing and hold their entries
     * from one call to the next; iterating calls needs a lock on the list, as with any
     * Collections.synchronizedList.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, Object[]> lastArgs = Collections.synchronizedMap(new HashMap<String, Object[]>());

    private static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder("bigeJNI.").append(name).append('(');
        // Arguments are joined with ", " through their toString, and null prints as "null":
        // call("nativeOnClickDialogBox", 2, 1) prints bigeJNI.nativeOnClickDialogBox(2, 1), and a
        // call with no arguments prints bigeJNI.nativeOnStart().
        for (int i = 0; i < args.length; i++)
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        String line = sb.append(')').toString();
        System.out.println(line);
        calls.add(line);
        // Only the newest call of each name is kept. Its primitives are boxed as Integer, Float or
        // Boolean, and its objects are held by reference.
        lastArgs.put(name, args);
    }

    @Implementation
    protected static void nativeSetGCMID(String gcmID) { call("nativeSetGCMID", gcmID); }
    @Implementation
    protected static void nativeSetStoreKitManager(bzStoreKitManager storeKitManager) { call("nativeSetStoreKitManager", storeKitManager); }
    @Implementation
    protected static void nativeProductsRequest(String productId, String name, float price, String currencyCode, String description) { call("nativeProductsRequest", productId, name, price, currencyCode, description); }
    @Implementation
    protected static void nativeOnPurchaseError(String productId, int retryCount, String message, String message2, int isParentalControlled, int isConsumable) { call("nativeOnPurchaseError", productId, retryCount, message, message2, isParentalControlled, isConsumable); }
    @Implementation
    protected static void nativeOnPurchaseStateChange(int state, String productId, int errorCode) { call("nativeOnPurchaseStateChange", state, productId, errorCode); }
    @Implementation
    protected static void nativeSetInitedStoreKit(boolean isInited) { call("nativeSetInitedStoreKit", isInited); }
    @Implementation
    protected static void nativeSetAdmobManager(bzAdmobManager admobManager) { call("nativeSetAdmobManager", admobManager); }
    @Implementation
    protected static void nativeOnAdmobVideoCompleted(String type, int amount) { call("nativeOnAdmobVideoCompleted", type, amount); }
    @Implementation
    protected static void nativeOnAdmobVideoClosed() { call("nativeOnAdmobVideoClosed"); }
    @Implementation
    protected static void nativeSetVersion(String version) { call("nativeSetVersion", version); }
    @Implementation
    protected static void nativeSetVersionString(String versionString) { call("nativeSetVersionString", versionString); }
    @Implementation
    protected static void nativeSetArchiveDir(String archiveDir) { call("nativeSetArchiveDir", archiveDir); }
    @Implementation
    protected static void nativeSetOesRoot(bzOesRoot oesRoot) { call("nativeSetOesRoot", oesRoot); }
    @Implementation
    protected static void nativeOnVideoCompleted(String name, boolean isOpenFromOnPause) { call("nativeOnVideoCompleted", name, isOpenFromOnPause); }
    @Implementation
    protected static void nativeOnClickDialogBox(int type, int buttonIndex) { call("nativeOnClickDialogBox", type, buttonIndex); }
    @Implementation
    protected static void nativechangeLoginState(boolean state, boolean appPause) { call("nativechangeLoginState", state, appPause); }
    @Implementation
    protected static void nativeupdateLoginInfo(String id, String name, String token, boolean isOpenFromOnPause) { call("nativeupdateLoginInfo", id, name, token, isOpenFromOnPause); }
    @Implementation
    protected static void nativeOnStart() { call("nativeOnStart"); }
    @Implementation
    protected static void nativeOnPause() { call("nativeOnPause"); }
    @Implementation
    protected static void nativeOnStop() { call("nativeOnStop"); }
    @Implementation
    protected static void nativeSetAdColony(bzAdColonyManager adcolony) { call("nativeSetAdColony", adcolony); }
    @Implementation
    protected static void nativeSetUnityAdManager(bzUnityAdManager unityAd) { call("nativeSetUnityAdManager", unityAd); }
    @Implementation
    protected static void nativeSetAppsFlyerManager(bzAppsFlyManager afm) { call("nativeSetAppsFlyerManager", afm); }
    @Implementation
    protected static void nativeSetFacebookManager(bzFacebookManager fbm) { call("nativeSetFacebookManager", fbm); }
    @Implementation
    protected static void nativeSetKochavaManager(bzKochavaManager km) { call("nativeSetKochavaManager", km); }
    @Implementation
    protected static void nativeOnAdColonyVideoCompleted(String name, boolean isOpenFromOnPause) { call("nativeOnAdColonyVideoCompleted", name, isOpenFromOnPause); }
    @Implementation
    protected static void nativeSetAndroidFile(bzAndroidFile file) { call("nativeSetAndroidFile", file); }
    @Implementation
    protected static void nativeSetAnalytics(bzAnalytics analytics) { call("nativeSetAnalytics", analytics); }
    @Implementation
    protected static void nativeOnTapjoyContentDidDisppear(String placement) { call("nativeOnTapjoyContentDidDisppear", placement); }
    @Implementation
    protected static void nativeOnTapjoyDidRequestCurrency(String currency, String name, int amount) { call("nativeOnTapjoyDidRequestCurrency", currency, name, amount); }
    @Implementation
    protected static void nativeOnTapjoyDidRequestPurchase(String currency, String name) { call("nativeOnTapjoyDidRequestPurchase", currency, name); }
    @Implementation
    protected static void nativeOnTapjoyDidRequestReward(String currency, String name, int amount) { call("nativeOnTapjoyDidRequestReward", currency, name, amount); }
    @Implementation
    protected static void nativeOnTapjoyUpdateCurrency(String currency, int amount) { call("nativeOnTapjoyUpdateCurrency", currency, amount); }
    @Implementation
    protected static void nativeSetTapjoyInitSDKSuccess(boolean success) { call("nativeSetTapjoyInitSDKSuccess", success); }
    @Implementation
    protected static void nativeSetTapjoyManager(bzTapjoyManager tapjoy) { call("nativeSetTapjoyManager", tapjoy); }
    @Implementation
    protected static void processGameCenterAuth(int authState) { call("processGameCenterAuth", authState); }
}
