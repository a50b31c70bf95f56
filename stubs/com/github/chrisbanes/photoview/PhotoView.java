// Stand-in for PhotoView's PhotoView: an ImageView that reports taps on its photo (no zooming here).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** Shows the photo fitted to the view; a tap on the photo calls the OnPhotoTapListener. */
public class PhotoView extends ImageView {

	private final GestureDetector gestureDetector;
	private OnPhotoTapListener onPhotoTapListener;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return tap(e.getX(), e.getY());
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		onPhotoTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private boolean tap(float x, float y) {
		if (onPhotoTapListener == null || getDrawable() == null) {
			return false;
		}
		RectF photo = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		getImageMatrix().mapRect(photo);
		photo.offset(getPaddingLeft(), getPaddingTop());
		// A tap outside the photo is dropped here, whereas PhotoView hands it to an
		// OnOutsidePhotoTapListener, which this stub lacks.
		if (!photo.contains(x, y)) {
			return false;
		}
		onPhotoTapListener.onPhotoTap(this, (x - photo.left) / photo.width(), (y - photo.top) / photo.height());
		return true;
	}
}
