package com.lorrevel.xiaomei.ui.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.utils.DensityUtils;

/**
 * Round floating button with a centered icon. Sizes are in dp; subclasses change them and call
 * setDefaultProperties again. The ripple fields are kept for subclasses; no ripple is drawn.
 */
public class ButtonFloat extends RelativeLayout {

    protected int sizeRadius = 28;
    protected int sizeIcon = 24;
    protected int rippleSize;
    protected float rippleSpeed;
    protected ImageView icon;

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultProperties();
        icon = new ImageView(context);
        LayoutParams params = new LayoutParams(DensityUtils.dpToPx(sizeIcon, getResources()),
                DensityUtils.dpToPx(sizeIcon, getResources()));
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(icon, params);
        setClickable(true);
    }

    protected void setDefaultProperties() {
        setMinimumHeight(DensityUtils.dpToPx(sizeRadius * 2, getResources()));
        setMinimumWidth(DensityUtils.dpToPx(sizeRadius * 2, getResources()));
        setBackgroundResource(R.drawable.background_button_float);
    }
}
