/*
 * Shows a grid of bundled photo assets and lets the user open one, or share it or set it as
 * wallpaper from a long-press context menu. onCreate sizes the grid columns from the screen and
 * wires up PhotoAdapter, whose view holders report taps to onPhotoClick and build the context menu
 * whose choices come back to onContextItemSelected. The wallpaper path first checks the
 * external-storage write permission, keeping the position in pendingPhotoPosition so
 * onRequestPermissionsResult can resume it. It then copies the asset into public Pictures storage
 * and offers a media-store URI to a "set as" chooser, or streams the asset straight into
 * WallpaperManager. wallpaperPending links a direct set to WallpaperSetReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery219759 extends AndromoActivity implements PhotoSelectListener {
	/**
	 * Static and never changed here; read both by the share branch of onContextItemSelected and by
	 * the view holders when deciding whether to attach a context menu.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Assigned once in the static initializer; it gates the wallpaper menu entry, the wallpaper
	 * branch of onContextItemSelected and all of setAsWallpaper.
	 */
	private static boolean wallpaperEnabled;
	private static AndromoActivity.AdsHelper adsHelper;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Set to 2 before a permission prompt so the rationale dialog's listener requests with the
	 * code that onRequestPermissionsResult matches.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position waiting on the permission result, because the result arrives later in a
	 * separate callback.
	 */
	private int pendingPhotoPosition;

	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it only in that case.
	 */
	int themeId = -1;

	private int selectedPosition = -1;
	/**
	 * True only between starting a direct WallpaperManager set and the next wallpaper-changed
	 * broadcast, so the success toast is shown only for sets started here.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * columnWidth and spanCount are derived from the display in onCreate; layoutType 1 selects the
	 * grid and 0 a single-column list.
	 */
	private int columnWidth = 0;
	private int spanCount = 0;
	private int layoutType = 1;

	public Gallery219759() {}

	static {
		// true ^ x equals !x, so wallpaper setting is enabled only when PremiumCheck.isActive()
		// returns false.
		wallpaperEnabled = true ^ PremiumCheck.isActive();
		adsHelper = new AndromoActivity.AdsHelper();
	}
    
	private Uri copyToPictures(int index, boolean copyWallpaper) {
		Uri imageUri = null;
		
		String filePath = getPhotoPath(index);
		if (filePath != "") {
			imageUri = Uri.parse(filePath);
			if (imageUri != null) {
				File destFile = null;
				String fileName = imageUri.getLastPathSegment();
				String extension;
				
				if (copyWallpaper) { 
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						extension = ".jpg";
					} else {
						// The extension keeps its leading dot, because uniqueFileUri joins it
						// directly to the base name.
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					} else {
						extension = fileName.substring(fileName.lastIndexOf("."));
					}
				}

				File picturesDir;
				// From API 8 the platform supplies the public Pictures directory; older releases
				// build the same location by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Red Ferrari Cars Wallpaper");
				}
				else {
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Red Ferrari Cars Wallpaper");
				}

				// The folder is created on first use so that the unique-name check and the copy
				// have a directory to work in.
				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}
				String retVal = picturesDir.getAbsolutePath();
				
				if (retVal != null) {
					retVal = uniqueFileUri(retVal, fileName, extension);
				}

				if (retVal != null) {
					destFile = new File(Uri.parse(retVal).getPath());			
				}
						
				if (destFile != null) {
					try {
						copyAsset(getResources().getAssets().openFd(filePath), destFile);
						// The scan request asks the media store to index the new file, which
						// setAsWallpaper then looks up by its path.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(retVal)));
					} catch(IOException e) {
						e.printStackTrace();
						// A partly written copy is removed so it does not take the name that the
						// next copy would get.
						destFile.delete();
					}
				}

				return retVal != null ? Uri.parse(retVal) : null;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String dir, String fileName, String extension) {
		String resultingFileName = fileName + extension;
		File tempFile = new File(dir, resultingFileName);
		int number = 0;

		while (tempFile.exists()) {
			number++;

			resultingFileName = fileName + number + extension;
			tempFile = new File(dir, resultingFileName);
		}

		return "file://" + dir + File.separator + resultingFileName;
	}

	/**
	 * Streams the asset into targetFile through an 8 KB buffer. Errors are logged and rethrown so
	 * the caller can delete the partial target.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buff = new byte[8192];
			int len;

			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		finally {
			// The input stream is closed before the output stream; the output close also flushes
			// the last buffered bytes to the file.
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a grid position to a path inside the assets folder by prefixing the gallery folder to
	 * the matching entry of the photo-files array. An empty entry yields "". The index must lie
	 * within that array, and its order has to match the index-files array the adapter displays.
	 */
	private String getPhotoPath(int index) {
		String[] photoFilenames = getResources().getStringArray(R.array.Gallery219759_photo_files);
		String photoFilePath = "";
			
		if (photoFilenames[index] != "") {
			photoFilePath = "Gallery219759/gallery_1040798_627311_219759/" + photoFilenames[index];
		} 
	
		return photoFilePath;
	}  

	/**
	 * On API 9 and later, or when WallpaperSupport.useSetAsChooser() allows it, the asset is
	 * copied to Pictures, found in or added to the media store, and offered to a "set as" chooser.
	 * On older releases it is streamed directly into WallpaperManager.
	 */
	private void setAsWallpaper(int position) {			
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useSetAsChooser()) {
				if (wallpaperEnabled) {
					String photoFilePath = getPhotoPath(position);
					if (photoFilePath != "") {
						Uri wallpaperUri = copyToPictures(position, wallpaperEnabled);
						File file = new File(wallpaperUri.getPath());
						String filePath = file.getAbsolutePath();
						// Looks up the media-store row whose DATA column equals the copy's
						// absolute path. The scan requested during the copy may not have finished
						// yet, so the next branch inserts the row itself.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
						Uri uri = null;
						
						if (cursor != null && cursor.moveToFirst()) {
							int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID ));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
						} 
						if (cursor != null) {
							cursor.close();
						}
						
						// If the row was neither found nor inserted, no chooser is shown.
						if (uri != null) {  
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app the user picks open the
							// media-store URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							try {
								startActivity(chooserIntent);
							} catch(ActivityNotFoundException ex) {
								if (WallpaperSupport.hasFallbackHandler()) {
									WallpaperSupport.handleFallback(this);
								} else {
									try {
										if (photoFilePath != "") {
											// Raised before setStream because the
											// wallpaper-changed broadcast that clears it can
											// arrive once the wallpaper changes.
											wallpaperPending = true;
											InputStream istr = getResources().getAssets().open(photoFilePath);
											WallpaperManager.getInstance(this).setStream(istr);
											istr.close();
										}
									} catch (IOException e) {
										// Cleared on failure so that a later, unrelated wallpaper
										// change does not produce a success toast.
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException e) { }
								}
							}
						}
					}					
				}
			} else {
				String photoFilePath = getPhotoPath(position);
				if (photoFilePath != "") {
					try {
						wallpaperPending = true;
						InputStream istr = getResources().getAssets().open(photoFilePath);
						WallpaperManager.getInstance(this).setStream(istr);
						istr.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}	
	
	@Override
	public final void onPhotoClick(int position) {
		try {
			Class<?> imageActivity = Class.forName("com.appmaker.ferrari.RedFerrariCarsWallpaper.Gallery219759_Content");
			Intent intent = new Intent(this, imageActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch(ClassNotFoundException e) { }
	}			
	@Override
	protected final boolean isMainActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}
				
	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery219759_activity_title);
	}

	@Override
	protected final boolean isAdsEnabled() {
		// The helper is asked with the key "none".
		return adsHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setupContentView() {
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void reloadAds() {
		super.reloadAds();
		// Loads the banner again into the same contentAdLayout container that onCreate fills.
		AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
            
	/**
	 * The item id carries the adapter position and the group id carries the action, as set in
	 * onCreateContextMenu: 1 for wallpaper and 3 for share. Group 2 is consumed without any
	 * action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int photoId = item.getItemId();

		if (photoId != -1) {
			switch(item.getGroupId()) {			
			case 1: // wallpaper
				if (wallpaperEnabled) {  
					// Request code 2 is the one that onRequestPermissionsResult routes back to
					// setAsWallpaper.
					permissionRequestCode = 2;
					pendingPhotoPosition = photoId;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When a rationale should be shown, only the dialog's OK button requests
						// the permission; Cancel just closes the dialog.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch(which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery219759.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;										
									}
								}									
							};								
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(message)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener)
								.create()
								.show();
							return true;
						}
					
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						return true;
					}

					// The permission is already granted, so the wallpaper is set immediately.
					setAsWallpaper(pendingPhotoPosition);
				}
			
				break;
			case 2:
				break;
			case 3: // share
				// The stream is a content URI from the app's asset file provider followed by the
				// asset path. The MIME type is fixed to image/jpeg whatever the file's extension
				// is.
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String shareFilename = getPhotoPath(photoId);
						if (shareFilename != "") {							
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.appmaker.ferrari.RedFerrariCarsWallpaper.provider.FileAssetProvider/" + shareFilename));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							// An empty asset path gives no chooser; control then reaches the break
							// and the method still returns true.
							shareIntent = null;
						}
					}
					
					if (shareIntent  != null) {
						startActivity(shareIntent);
						return true;
					}
				}
				
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		}
		
		return super.onContextItemSelected(item);
	}	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {                
		super.onCreate(savedInstanceState);

		// The receiver is registered before anything else, and onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (this.themeId == -1) {
			this.themeId = ContentIdResolver.resolve(this);
		}
		this.applyTheme();

		recyclerView = this.findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example: on a 1000×1800 display, min(333, 600) gives 333 and 1000/333 gives 3
			// columns. Because 1000/333.0 is about 3.003, a fourth column is added and the width
			// becomes 1000/4 = 250. On 1080×1920, 360 divides evenly, so there are 3 columns of
			// 360.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			if (spanCount < (double) display.getWidth() / columnWidth) {
				spanCount += 1;
			}
			columnWidth = display.getWidth() / spanCount;
			
			recyclerView.setHasFixedSize(true);
			switch(layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing between cells is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// The banner is loaded even when the layout has no recycler view.
		AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {       
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {        
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// An empty result array is treated like a denial, and then nothing happens.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingPhotoPosition);
			}
		}
		break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Serves the thumbnails listed in the index-files array as square cells of itemSize pixels.
	 * Each position it reports is used directly as an index into the photo-files array by the
	 * activity.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		int photoArrayResId;
		private PhotoSelectListener clickListener = null;
		private ThumbnailLoader thumbnailLoader = null;
		private int itemSize;
	
		public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectListener listener)
		{
			photoArrayResId = R.array.Gallery219759_photo_index_files;
			inflater = LayoutInflater.from(context);
			thumbnailLoader = ThumbnailLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayResId);
			itemSize = thumbnailSize;
			clickListener = listener;
		}
	
		public final int getItemCount(){
			return photoFiles.length;
		}
	
	
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					String sAssetPath = "Gallery219759/gallery_1040798_627311_219759/" + photoFiles[position];
					ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, sAssetPath);
					// The tag records which asset path the view is waiting for. It is cleared when
					// the loader returns a drawable straight away.
					thumbnailHolder.thumbnail.setTag(sAssetPath);
					BitmapDrawable drawable = thumbnailLoader.loadDrawable(sAssetPath, task);
					if (drawable != null) {
						thumbnailHolder.thumbnail.setImageDrawable(drawable);
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view, itemSize, clickListener);
		}
        
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoSelectListener listener;
        
			public ThumbnailViewHolder(View itemView, int size, PhotoSelectListener listener) {
				super(itemView);
				this.listener = listener;            	

				itemView.setOnClickListener(this);            	
				// The context menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// The size is applied as fixed width and height, which makes each thumbnail
					// square at the computed column width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}
        
			public final void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
					// being laid out. That value reaches onPhotoClick unchanged.
					int position = this.getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}
        
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// A -1 position becomes the menu item id, and onContextItemSelected passes that id
				// to super instead of acting on it.
				int position = this.getAdapterPosition();
            	
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Being an inner class, it reads and clears the activity's wallpaperPending. It shows the
	 * success toast only when a direct set from this activity is outstanding.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
