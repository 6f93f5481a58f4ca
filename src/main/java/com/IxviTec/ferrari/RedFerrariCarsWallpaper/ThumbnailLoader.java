package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** One shared in-memory cache of thumbnails, keyed by asset path. */
public final class ThumbnailLoader {
	private static ThumbnailLoader instance;
	/**
	 * LruCache counts entries by default, so at most 64 thumbnails stay, whatever their size.
	 */
	final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);

	/**
	 * Synchronized so two threads cannot create two instances; the context is not used.
	 */
	public static synchronized ThumbnailLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		return instance;
	}

	/** Returns the cached thumbnail, or starts the task and returns null. */
	public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null) {
			// Only a miss starts the task, and an AsyncTask runs once, so pass a fresh one per
			// call; a null task works only on a hit.
			task.executeOnExecutor(ImageLoadTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}
}
