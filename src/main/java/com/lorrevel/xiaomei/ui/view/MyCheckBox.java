package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The default-address tick of an address row. It does not toggle itself on a tap: the owner of
 * the row sets the state from the data.
 */
public class MyCheckBox extends CheckBox {

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
    }
}
