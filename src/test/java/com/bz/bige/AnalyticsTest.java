/*
 * Starts the activity under Robolectric and checks that the analytics manager sends pages, events
 * and purchases to both Firebase and Google Analytics. The fake services record Firebase events as
 * name and Bundle pairs, and tracker hits as maps of hit parameters.
 */
package com.bz.bige;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.bz.bige.track.bzAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowBigeJNI;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    AppActivity activity;
    bzAnalytics analytics;
    List<Pair<String, Bundle>> firebase;
    Tracker tracker;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The analytics object that onCreate handed to native code.
        analytics = (bzAnalytics) ShadowBigeJNI.lastArgs.get("nativeSetAnalytics")[0];
        firebase = FirebaseAnalytics.getInstance(activity).events;
        // Both records are cleared after setup, so indexes count only this test's events.
        firebase.clear();
        tracker = analytics.getDefaultTracker();
        tracker.hits.clear();
    }

    Map<String, String> lastHit() {
        // Newest hit; keys are Google Analytics hit parameters: &ec category, &ea action, &el
        // label, &ev value.
        return tracker.hits.get(tracker.hits.size() - 1);
    }

    @Test
    public void pageIsTrackedWithMemoryOnlyWhenAsked() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 536870912 bytes is 536870912 / 1048576 = 512 MB, the value the memory hit must carry.
        memory.availMem = 536870912L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        analytics.analyticsTrackPage("menu");
        assertEquals(1, tracker.hits.size());
        assertEquals("page", lastHit().get("&ec"));
        assertEquals("menu", lastHit().get("&ea"));

        analytics.analyticsTrackPage2("battle", true);
        // Asking for memory adds a second hit, 3 in all, and Firebase's third event names the
        // page.
        assertEquals(3, tracker.hits.size());
        assertEquals("check memory", lastHit().get("&ec"));
        assertEquals("battle", lastHit().get("&el"));
        assertEquals("512", lastHit().get("&ev"));
        assertEquals("battle", firebase.get(2).second.getString(FirebaseAnalytics.Param.ITEM_NAME));
    }

    @Test
    public void eventReachesBothServices() {
        analytics.analyticsTrackEvent("shop", "open", "from_menu", 3);
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, firebase.get(0).first);
        assertEquals("open", firebase.get(0).second.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("from_menu", firebase.get(0).second.getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("UA-00000000-1", tracker.trackingId);
        // The event's value reaches the hit as text and its label as given; the tracker was built
        // with the string resource's tracking ID.
        assertEquals("3", lastHit().get("&ev"));
        assertEquals("from_menu", lastHit().get("&el"));
    }

    @Test
    public void purchaseKeepsThePriceForFirebaseAndCutsItForGoogleAnalytics() {
        analytics.analyticsBuyItem("gems", "Small Gem Pack", "gem_pack_small", 1, 4.99);
        Bundle purchase = firebase.get(0).second;
        assertEquals(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, firebase.get(0).first);
        assertEquals(4.99, purchase.getDouble(FirebaseAnalytics.Param.VALUE), 0);
        assertEquals("USD", purchase.getString(FirebaseAnalytics.Param.CURRENCY));
        assertEquals("Purchase", lastHit().get("&ea"));
        assertEquals("gem_pack_small", lastHit().get("&el"));
        // 4.99 reaches Firebase whole but becomes "4" in the hit, so the value is cut, not rounded
        // to 5.
        assertEquals("4", lastHit().get("&ev"));
    }
}
