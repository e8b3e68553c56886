/*
 * Receives Firebase instance ID token refreshes and hands each new token to native code, running
 * the call on the main activity's UI thread when that activity exists.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.bz.bige.BigeMain;
import com.bz.bige.bigeJNI;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Note the refresh on logcat without exposing the token
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Holds the latest token so the posted Runnable reads it; a refresh arriving before the
     * Runnable runs overwrites it.
     */
    String _token;
    private void sendRegistrationToServer(String token) {
        _token = token;
        if (BigeMain.bigeMain != null) {

            BigeMain.bigeMain.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bigeJNI.nativeSetGCMID(_token);
                }
            });
        } else {
            // With no main activity yet, the native call runs directly on the calling thread.
            bigeJNI.nativeSetGCMID(_token);
        }
    }
}
