/*
 * Robolectric tests for AppActivity's start-up and lifecycle. Creating the activity should hand
 * native code the roots, the archive dir, the version and every manager, register itself as
 * BigeMain.bigeMain and clear posted notifications. Start and stop should reach native code and
 * Tapjoy, and the idle timer should hold a single wake lock that follows pause and resume. The
 * native calls are read from ShadowBigeJNI's static log and the Tapjoy calls from Tapjoy.received;
 * both are cleared before each test.
 */
package com.bz.bige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import com.tapjoy.Tapjoy;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowBigeJNI;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void clearCalls() {
        ShadowBigeJNI.calls.clear();
        // Both logs are static, so each test starts with them empty.
        Tapjoy.received.clear();
    }

    @Test
    public void startHandsNativeTheRootsVersionAndManagers() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 is posted before the activity exists; the last assertion expects the
        // manager to be empty, so creating the activity clears it.
        nm.notify(7, new Notification.Builder(RuntimeEnvironment.getApplication()).setSmallIcon(android.R.drawable.sym_def_app_icon).build());

        // Only create() runs, so every native setup call checked below must happen in onCreate.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();

        // The joined log is the message of each assertion, so a failure prints every recorded
        // call.
        String calls = String.join("\n", ShadowBigeJNI.calls);
        assertTrue(calls, ShadowBigeJNI.calls.contains("bigeJNI.nativeSetOesRoot(" + activity.getOesRoot() + ")"));
        assertTrue(calls, ShadowBigeJNI.calls.contains("bigeJNI.nativeSetAndroidFile(" + BigeMain.androidFile + ")"));
        assertTrue(calls, ShadowBigeJNI.calls.contains("bigeJNI.nativeSetArchiveDir(" + activity.getFilesDir() + ")"));
        assertTrue(calls, ShadowBigeJNI.calls.contains("bigeJNI.nativeSetVersion(1008000)"));
        assertTrue(calls, ShadowBigeJNI.calls.contains("bigeJNI.nativeSetVersionString(1.0.8)"));
        assertTrue(calls, ShadowBigeJNI.calls.contains("bigeJNI.nativeSetStoreKitManager(" + BigeMain.mStoreKitManager + ")"));
        // Managers are matched by class name up to '@', because the default toString ends with an
        // identity hash that changes from run to run.
        for (String manager : new String[] {"Analytics(com.bz.bige.track.bzAnalytics@", "AdmobManager(com.bz.bige.bzAdmobManager@",
                "TapjoyManager(com.bz.bige.bzTapjoyManager@", "AdColony(com.bz.bige.bzAdColonyManager@", "UnityAdManager(com.bz.bige.bzUnityAdManager@"})
            assertTrue(manager, calls.contains("bigeJNI.nativeSet" + manager));
        assertSame(activity, BigeMain.bigeMain);
        // A second bzOesRoot on the same activity must give the same UUID, so the id is stable
        // rather than new for each instance.
        assertEquals(activity.getOesRoot().getUUID(), new bzOesRoot(activity).getUUID());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void lifecycleReachesNativeAndFollowsTheWakeLock() {
        // The controller is driven step by step instead of through setup(), so the test can pause
        // and resume it below.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        AppActivity activity = controller.get();
        assertTrue(ShadowBigeJNI.calls.contains("bigeJNI.nativeOnStart()"));
        assertTrue(Tapjoy.received.contains("onActivityStart"));
        activity.setIdleTimerDisabled(true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();

        // Pausing clears isRunning and releases the lock, and resuming takes the same lock object
        // back.
        controller.pause();
        assertFalse(activity.isRunning);
        assertFalse(lock.isHeld());
        controller.resume();
        assertTrue(activity.isRunning);
        assertTrue(lock.isHeld());

        controller.pause().stop();
        assertTrue(ShadowBigeJNI.calls.contains("bigeJNI.nativeOnStop()"));
        assertTrue(Tapjoy.received.contains("onActivityStop"));
        controller.destroy();
    }

    @Test
    public void idleTimerHoldsOneWakeLockUntilReleased() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        activity.setIdleTimerDisabled(true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // A repeated true creates no second lock; the latest wake lock is still the first one.
        activity.setIdleTimerDisabled(true);
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());

        activity.setIdleTimerDisabled(false);
        assertFalse(lock.isHeld());
    }

    @Test
    public void interruptedPermissionRequestIsIgnored() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Empty permission and result arrays are what Android delivers when a request is
        // interrupted, and the activity must not finish because of them.
        activity.onRequestPermissionsResult(BigeMain.REQUEST_READ_PHONE_STATE, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
    }
}
