/*
 * Robolectric tests for the activity's Play Games bridge: sign-in and sign-out, leaderboard
 * scores, achievement steps, the player id, and the handling of connection failures and sign-in
 * results. The @Before method sets up a resumed AppActivity and clears the JNI call log, so each
 * expected list of processGameCenterAuth calls holds only the calls a test makes. Results of shown
 * screens are read back from the intents that the activity starts for a result.
 */
package com.bz.bige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.valberex.tower.defense.mg.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowBigeJNI;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * The request code the activity is expected to use for a sign-in resolution; results are fed
     * back to onActivityResult with the same code.
     */
    static final int RC_SIGN_IN = 9001;
    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        ShadowBigeJNI.calls.clear();
    }

    /**
     * Each failure carries error code 4 and its own PendingIntent; different request codes give
     * distinct PendingIntents, so the resolutions can be compared by identity.
     */
    ConnectionResult failure(int requestCode) {
        return new ConnectionResult(4, PendingIntent.getActivity(activity, requestCode, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE));
    }

    IntentSender lastResolution() {
        return shadowOf(activity).getLastIntentSenderRequest().intentSender;
    }

    @Test
    public void signInAndOutReachNative() {
        activity.gcSignIn();
        assertTrue(activity.isSignedIn());
        activity.gcSignOut();
        assertFalse(activity.isSignedIn());
        // Sign-in reports 0 to native and sign-out reports 1, in that order.
        assertEquals("[bigeJNI.processGameCenterAuth(0), bigeJNI.processGameCenterAuth(1)]", ShadowBigeJNI.calls.toString());

        // A full stop and restart of the activity must not sign the player back in.
        controller.pause().stop().restart().start().resume();
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void reportedScoreShowsOnItsBoard() {
        // A score reported before sign-in is not kept, so the board opened after sign-in has no
        // extra for it.
        activity.gcReportScore(1200, "board_a");
        activity.gcSignIn();
        activity.gcShowLeaderboard("board_a");
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra("board_a"));

        // The board keeps the highest score: 1500 and then 900 leave 1500.
        activity.gcReportScore(1500, "board_a");
        activity.gcReportScore(900, "board_a");
        activity.gcShowLeaderboard("board_a");
        assertEquals(1500, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("board_a", 0));
        // An empty board id opens the view of all leaderboards, which still carries board_a's
        // score.
        activity.gcShowLeaderboard("");
        Intent all = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", all.getAction());
        assertEquals(1500, all.getLongExtra("board_a", 0));
    }

    @Test
    public void achievementStepsUnlockAtOneHundred() {
        activity.gcSignIn();
        // 99.7 shows as 99 steps, cut down rather than rounded, and the achievement unlocks only
        // at 100.
        activity.gcSubmitAchievement("ach_waves", 99.7);
        activity.gcShowAchievement();
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(99, shown.getBundleExtra("steps").getInt("ach_waves"));
        assertFalse(shown.getStringArrayListExtra("unlocked").contains("ach_waves"));

        activity.gcSubmitAchievement("ach_waves", 100);
        activity.gcShowAchievement();
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayListExtra("unlocked").contains("ach_waves"));
    }

    @Test
    public void playerIdOnlyWhileSignedIn() {
        // The id is null before sign-in and stays the same across later calls.
        assertNull(activity.gcGetPlayerId());
        activity.gcSignIn();
        String id = activity.gcGetPlayerId();
        assertNotNull(id);
        assertEquals(id, activity.gcGetPlayerId());
    }

    @Test
    public void connectionFailureResolvesOnceUntilSignIn() {
        // The first failure reports auth state 1 to native and starts its resolution with
        // RC_SIGN_IN.
        activity.onConnectionFailed(failure(1));
        assertEquals("[bigeJNI.processGameCenterAuth(1)]", ShadowBigeJNI.calls.toString());
        IntentSender first = lastResolution();
        assertEquals(RC_SIGN_IN, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // While a resolution is pending, later failures start nothing new, even after a cancelled
        // result; only a sign-in lets failure 4 start a fresh resolution.
        activity.onConnectionFailed(failure(2));
        assertSame(first, lastResolution());
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        activity.onConnectionFailed(failure(3));
        assertSame(first, lastResolution());

        activity.gcSignIn();
        activity.onConnectionFailed(failure(4));
        assertTrue(first != lastResolution());
    }

    @Test
    public void signInResultIsRoutedPastTheStoreKit() {
        // The store kit manager exists here, so the test shows that RC_SIGN_IN results still reach
        // the sign-in handling. A cancelled result shows the sign_in_other_error dialog; an OK
        // result signs in and reports 0.
        assertNotNull(BigeMain.mStoreKitManager);
        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.sign_in_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        activity.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
        assertTrue(activity.isSignedIn());
        assertEquals("[bigeJNI.processGameCenterAuth(0)]", ShadowBigeJNI.calls.toString());
    }
}
