package com.lorrevel.xiaomei.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right while it has focus and text. Tapping the icon empties
 * the field; whenever the text becomes empty the TextEmptyListener is told.
 */
public class ClearEditText extends EditText {

    public interface TextEmptyListener {
        void textEmprt();
    }

    private Drawable mClearDrawable;
    private TextEmptyListener mTextEmptyListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // A right drawable from the layout is used as the icon; otherwise the platform's one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
    }

    public void setTextEmptyListener(TextEmptyListener listener) {
        mTextEmptyListener = listener;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before mClearDrawable is set.
        if (mClearDrawable == null) {
            return;
        }
        setClearIconVisible(hasFocus() && text.length() > 0);
        if (text.length() == 0 && lengthBefore > 0 && mTextEmptyListener != null) {
            mTextEmptyListener.textEmprt();
        }
    }
}
