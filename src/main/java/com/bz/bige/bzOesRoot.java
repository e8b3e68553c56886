package com.bz.bige;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

/**
 * Services that native code and the store kit ask of the device: HTTP, locale and a device id.
 */
public class bzOesRoot {
	static final String TAG = "bzOesRoot";
	private BigeMain mAppMain;

	public bzOesRoot(BigeMain appMain) {
		mAppMain = appMain;
	}

	/**
	 * POSTs body to url and returns the reply's text. A failure returns "fail:" and its reason.
	 */
	public String connectHttpServerAndReceiveStringViaPost(String url, String body, boolean isFormData) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (isFormData)
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				reply.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "post to " + url + " failed: " + e);
			return "fail:" + e;
		}
	}

	public String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Made once and kept in the app's preferences, so it stays the same across restarts.
	 */
	public String getUUID() {
		SharedPreferences prefs = mAppMain.getSharedPreferences("bzOesRoot", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
