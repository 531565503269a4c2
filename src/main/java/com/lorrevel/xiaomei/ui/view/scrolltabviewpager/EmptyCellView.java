/*
 * A View subclass that adds no behaviour: its three constructors only pass their arguments up to
 * View.
 */
package com.lorrevel.xiaomei.ui.view.scrolltabviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EmptyCellView extends View {
    public EmptyCellView(Context context) {
        super(context);
    }

    public EmptyCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
