package com.lorrevel.BeeFramework.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a title and a message. The public isShowing field follows show and dismiss
 * (a back-key cancel also goes through dismiss).
 */
public class MyProgressDialog extends ProgressDialog {

	public boolean isShowing;

	public MyProgressDialog(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		isShowing = true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		isShowing = false;
	}
}
