/* Stand-in for the ad service: it serves no ad and hides the ad layout. */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {
	public static void load(Activity activity, LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}
}
