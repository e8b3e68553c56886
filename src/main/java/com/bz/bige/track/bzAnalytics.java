/*
 * Sends each analytics event to two sinks at once: a Firebase Analytics event and a Google
 * Analytics event hit on a shared tracker. The constructor must run before any tracking call,
 * since it sets the static GoogleAnalytics instance that getDefaultTracker reads. The tracker is
 * built lazily once and then shared through static fields by every instance. Page views are logged
 * as "page" events, optionally followed by a second event carrying free device memory in
 * megabytes.
 */
package com.bz.bige.track;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.valberex.tower.defense.mg.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class bzAnalytics {
    //查看内存
    private Activity mActivity = null;
    private GLSurfaceView mGLView = null;
    private ActivityManager actvityManager = null;
    /**
     * Reused buffer that getMemoryInfo refills on each memory check.
     */
    private ActivityManager.MemoryInfo info = null;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so a later constructor replaces this instance, but a tracker already created in
     * sTracker stays in use.
     */
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    public bzAnalytics(Activity activity,GLSurfaceView glView,String googleAnalyticsTag) {
        this.mActivity = activity;
        this.mGLView = glView;
        actvityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        info = new ActivityManager.MemoryInfo();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        sAnalytics = GoogleAnalytics.getInstance(activity);
    }

 
    /**
     * Synchronized so that concurrent first calls create only one tracker; later calls return the
     * cached one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }

        return sTracker;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    //不开启内存检查
    public void analyticsTrackPage(String pagePath) {
        analyticsTrackPage2(pagePath, false);
    }

    public void analyticsTrackPage2(String pagePath, boolean check) {

        // A page view carries the path as action, with an empty label and a zero value.
        analyticsTrackEvent("page", pagePath, "", 0);

        if (!check)
            return;
        actvityManager.getMemoryInfo(info);
        // availMem is in bytes, and two divisions by 1024 give whole megabytes, e.g. 1610612736
        // bytes becomes 1536.
        analyticsTrackEvent("check memory", "check free", pagePath, (int) (info.availMem / 1024 / 1024));
    }

    public void analyticsTrackEvent(String category, String action, String label, int value) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,category);
        // Firebase receives the action as item id and the label as item name; the numeric value
        // goes only to the tracker hit.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID,action);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,label);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);

        getDefaultTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
    }

    public void analyticsBuyItem(String category, String name, String sku, int quantity, double price) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID,sku);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
        // Currency is fixed to USD regardless of the caller, and the full double price is kept
        // here.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,price);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE,bundle);

        Tracker t = getDefaultTracker();
        // The hit is labelled with the sku and its value is the price cast to long, which
        // truncates, e.g. 4.99 becomes 4.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction("Purchase")
                .setLabel(sku)
                .setValue((long) price)
                .build());
    }

    public void analyticsDispath() {

    }

}
