/*
 * Grid row that shows a goods step's number and title. Its text views are found only once
 * inflation finishes, so setGoodsStep works only after that.
 */
package com.lorrevel.xiaomei.ui.view.girditem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.GOODSSTEP;

public class GoodsStepItemView extends LinearLayout {

    private TextView tvStepIndex, tvStepName;

    public GoodsStepItemView(Context context) {
        super(context);
    }

    public GoodsStepItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvStepIndex = (TextView) findViewById(R.id.tvGoodsStepIndex);
        tvStepName = (TextView) findViewById(R.id.tvGoodsStepName);
    }

    public void setGoodsStep(GOODSSTEP step, int index) {
        // Prefixing "" turns the int into text, because setText(int) would read the number as a
        // string resource id.
        tvStepIndex.setText("" + index);
        tvStepName.setText(step.step_title);
    }
}
