package com.belraria.framework.ui.view.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable WebImageView: pinch to zoom (1x to 4x), drag to pan while zoomed, double tap to zoom in
 * to 2x or back out. A single tap still reaches the click listener.
 */
public class TouchableImageView extends WebImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	/** Scale relative to the picture as the original scale type shows it. */
	private float mScale = 1f;
	/** The scale type set from outside, restored when zoomed back out. */
	private ScaleType mBaseScaleType;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mScale > 1f) {
					resetZoom();
				} else {
					zoom(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1f) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != ScaleType.MATRIX) {
			mBaseScaleType = scaleType;
			mScale = 1f;
		}
		super.setScaleType(scaleType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Multiplies the zoom by factor around (focusX, focusY), kept between 1x and MAX_SCALE.
	 */
	public void zoom(float factor, float focusX, float focusY) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		if (newScale == 1f) {
			resetZoom();
			return;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// Start from the picture as the current scale type lays it out.
			if (getScaleType() == ScaleType.FIT_XY) {
				mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
						new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
			} else {
				mMatrix.set(getImageMatrix());
			}
			super.setScaleType(ScaleType.MATRIX);
		}
		mMatrix.postScale(newScale / mScale, newScale / mScale, focusX, focusY);
		mScale = newScale;
		applyMatrix();
	}

	public void resetZoom() {
		mScale = 1f;
		mMatrix.reset();
		super.setScaleType(mBaseScaleType != null ? mBaseScaleType : ScaleType.FIT_CENTER);
	}

	/** Keeps the zoomed picture covering the view, or centred where it is smaller. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		mMatrix.postTranslate(fix(r.left, r.right, getWidth()), fix(r.top, r.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float fix(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
