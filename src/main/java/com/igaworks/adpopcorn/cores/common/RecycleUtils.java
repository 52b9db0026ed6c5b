package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;

/**
 * Frees a closing screen's images: ApOfferwallActivity.onDestroy calls it on the decor view.
 */
public class RecycleUtils {

	/**
	 * Unbinds the background and image drawables of root and of every view below it, recycles
	 * their bitmaps, and empties the view groups. Bitmaps still held by the list image cache are
	 * not recycled, since the next offerwall shows them again.
	 */
	public static void recursiveRecycle(View root) {
		if(root == null)
			return;

		Drawable background = root.getBackground();
		// The background is detached before its bitmap is recycled, so the view never draws a
		// recycled bitmap.
		root.setBackgroundDrawable(null);
		recycle(background);

		if(root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are freed before removeAllViews, because after the removal getChildAt finds
			// nothing.
			for(int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));

			// An AdapterView does not allow removeAllViews.
			if(!(root instanceof AdapterView))
				group.removeAllViews();
		}

		if(root instanceof ImageView) {
			Drawable image = ((ImageView) root).getDrawable();
			((ImageView) root).setImageDrawable(null);
			recycle(image);
		}
	}

	private static void recycle(Drawable d) {
		if(d == null)
			return;
		// Clearing the callback drops the drawable's link back to its view.
		d.setCallback(null);
		if(d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			// containsValue compares against every cached bitmap. A bitmap still in the cache must
			// survive, because the next offerwall draws it again.
			if(bitmap != null && !APListImageDownloader.mImageCache.containsValue(bitmap))
				bitmap.recycle();
		}
	}
}
