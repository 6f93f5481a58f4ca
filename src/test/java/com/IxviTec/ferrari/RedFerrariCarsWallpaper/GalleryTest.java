/*
 * Robolectric tests of the gallery grid and of the photo screen it opens. startGallery creates and
 * resumes the grid activity. awaitThumbnails runs the main looper until background decodes reach
 * the views. asset decodes a file from the folder the app reads, so the tests can compare bitmaps
 * pixel for pixel. Further tests check column counts at several screen sizes, and check that a
 * decode for one path is cached but kept off a view now tagged for another path.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.appmaker.ferrari.RedFerrariCarsWallpaper.Gallery219759_Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	static final String FOLDER = "Gallery219759/gallery_1040798_627311_219759/";

	static Gallery219759 startGallery() {
		return Robolectric.buildActivity(Gallery219759.class).setup().get();
	}

	/** Runs the main looper until the background thumbnail loads have reached every view. */
	static void awaitThumbnails(RecyclerView grid) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds. If images are still missing after that,
		// it returns anyway and the caller's asserts fail.
		for (int tries = 0; tries < 500; tries++) {
			// Idling runs the posted onPostExecute calls. The decodes run on executor threads,
			// which is why the loop also sleeps.
			shadowOf(Looper.getMainLooper()).idle();
			boolean loaded = true;
			for (int i = 0; i < grid.getChildCount(); i++) {
				// Only children laid out now are checked, and &= keeps loaded false once any of
				// them lacks a drawable.
				loaded &= ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
			}
			if (loaded) {
				return;
			}
			Thread.sleep(10);
		}
	}

	static Bitmap asset(String name) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name));
	}

	@Test
	public void showsTheThumbnailGrid() throws Exception {
		Gallery219759 gallery = startGallery();
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		awaitThumbnails(grid);

		assertEquals("Wallpapers", gallery.getTitle().toString());
		assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
		String[] thumbs = gallery.getResources().getStringArray(R.array.Gallery219759_photo_index_files);
		// Every thumbnail must be a laid-out child, so the whole set fits on the default screen.
		assertEquals(thumbs.length, grid.getChildCount());
		for (int i = 0; i < thumbs.length; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(asset(thumbs[i])));
		}
		// Robolectric's default screen is 320 x 470 px: a 106 px third gives 3.02, so 4 columns.
		assertEquals(4, grid.getNumColumns());
		// Children 0 and 3 share a top edge, so the fourth item sits on the first row.
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
	}

	@Test
	public void tapOpensThatPhoto() throws Exception {
		Gallery219759 gallery = startGallery();
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery219759_Content.class.getName(), intent.getComponent().getClassName());
		// Tapping child 1 must pass index 1, which the content screen maps to the second file,
		// photo_2.jpg.
		assertEquals(1, intent.getIntExtra("index_position", -1));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Gallery219759_Content content = Robolectric.buildActivity(Gallery219759_Content.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(asset("photo_2.jpg")));
		assertFalse(shown.sameAs(asset("photo_1.jpg")));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void columnsFillThePortraitWidth() {
		// 360 dp at xxhdpi is 1080 px wide.
		assertEquals(3, ((RecyclerView) startGallery().findViewById(R.id.recycler)).getNumColumns());
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-xxhdpi")
	public void landscapeAddsAColumnForTheRemainder() {
		// 640 dp at xxhdpi is 1920 px wide.
		assertEquals(6, ((RecyclerView) startGallery().findViewById(R.id.recycler)).getNumColumns());
	}

	@Test
	public void recycledViewKeepsItsNewImage() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ThumbnailLoader loader = ThumbnailLoader.getInstance(view.getContext());
		String first = FOLDER + "photo_1.jpg";
		// The view is tagged for photo_2 while the task loads photo_1, as when a recycled view has
		// moved on to another item.
		view.setTag(FOLDER + "photo_2.jpg");
		// Nothing is cached yet, so loadDrawable starts the task and returns null.
		assertNull(loader.loadDrawable(first, new ImageLoadTask(view, first)));
		// Sleeps, then idles, until onPostExecute has put photo_1 into the shared cache, for at
		// most 500 rounds.
		for (int tries = 0; tries < 500 && loader.cache.get(first) == null; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A cache hit returns without starting a task, so null is accepted as the task here.
		assertTrue(loader.loadDrawable(first, null) != null);
		// Because the tag did not match, the decoded image stayed off the view.
		assertNull(view.getDrawable());
	}
}
