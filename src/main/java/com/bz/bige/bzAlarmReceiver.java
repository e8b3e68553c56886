/*
 * Turns a scheduled broadcast into a notification when the game is not in front. It reads the push
 * id, title, message, icon resource ids and target activity class name from the intent extras. It
 * returns without notifying if the class cannot be loaded or if BigeMain reports the game is
 * running. Otherwise it posts an auto-cancelling, maximum-priority notification with default
 * lights and sound that opens the target activity when tapped. The notification uses push_id, so a
 * repeated id replaces the earlier one.
 */
package com.bz.bige;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

public class bzAlarmReceiver extends BroadcastReceiver {
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {

		int id = intent.getIntExtra("push_id", -1);
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		
		String actionMsg = intent.getStringExtra("actionMsg");
		final int noti_icon = intent.getIntExtra("noti_icon", -1);
		final int app_icon = intent.getIntExtra("app_icon", -1);
		
		String className = intent.getStringExtra("class_name");
		
		Class<?> toActivity = null;
		try {
			// The class name arrives as a string extra and is resolved at run time. A lookup
			// failure is printed and leads to the null check below.
			toActivity = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if( toActivity == null ) {
			return;
		}

		
		// main activity가 isRunning이면
		if( BigeMain.bigeMain != null && BigeMain.bigeMain.isRunning ) {
			// The game is in front between onResume and onPause, so no notification is posted.
			return;
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent resultIntent = new Intent(context, toActivity);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, updated each time.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);

		// The icon extras default to -1 when absent, and the large icon is decoded from the
		// app_icon resource.
		builder.setContentTitle(title).setContentText(msg)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), app_icon)).setSmallIcon(noti_icon)
				.setTicker(title).setWhen(System.currentTimeMillis())
				.setAutoCancel(true).setContentIntent(resultPendingIntent)
				.setPriority(Notification.PRIORITY_MAX)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

		Notification notification = builder.build();
		// A later alarm with the same push_id updates this notification rather than adding one.
		nm.notify(id, notification);
	}
}
