/*
 * Callback that takes the grid position of a tapped photo.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

public interface PhotoSelectListener {
	void onPhotoClick(int position);
}
