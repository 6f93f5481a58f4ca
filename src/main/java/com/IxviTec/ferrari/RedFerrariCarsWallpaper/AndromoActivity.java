/*
 * Base for the app's screens. Its onCreate builds the view through the subclass's
 * setupContentView, then sets the subclass's title, then calls reloadAds only when isAdsEnabled is
 * true. reloadAds does nothing unless a subclass overrides it. AdsHelper counts every network name
 * except "none" as enabled, null included.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class AndromoActivity extends Activity {
	protected abstract boolean isMainActivity();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	protected abstract boolean isAdsEnabled();

	protected abstract void setupContentView();

	public void reloadAds() {}

	protected void applyTheme() {
		setTheme(ContentIdResolver.resolve(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView();
		setTitle(getActivityTitle());
		if (isAdsEnabled()) {
			reloadAds();
		}
	}

	public static final class AdsHelper {
		public boolean isEnabled(Context context, String network) {
			return !"none".equals(network);
		}
	}
}
