/*
 * Builds a full-width bottom popup from the userinfo_pop layout, with two photo buttons and a
 * cancel button. The constructor inflates the layout and wires the buttons. It then sets the size,
 * focus, animation and a translucent background, and the caller still has to show the popup.
 * Cancel closes the popup itself, while the two photo buttons only forward to the caller's
 * listener.
 */
package com.lorrevel.xiaomei.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lorrevel.xiaomei.R;

/**
 * 底部弹出框
 *
 */
public class BottomPopwindow extends PopupWindow {

    /**
     * Root of the inflated layout; the touch listener reads profile_pop from it.
     */
    private View mMenuView;
    private Button btn_take_photo, btn_pick_photo, btn_cancel;

    @SuppressWarnings("deprecation")
    public BottomPopwindow(Activity context, OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the width and height set below are what size the popup.
        mMenuView = inflater.inflate(R.layout.userinfo_pop, null);
        btn_take_photo = (Button) mMenuView.findViewById(R.id.pop_tp);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.pop_fs);
        btn_cancel = (Button) mMenuView.findViewById(R.id.pop_cancel);
        //取消按钮
        btn_cancel.setOnClickListener(new OnClickListener() {

            // Only the cancel button closes the popup from inside this class.
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        btn_pick_photo.setOnClickListener(itemsOnClick);
        // Both photo buttons share the caller's listener, which has to tell them apart by view id
        // (pop_tp or pop_fs); neither of them closes the popup.
        btn_take_photo.setOnClickListener(itemsOnClick);

        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.popupAnimation);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb6600000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听，拦截触屏事件
        mMenuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top of profile_pop relative to mMenuView, which is the same frame as
                // event.getY(), so y < height means the touch landed above the panel.
                int height = mMenuView.findViewById(R.id.profile_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                    }
                }
                // Returning true consumes every touch on the content view, so none pass on to
                // other listeners.
                return true;
            }
        });

    }


}
