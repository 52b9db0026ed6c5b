package com.igaworks.adpopcorn.cores.popicon;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class APLayoutInfo {

	/**
	 * Layout params that put the popicon at (left, top) in its frame, with right and bottom
	 * margins.
	 */
	public FrameLayout.LayoutParams setPopicornPosition(int left, int top, int right, int bottom) {
		// WRAP_CONTENT keeps the icon at its own size, so the margins alone decide where it sits.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		return params;
	}
}
