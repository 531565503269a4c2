/*
 * Shrinks the floating action button to a 20 dp radius, with a 20 dp icon centred inside it.
 */
package com.lorrevel.xiaomei.ui.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.utils.DensityUtils;

public class ButtonFloatSmall extends ButtonFloat {

    public ButtonFloatSmall(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both sizes are set before setDefaultProperties runs, because the minimum size set there
        // is derived from sizeRadius.
        sizeRadius = 20;
        sizeIcon = 20;
        setDefaultProperties();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(sizeIcon, getResources()),
                DensityUtils.dpToPx(sizeIcon, getResources()));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        icon.setLayoutParams(params);
    }

    @Override
    protected void setDefaultProperties() {
        // rippleSpeed is converted from dp to pixels; rippleSize stays a raw 10.
        rippleSpeed = DensityUtils.dpToPx(2, getResources());
        rippleSize = 10;

        // The minimum size is the diameter, 20 × 2 = 40 dp, converted to pixels.
        setMinimumHeight(DensityUtils.dpToPx(sizeRadius * 2, getResources()));
        setMinimumWidth(DensityUtils.dpToPx(sizeRadius * 2, getResources()));
        setBackgroundResource(R.drawable.background_button_float);
    }

}
