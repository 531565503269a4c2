/*
 * Switch view drawn from bitmaps. setSwitchBackground decodes the two background images and sets
 * the view's size from the on image. setSlideImage and setCurrentState only redraw. A tap goes
 * through onClick, which flips the state and then reports it. A call to setCurrentState does not
 * call the listener.
 */
package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn from images: the on or off background with the slide image at its right
 * (on) or left (off) end. A tap flips the state and tells the listener.
 */
public class ToggleButtonView extends View implements View.OnClickListener {

    public interface OnToggleStateChangedListener {
        void onStateChanged(ToggleButtonView mToggleButton, boolean open);
    }

    private Bitmap onBackground, offBackground, slide;
    private boolean currentState;
    private OnToggleStateChangedListener mListener;

    public ToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSwitchBackground(int onResId, int offResId) {
        onBackground = BitmapFactory.decodeResource(getResources(), onResId);
        offBackground = BitmapFactory.decodeResource(getResources(), offResId);
        // The measured size comes from onBackground, so a new layout pass is needed as well as a
        // redraw.
        requestLayout();
    }

    public void setSlideImage(int resId) {
        slide = BitmapFactory.decodeResource(getResources(), resId);
        // The slide image does not affect the size, so a redraw is enough.
        invalidate();
    }

    public void setCurrentState(boolean open) {
        currentState = open;
        invalidate();
    }

    public void setOnToggleStateChangedListener(OnToggleStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until backgrounds are set, the view measures like a plain View.
        if (onBackground == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The size is the on image's size, whatever the parent allows. The off image is drawn
            // at the same origin and is not measured.
            setMeasuredDimension(onBackground.getWidth(), onBackground.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bg = currentState ? onBackground : offBackground;
        if (bg != null) {
            canvas.drawBitmap(bg, 0, 0, null);
        }
        if (slide != null) {
            // When on, the slide sits flush right: a width of 100 and a slide of 40 draw it at x
            // 60. When off, it is drawn at x 0.
            canvas.drawBitmap(slide, currentState ? getWidth() - slide.getWidth() : 0, 0, null);
        }
    }

    @Override
    public void onClick(View v) {
        // setCurrentState changes the state and redraws before the listener is called, so the
        // listener gets the new state.
        setCurrentState(!currentState);
        if (mListener != null) {
            mListener.onStateChanged(this, currentState);
        }
    }
}
