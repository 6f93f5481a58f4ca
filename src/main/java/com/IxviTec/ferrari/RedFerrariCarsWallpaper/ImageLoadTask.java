/*
 * Reads one image asset into a drawable on a background thread. Back on the main thread, it stores
 * the drawable in the shared ThumbnailLoader cache and sets it on the view only if the view still
 * wants that path.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Decodes a thumbnail asset off the main thread, caches it, and shows it if the view still wants it. */
public final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String assetPath;
	private final Resources resources;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
		this.resources = imageView.getResources();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream in = resources.getAssets().open(assetPath)) {
			return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// A missing or unreadable asset gives null, which onPostExecute skips, so nothing is
			// cached or shown.
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null) {
			ThumbnailLoader.getInstance(imageView.getContext()).cache.put(assetPath, drawable);
			// The view's tag holds the path it wants now. A recycled view tagged for another photo
			// keeps its own image, though this decode is still cached.
			if (assetPath.equals(imageView.getTag())) {
				imageView.setImageDrawable(drawable);
			}
		}
	}
}
