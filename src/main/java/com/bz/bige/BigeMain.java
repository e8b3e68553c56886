/*
 * Main game activity that prepares the native engine and drives it through the Android lifecycle.
 * onCreate registers the activity in the static bigeMain. It then sets up the window and
 * orientation and gives native code a bzOesRoot, a bzAndroidFile over the assets, the files
 * directory path and the package version. isRunning is true from onCreate or onResume until
 * onPause, and bzAlarmReceiver reads it to skip notifications while the game is in front. The
 * lifecycle callbacks clear notifications, keep an optional screen wake lock and pass start, stop
 * and destroy to the store-kit manager and analytics when they exist. They also queue
 * nativeOnStart and nativeOnStop on the GL thread.
 */
package com.bz.bige;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bz.bige.track.bzAnalytics;

import java.io.File;

public class BigeMain extends BigeActivity 
{
	/**
	 * Shared GL view whose queueEvent runs native calls on the render thread. BigeActivity's auth
	 * reports also go through it, and here it is checked for null before use.
	 */
	static protected GLSurfaceView glView = null;
	static AssetManager assetManager = null;
	/**
	 * Read in onCreate, so a subclass must change it before calling super.onCreate.
	 */
	protected int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	static protected bzAndroidFile androidFile = null;
	
	
	
	private PowerManager.WakeLock mWakeLock = null;
	private bzOesRoot mOesRoot = null;

	// =================================================================
	// values related to Push Notification
	static public String app_name = "";
	/**
	 * -1 means no icon resource has been set.
	 */
	static public int app_icon_id = -1;
    static public int noti_icon_id = -1;
    static public String mainActivityClassName;

    static public BigeMain bigeMain = null;
    static public bzStoreKitManager mStoreKitManager = null;

    /**
     * When true, this activity passes no lifecycle calls or activity results to mStoreKitManager.
     */
    static public boolean isUseStoreKitActivity = false;

    // manager instances
    protected bzAnalytics mAnalytics = null;
    
    /**
     * Passed to bzAndroidFile in initAndroidFile, so it must be set before onCreate runs.
     */
    protected boolean useExtensionApk = false;
    public boolean isRunning = false;

    static final public int REQUEST_READ_PHONE_STATE = 1;

	public BigeMain() {
    }
    
    /**
     * Writes the static field, so the value is shared by every instance.
     */
    public void setMainActiviryClass(Class<?> cls) {
    	this.mainActivityClassName = cls.getName();
    }
    
    public bzOesRoot getOesRoot() {
    	return mOesRoot;
    }
    
    /**
     * Native code keeps the file object, so it is replaced on every onCreate.
     */
    protected void initAndroidFile(final AssetManager mgr) {
    	androidFile = new bzAndroidFile(mgr, getApplicationContext(), this.useExtensionApk);
    	bigeJNI.nativeSetAndroidFile(androidFile);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	bigeMain = this;
    	isRunning = true;

    	// Both window requests come before super.onCreate, because requestWindowFeature fails once
    	// content has been added.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        super.onCreate(savedInstanceState);
        
        // The sensor-landscape constant exists from API 9, so older devices keep their default
        // orientation.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
        	setRequestedOrientation(requestedOrientation);
        }
        
        assetManager = this.getAssets();

		mOesRoot = new bzOesRoot(this);
        bigeJNI.nativeSetOesRoot(mOesRoot);
        initAndroidFile(assetManager);

        File archiveDir = this.getApplicationContext().getFilesDir();
        // Same path as archiveDir. If creating it fails, that is only logged and the path is still
        // passed to native.
        File nativeDir = new File(archiveDir.toString());
        if(!nativeDir.exists()) {
            if(!nativeDir.mkdirs())
                Log.e("BigeMain", "create " + archiveDir.toString() + " fail!");
        }
		bigeJNI.nativeSetArchiveDir(archiveDir.toString() );
		
		try {
	           PackageManager pm = this.getPackageManager();
	           String pk = this.getPackageName();
	           PackageInfo pi = pm.getPackageInfo(pk, 0);
	           
	           // versionCode is sent as a decimal string, for example 12 becomes "12".
	           bigeJNI.nativeSetVersion(""+pi.versionCode);
	           bigeJNI.nativeSetVersionString(pi.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("ERROR", "e=" + e.toString());
			}
		
		   // get handler to the system notification service
		  NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		  // close all notification - don't process on notification window 
		  notiManager.cancelAll();
		  
    }

