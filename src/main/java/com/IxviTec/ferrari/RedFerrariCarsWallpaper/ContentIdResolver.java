package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ContentIdResolver {
	/** The theme that the manifest gives this screen, or its application's. */
	public static int resolve(Context context) {
		// Needs this context's class to be an activity declared in the manifest.
		try {
			return context.getPackageManager().getActivityInfo(new ComponentName(context, context.getClass()), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			// An undeclared activity gets theme 0.
			return 0;
		}
	}
}
