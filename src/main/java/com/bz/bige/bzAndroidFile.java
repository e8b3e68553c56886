package com.bz.bige;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Native code's access to the app's assets and files.
 */
public class bzAndroidFile {
	AssetManager assetManager;
	Context context;
	boolean useExtensionApk;

	public bzAndroidFile(AssetManager assetManager, Context context, boolean useExtensionApk) {
		this.assetManager = assetManager;
		this.context = context;
		this.useExtensionApk = useExtensionApk;
	}
}
