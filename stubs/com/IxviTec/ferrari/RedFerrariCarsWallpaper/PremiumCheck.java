/* Stand-in for the billing service: it always answers unpaid. */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

public final class PremiumCheck {
	public static boolean isActive() {
		return false;
	}
}
