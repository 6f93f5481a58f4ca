/*
 * Gives every grid item the same space on all four sides, converted once from dp to pixels by the
 * screen density.
 */
package com.IxviTec.ferrari.RedFerrariCarsWallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	public GridSpacingDecoration(Context context, float spacingDp) {
		// Rounded to whole pixels: 4 dp at density 3 gives 12 px, and at density 1.5 gives 6 px.
		spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
