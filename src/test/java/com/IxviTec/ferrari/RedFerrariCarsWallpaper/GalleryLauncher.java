/*
 * Robolectric run that starts the gallery screen and waits until every laid-out thumbnail has its
 * image. It then draws the window's decor view into an ARGB bitmap and saves that bitmap as a PNG
 * under target, printing the absolute path.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in Robolectric and writes its screen to target/gallery.png (not part of the test run). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryLauncher {
	@Test
	public void start() throws Exception {
		Gallery219759 gallery = GalleryTest.startGallery();
		GalleryTest.awaitThumbnails(gallery.findViewById(R.id.recycler));
		View screen = gallery.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. A zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/gallery.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The quality of 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
