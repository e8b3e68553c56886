/*
 * Robolectric tests for the alarm receiver and for the Firebase token service. The alarm should
 * post a notification only while the game activity is not running, and it should post nothing for
 * a class name that cannot be resolved. A token refresh should reach native code through bigeJNI,
 * going through the main looper when the activity is up. The @Before method clears
 * BigeMain.bigeMain and the recorded JNI calls, so each test starts with no game running and an
 * empty call log.
 */
package com.bz.bige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MyFirebaseInstanceIDService;
import org.cocos2dx.cpp.ShadowBigeJNI;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    Application app;
    ShadowNotificationManager notifications;

    @Before
    public void gameNotRunning() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Static fields can keep state from an earlier test, such as a created activity, so the
        // static is reset here and the call log is emptied.
        BigeMain.bigeMain = null;
        ShadowBigeJNI.calls.clear();
    }

    /**
     * The alarm uses push id 3, and idling the main looper runs the queued broadcast, so the
     * receiver has finished before the caller asserts.
     */
    void alarm(String className) {
        app.sendBroadcast(new Intent(app, bzAlarmReceiver.class).putExtra("push_id", 3).putExtra("title", "Energy full")
                .putExtra("msg", "Come back and play").putExtra("class_name", className)
                .putExtra("noti_icon", android.R.drawable.stat_notify_chat).putExtra("app_icon", android.R.drawable.sym_def_app_icon));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmPostsTheNotificationOnlyWhileTheGameIsNotRunning() {
        alarm(AppActivity.class.getName());
        // The notification is looked up by the push_id sent in the alarm, 3.
        Notification posted = notifications.getNotification(3);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.extras.getString(Notification.EXTRA_TEXT));

        // setup() brings the activity to resumed, so the game now counts as running. A size of 0
        // after the second alarm means no new notification was posted, and also that starting the
        // activity removed the one posted before.
        Robolectric.buildActivity(AppActivity.class).setup();
        alarm(AppActivity.class.getName());
        assertEquals(0, notifications.size());
    }

    @Test
    public void alarmForAnUnknownClassPostsNothing() {
        alarm("com.bz.bige.NoSuchActivity");
        assertEquals(0, notifications.size());
    }

    @Test
    public void tokenRefreshReachesNative() {
        // ShadowBigeJNI records each call as the method name followed by its argument in
        // parentheses.
        String expected = "bigeJNI.nativeSetGCMID(" + FirebaseInstanceId.getInstance().getToken() + ")";
        // With no activity running, the refreshed token is recorded at once and is the only entry
        // in the log.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals("[" + expected + "]", ShadowBigeJNI.calls.toString());
    }

    @Test
    public void tokenRefreshWhileRunningGoesThroughTheUiThread() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowBigeJNI.calls.clear();
        // onTokenRefresh runs on a separate thread. After join the call is still missing, so it
        // was posted to the main looper, and it only appears once idle() runs that looper.
        Thread worker = new Thread(() -> new MyFirebaseInstanceIDService().onTokenRefresh());
        worker.start();
        worker.join();
        assertFalse(ShadowBigeJNI.calls.toString().contains("nativeSetGCMID"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowBigeJNI.calls.toString().contains("nativeSetGCMID"));
    }
}
