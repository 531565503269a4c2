package com.belraria.framework.ui.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast whose gravity can be set before it is shown.
 */
public class ToastView {

	private final Toast mToast;

	public ToastView(Context context, String text) {
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public ToastView(Context context, int resId) {
		this(context, context.getString(resId));
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		mToast.show();
	}
}
