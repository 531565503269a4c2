/*
 * Shows a one-button alert built from the myalertdialog layout with the CustomDialog theme. The
 * constructor inflates the view and applies the title and message. show() displays the dialog and
 * shakes the message, and the confirm button or dismiss() closes it. isShowing stops dismiss()
 * from acting when show() has not run.
 */
package com.lorrevel.xiaomei.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.utils.string.StringUtil;

public class MyAlertDialog {

    private Dialog dialog;
    private TextView dialog_message;
    private TextView dialog_title;
    private String title = "";
    private String message = "";
    private Context mContext;
    /**
     * Set only by show() and cleared only by dismiss(); if the Dialog is closed any other way, the
     * flag stays true.
     */
    private boolean isShowing = false;

    public MyAlertDialog(Context context,String title, String message) {
        this.mContext = context;
        this.title = title;
        this.message = message;

        init();
    }

    /**
     * Public; giving it a new listener replaces the default one, which only dismisses the dialog.
     */
    public Button confirm;

    private void init() {

        dialog = new Dialog(mContext,R.style.CustomDialog);
        View view = View.inflate(mContext, R.layout.myalertdialog, null);

        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_message = (TextView) view.findViewById(R.id.dialog_message);
        confirm = (Button) view.findViewById(R.id.confirm);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        setTitle(title);
        setMessage(message);

        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
        // Shakes the message sideways by 20 px. CycleInterpolator(3) repeats the swing three times
        // within 400 ms, around the message's own place.
        TranslateAnimation anim = new TranslateAnimation(0, 20, 0, 0);
        anim.setInterpolator(new CycleInterpolator(3));
        anim.setDuration(400);
        dialog_message.startAnimation(anim);
        isShowing = true;
    }

    public void dismiss() {
        // A repeated call, or a call made before show(), does nothing.
        if (isShowing) {
            dialog.dismiss();
            isShowing = false;
        }
    }

    public void setTitle(String title) {
        // When StringUtil.isEmpty reports the text as empty, the layout's current text is kept, so
        // these setters cannot clear a field.
        if (!StringUtil.isEmpty(title))
            dialog_title.setText(title);
    }

    public void setMessage(String message) {
        if (!StringUtil.isEmpty(message))
            dialog_message.setText(message);
    }




}
