package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.app.Activity;
import android.content.Intent;

/** How a photo is set as wallpaper: through the Set As chooser, with no other handler set up. */
public final class WallpaperSupport {
	public static boolean useSetAsChooser() {
		// Always true.
		return true;
	}

	public static boolean hasFallbackHandler() {
		// Always false.
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void handleFallback(Activity activity) {
		// Opens the system picker; no photo goes with the intent.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
