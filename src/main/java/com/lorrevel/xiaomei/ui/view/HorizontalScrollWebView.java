/*
 * WebView that stops claiming horizontal drags so that an enclosing view can handle them, while
 * vertical drags and all other events go through the normal WebView interception. On each move, it
 * compares the distance from the down point along each axis.
 */
package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class HorizontalScrollWebView extends WebView {
    private int downX;
    private int downY;

	public HorizontalScrollWebView(Context context) {
		super(context);
	}

	public HorizontalScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean flag;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates are rounded to the nearest pixel; they do not depend on this
            // view's own scroll offset.
            downX = (int) (event.getRawX() + 0.5f);
            downY = (int) (event.getRawY() + 0.5f);
			flag = super.onInterceptTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) (event.getRawX() + 0.5f);
			int moveY = (int) (event.getRawY() + 0.5f);
			int disX = Math.abs(moveX - downX);// X轴移动的距离
			int disY = Math.abs(moveY - downY);// Y轴移动的距离
			// On a tie, as with disX equal to disY, the drag counts as horizontal and is not
			// intercepted.
			if (disY > disX) {//纵向滑动
				flag = super.onInterceptTouchEvent(event);
			} else {//横向滑动
                flag = false;
			}
			break;
		default:
			flag = super.onInterceptTouchEvent(event);
		}

		return flag;
	}
}
