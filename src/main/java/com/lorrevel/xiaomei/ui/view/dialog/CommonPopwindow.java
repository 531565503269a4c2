/*
 * Wraps a view supplied by the caller in a full-width, focusable popup that can be raised from the
 * bottom of a container view.
 */
package com.lorrevel.xiaomei.ui.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class CommonPopwindow extends PopupWindow {
    private View mMenuView,mContainer;

    @SuppressWarnings("deprecation")
    public CommonPopwindow(Activity context, View container,View view,int animationStyle) {
        super(context);
        //设置SelectPicPopupWindow的View
        mMenuView = view;
        mContainer  = container;
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(animationStyle);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb6600000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public void bottomUpshow(boolean ousideTouchable) {
        this.setOutsideTouchable(ousideTouchable);
        // Each call replaces the translucent background set in the constructor with the system
        // dark grey.
        this.setBackgroundDrawable( new ColorDrawable(mContainer.getResources().getColor(android.R.color.darker_gray)));
        // Shown centred horizontally at the bottom of the container's window and lifted 140 pixels
        // off the bottom edge; the container must already be attached to a window.
        showAtLocation(mContainer,
                Gravity.CENTER | Gravity.BOTTOM, 0, 140);
    }

}
