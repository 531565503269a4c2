/*
 * Clips the inherited image drawing to a circle. The circle path is rebuilt each time the view
 * size changes, and onDraw applies it around the normal drawing.
 */
package com.belraria.framework.ui.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * WebImageView drawn inside the largest circle that fits the view.
 */
public class RoundedWebImageView extends WebImageView {

	private final Path mClipPath = new Path();

	public RoundedWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClipPath.reset();
		// For a 200x100 view the circle is centred at (100, 50) with radius 50.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is saved and restored so the clip does not affect anything drawn after this
		// view.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
