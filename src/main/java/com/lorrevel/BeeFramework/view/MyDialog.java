package com.lorrevel.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;

/**
 * Confirm dialog with a title, a message and two buttons. The caller sets the click listeners on
 * positive (R.id.yes) and negative (R.id.no) and dismisses the dialog itself.
 */
public class MyDialog {

	private Dialog dialog;
	public View positive;
	public View negative;

	public MyDialog(Context context, String title, String msg) {
		dialog = new Dialog(context, R.style.CustomDialog);
		View view = View.inflate(context, R.layout.mydialog, null);
		((TextView) view.findViewById(R.id.dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
		positive = view.findViewById(R.id.yes);
		negative = view.findViewById(R.id.no);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
