/*
 * Declares the static native methods that Java code uses to hand objects and events to the native
 * engine. One group registers Java objects with native code: the store-kit, ad, tracking, Tapjoy,
 * analytics and file managers, and bzOesRoot. Another reports results from SDK listeners, such as
 * purchases, product data, rewarded videos, dialog clicks, login and Tapjoy currency. The rest are
 * lifecycle and configuration calls. BigeMain queues nativeOnStart and nativeOnStop through the GL
 * view, and BigeActivity queues processGameCenterAuth the same way. Calling any method before its
 * native library is loaded throws UnsatisfiedLinkError.
 */
package com.bz.bige;

import com.bz.bige.track.bzAnalytics;

public class bigeJNI {
	public static native void nativeSetGCMID(final String gcmID);
	
	/**
	 * Native code keeps the passed manager and uses it for store requests.
	 */
	public static native void nativeSetStoreKitManager(bzStoreKitManager storeKitManager);
	/**
	 * Sends one product's store details to native code.
	 */
	public static native void nativeProductsRequest(final String productId, final String name, final float price, final String currencyCode, final String description);
	public static native void nativeOnPurchaseError(final String productId, final int retryCount, final String message, final String message2, final int isParentalControlled, final int isConsumable);
	/**
	 * State and error codes are passed as plain ints, and only native code gives them meaning.
	 */
	public static native void nativeOnPurchaseStateChange(final int state, final String productId, final int errorCode);
	public static native void nativeSetInitedStoreKit(boolean isInited);

	public static native void nativeSetAdmobManager(bzAdmobManager admobManager);
	/**
	 * Called from bzAdmobManager.onRewarded with the reward type and amount.
	 */
	public static native void nativeOnAdmobVideoCompleted(final String type, final int amount);
	public static native void nativeOnAdmobVideoClosed();

	/**
	 * BigeMain sends the package versionCode here as a decimal string.
	 */
	public static native void nativeSetVersion(String version);
	public static native void nativeSetVersionString(String versionString);
	/**
	 * Receives the app's files directory, which BigeMain creates if it is missing.
	 */
	public static native void nativeSetArchiveDir(String archiveDir);

	/**
	 * Registered in BigeMain.onCreate before the file object and archive dir are set.
	 */
	public static native void nativeSetOesRoot(bzOesRoot oesRoot);

	public static native void nativeOnVideoCompleted(final String name, boolean isOpenFromOnPause);

	public static native void nativeOnClickDialogBox(int type, int buttonIndex);

	public static native void nativechangeLoginState(boolean state, boolean appPause);
	public static native void nativeupdateLoginInfo(String id, String name, String token, boolean isOpenFromOnPause);

	/**
	 * Queued on the GL thread by BigeMain.onStart. nativeOnStop is queued the same way by onStop.
	 */
	public static native void nativeOnStart();
	public static native void nativeOnPause();
	public static native void nativeOnStop();

	public static native void nativeSetAdColony(bzAdColonyManager adcolony);
	public static native void nativeSetUnityAdManager(bzUnityAdManager unityAd);
	public static native void nativeSetAppsFlyerManager(bzAppsFlyManager afm);
	public static native void nativeSetFacebookManager(bzFacebookManager fbm);
	public static native void nativeSetKochavaManager(bzKochavaManager km);
	public static native void nativeOnAdColonyVideoCompleted(final String name, boolean isOpenFromOnPause);

	/**
	 * Set from BigeMain.initAndroidFile on every onCreate.
	 */
	public static native void nativeSetAndroidFile(bzAndroidFile file);
	public static native void nativeSetAnalytics(bzAnalytics analytics);

	public static native void nativeOnTapjoyContentDidDisppear(final String placement);
	public static native void nativeOnTapjoyDidRequestCurrency(final String currency, final String name, final int amount);
	public static native void nativeOnTapjoyDidRequestPurchase(final String currency, final String name);
	public static native void nativeOnTapjoyDidRequestReward(final String currency, final String name, final int amount);
	public static native void nativeOnTapjoyUpdateCurrency(final String currency, final int amount);

    public static native void nativeSetTapjoyInitSDKSuccess(boolean success);
    public static native void nativeSetTapjoyManager(bzTapjoyManager tapjoy);
	// for gamecenter
	public static native void processGameCenterAuth(int authState);
}
