/*
 * Bottom bar built in code as a dialog: a message on the left and a flat button on the right, in a
 * window sized to full width and placed at the bottom. The button runs the caller's listener and
 * then dismisses the bar. show also starts a timer that dismisses the bar after SHOW_TIME unless
 * it is already gone or the activity is finishing.
 */
package com.lorrevel.xiaomei.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.utils.DensityUtils;

/**
 * Dark bar at the bottom of the screen with a message and one action button. It goes away after
 * a few seconds, or when the button is tapped (after the button's listener has run).
 */
public class SnackBar extends Dialog {

    /**
     * In milliseconds, so the timer fires 3.5 seconds after show.
     */
    private static final int SHOW_TIME = 3500;
    private final Activity activity;

    public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xff333333);
        int pad = DensityUtils.dpToPx(12, activity.getResources());
        // The padding is the full 12 dp on the left and half on the other sides. At density 2 that
        // is 24 px on the left and 12 px elsewhere.
        bar.setPadding(pad, pad / 2, pad / 2, pad / 2);
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        // Zero width with weight 1 gives the message all the room the button leaves, so the button
        // stays at the right end.
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setTextColor(0xff1e88e5);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                // Runs after the caller's listener, and also when no listener was given.
                dismiss();
            }
        });
        bar.addView(button);
        setContentView(bar);
        Window window = getWindow();
        // A transparent window background removes the default dialog frame, so only the dark bar
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The screen behind stays usable and undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the bar go to the window behind it, not to this dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void show() {
        super.show();
        // new Handler() uses the looper of the calling thread, so show must be called on a thread
        // that has one, such as the main thread. Each call to show posts its own timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A finishing screen takes its windows away itself.
                if (isShowing() && !activity.isFinishing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }
}