    /**
     * true creates and acquires a bright-screen lock once, and further true calls do nothing.
     * false releases it if held and drops it, so the next true creates a new lock.
     */
    public void setIdleTimerDisabled(boolean bDisabled)
    {
    	if (bDisabled)
    	{
    		if( mWakeLock == null) 
    		{
	    		Context context = getApplicationContext();
		    	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		    	mWakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK , "wakelock");
		    	mWakeLock.acquire();
    		}
    		
    	}
    	else 
    	{
    		if(mWakeLock != null)
    		{
    			if(mWakeLock.isHeld())
	    			mWakeLock.release();
	        	mWakeLock = null;
    		}
    	}
    }
    
    @Override
    protected void onUserLeaveHint(){
        try {
        	// Any exception thrown by release is logged and ignored.
        	mWakeLock.release();
        } catch (Exception e) {
        	Log.e("Exception in on menu", "exception on menu");
        }
            super.onUserLeaveHint();
    }
    

    @Override
	protected void onPause() {
    	Log.i("BigeMain", "onPause()");
    	isRunning = false;
		super.onPause();
		
		// The lock object is kept after release so that onResume can acquire it again.
		if ( mWakeLock != null) {
			if(mWakeLock.isHeld())
				mWakeLock.release();
	    }

		
	}

    @Override
	protected void onResume() {
		Log.i("BigeMain", "onResume()");
		isRunning = true;
		super.onResume();
		
		// get handler to the system notification service
		  NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		  // close all notification - don't process on notification window 
		  notiManager.cancelAll();
		  
		if ( mWakeLock != null )
			mWakeLock.acquire();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	
    	// Outside store-kit-activity mode, results go to the store-kit manager first and stop if
    	// it consumes them. Without a manager they go straight to BigeActivity's sign-in handling.
    	// In every other case they reach super below.
    	if( !isUseStoreKitActivity ) {
	    	if( mStoreKitManager != null ) {
	    		if( mStoreKitManager.onActivityResult(requestCode, resultCode, intent) ) {
	    			return;
	    		}
	    	}
	    	else {
	    		super.onActivityResult(requestCode, resultCode, intent);
	    		return;
	    	}
    	}
    	
		super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onStart() {
    	Log.i("BigeMain", "onStart()");
    	
    	// The store-kit manager is started before super.onStart and analytics after it, and the
    	// order is reversed in onStop.
    	if( !isUseStoreKitActivity && mStoreKitManager != null )
    		mStoreKitManager.onStart();
    	    	
    	super.onStart();
    	
    	if( mAnalytics != null )
    		mAnalytics.onStart();
    	
    	if( glView != null ) {
    		// Native start runs on the GL thread, not on the UI thread.
    		glView.queueEvent(new Runnable() {
    			@Override
    			public void run() {
    				bigeJNI.nativeOnStart();
    			}
    		});
    	}    	
    }
    
    @Override
    protected void onRestart() {
    	Log.i("BigeMain", "onRestart()");
    	super.onRestart();
    }
    
    @Override
    protected void onStop() {
    	Log.i("BigeMain", "onStop()");
    	
    	if( !isUseStoreKitActivity && mStoreKitManager != null )
    		mStoreKitManager.onStop();
    	    	
    	super.onStop();
    	
    	if( mAnalytics != null )
    		mAnalytics.onStop();
    	
    	if( glView != null ) {
    		glView.queueEvent(new Runnable() {
    			@Override
    			public void run() {
    				bigeJNI.nativeOnStop();
    			}
    		});
    	}    	
    }

    @Override
    public void onDestroy() {

    	Log.i("BigeMain", "onDestroy()");

    	if( !isUseStoreKitActivity && mStoreKitManager != null )
    		mStoreKitManager.onDestroy();

    	
    	// The lock is released before destroy so it is not left held after the activity is gone.
    	if( mWakeLock != null && mWakeLock.isHeld() ) {
			mWakeLock.release();        		
    	}
    	
        super.onDestroy();
    }
    
	@SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
    	if( requestCode == REQUEST_READ_PHONE_STATE ) {
    		if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
    			return;
    		}
    		else {
    			return;
    		}
    	}
    }

    /**
     * Ends the activity and then the process with status 0, whatever statusCode is.
     */
    public void ExitGame(final int statusCode) {
    	finish();
    	System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void clickBackButton()
    {
    	
    }
}
