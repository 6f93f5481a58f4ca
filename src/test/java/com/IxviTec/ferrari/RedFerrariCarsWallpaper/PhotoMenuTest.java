/*
 * Robolectric tests of a photo's long-press menu. JUnit builds a new instance per test, so each
 * test gets a freshly started gallery from the field. longPress opens a grid child's menu and
 * returns the newest dialog, and select also clicks one of its rows. Setting a wallpaper needs the
 * storage write permission under request code 2. It then copies the asset into a Pictures
 * subfolder and passes its MediaStore uri to a chooser. With no chooser app, the WallpaperService
 * shadow records the bytes set directly.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The long-press menu of a photo: set as wallpaper, and share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoMenuTest.WallpaperService.class)
public class PhotoMenuTest {
	/** The device's wallpaper service; Robolectric's own shadow of it does not load on SDK 35. */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * Static, so a test can read the bytes the app passed without holding the manager
		 * instance.
		 */
		static byte[] wallpaper;

		@Implementation
		protected int setStream(InputStream data) throws Exception {
			wallpaper = data.readAllBytes();
			return 1;
		}
	}

	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Row positions in the menu list, not item ids.
	 */
	static final int WALLPAPER_ITEM = 0;
	static final int SHARE_ITEM = 1;

	Gallery219759 gallery = GalleryTest.startGallery();

	AlertDialog longPress(int position) {
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
		// Runs whatever the long click posted to the main looper before the newest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void select(int position, int item) {
		// A null view is passed, with the row index as both the position and the id.
		longPress(position).getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File copied(String name) {
		// Where the copy of a photo is expected: an app folder under the public Pictures
		// directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Red Ferrari Cars Wallpaper/" + name);
	}

	static byte[] asset(String name) throws Exception {
		return RuntimeEnvironment.getApplication().getAssets().open(GalleryTest.FOLDER + name).readAllBytes();
	}

	@Test
	public void setsTheLongPressedPhotoAsWallpaper() throws Exception {
		AlertDialog menu = longPress(1);
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		ListAdapter items = menu.getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals("Set as wallpaper", ((MenuItem) items.getItem(WALLPAPER_ITEM)).getTitle().toString());
		assertEquals("Share", ((MenuItem) items.getItem(SHARE_ITEM)).getTitle().toString());
		// Both rows report item id 1, so they are told apart by position only.
		assertEquals(1, ((MenuItem) items.getItem(WALLPAPER_ITEM)).getItemId());
		assertEquals(1, ((MenuItem) items.getItem(SHARE_ITEM)).getItemId());

		menu.getListView().performItemClick(null, WALLPAPER_ITEM, WALLPAPER_ITEM);
		// Without the permission, choosing the row only requests it.
		assertEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// Drops anything started so far, so the next started activity is the one the grant leads
		// to.
		shadowOf(gallery).clearNextStartedActivities();
		// Granted in the shadow as well as reported in the callback, so a later permission check
		// also passes.
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The chooser wraps an ATTACH_DATA intent whose data is a MediaStore image uri.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		ContentValues row = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
		// The first MediaStore insert records the copy's path. Long-pressing child 1 copied
		// photo_2.jpg byte for byte.
		assertEquals(copied("wallpaper.jpg").getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(copied("wallpaper.jpg").toPath()));
	}

	@Test
	public void deniedOrCancelledSetsNothing() {
		select(0, WALLPAPER_ITEM);
		shadowOf(gallery).clearNextStartedActivities();
		// A denial and an empty result (the form a cancelled request takes) must both start
		// nothing and copy nothing.
		gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(copied("wallpaper.jpg").exists());
	}

	@Test
	public void secondCopyGetsANumber() {
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		select(0, WALLPAPER_ITEM);
		select(0, WALLPAPER_ITEM);
		// Copying the same photo twice names the second file wallpaper1.jpg.
		assertTrue(copied("wallpaper1.jpg").exists());
	}

	@Test
	public void rationaleDialogRequestsOnPositiveButton() {
		// When a rationale is due, choosing the row shows an explanation dialog and requests
		// nothing until its positive button is clicked.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		select(0, WALLPAPER_ITEM);
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void withNoChooserAppSetsItDirectlyAndSaysSoOnce() throws Exception {
		shadowOf(gallery.getApplication()).grantPermissions(WRITE);
		// With activity checking on, starting an intent that no app resolves throws, which stands
		// for a device without a chooser app.
		shadowOf(gallery.getApplication()).checkActivities(true);
		select(2, WALLPAPER_ITEM);
		// The third child's asset, photo_3.jpg, reaches WallpaperManager.setStream, which the
		// shadow records.
		assertArrayEquals(asset("photo_3.jpg"), WallpaperService.wallpaper);

		// Two change broadcasts must still show the toast only once.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsOnThePhotoBytes() throws Exception {
		// No permission is granted here, yet the share's stream uri must read back as photo_4.jpg.
		select(3, SHARE_ITEM);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream shared = gallery.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset("photo_4.jpg"), shared.readAllBytes());
		}
	}
}
