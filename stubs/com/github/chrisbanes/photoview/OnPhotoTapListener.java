// Stand-in for PhotoView's OnPhotoTapListener.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap on the photo. */
public interface OnPhotoTapListener {

	/**
	 * @param x where the tap fell across the photo, 0 at its left edge to 1 at its right
	 * @param y where the tap fell down the photo, 0 at its top to 1 at its bottom
	 */
	void onPhotoTap(ImageView view, float x, float y);
}
