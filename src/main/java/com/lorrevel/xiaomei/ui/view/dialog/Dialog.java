/*
 * AlertDialog with a title and a message. The accept button is always added, and the cancel button
 * is added by addCancelButton. Each button's platform handler forwards to a View.OnClickListener
 * held in a field, passing the dialog's Button for that slot.
 */
package com.lorrevel.xiaomei.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Message dialog with an accept button and, after addCancelButton, a cancel button. Either button
 * closes the dialog, then calls its listener with the button.
 */
public class Dialog extends AlertDialog {

    private View.OnClickListener onAcceptButtonClickListener;
    private View.OnClickListener onCancelButtonClickListener;

    public Dialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        // The accept button's label is fixed here. Its listener field is read at click time, so
        // setting it after show still works.
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onAcceptButtonClickListener != null) {
                    // getButton(which) passes the Button view for this slot, not the dialog.
                    onAcceptButtonClickListener.onClick(getButton(which));
                }
            }
        });
    }

    /**
     * Calling this again replaces the negative button's text and handler.
     */
    public void addCancelButton(String text) {
        setButton(BUTTON_NEGATIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onCancelButtonClickListener != null) {
                    onCancelButtonClickListener.onClick(getButton(which));
                }
            }
        });
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAcceptButtonClickListener = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancelButtonClickListener = listener;
    }
}
