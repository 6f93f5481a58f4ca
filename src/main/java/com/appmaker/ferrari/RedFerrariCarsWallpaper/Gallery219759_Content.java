/*
 * Screen that shows one full-size photo. It looks up the file name at the intent's index_position
 * in the photo_files array and decodes that asset from the gallery folder into the photo view.
 */
package com.appmaker.ferrari.RedFerrariCarsWallpaper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.IxviTec.ferrari.RedFerrariCarsWallpaper.R;

import java.io.IOException;
import java.io.InputStream;

/** Shows the photo at the intent's index_position. */
public class Gallery219759_Content extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content);
		setTitle(R.string.Gallery219759_activity_title);

		// Without the extra, index 0 (the first photo) is shown. An index past the array's end
		// throws.
		int position = getIntent().getIntExtra("index_position", 0);
		String photoFile = getResources().getStringArray(R.array.Gallery219759_photo_files)[position];
		try (InputStream in = getAssets().open("Gallery219759/gallery_1040798_627311_219759/" + photoFile)) {
			((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, photoFile));
		} catch (IOException e) {
			// A failed read is only logged, and the photo view stays empty.
			e.printStackTrace();
		}
	}
}
