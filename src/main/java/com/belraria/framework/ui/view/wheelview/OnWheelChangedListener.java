package com.belraria.framework.ui.view.wheelview;

/**
 * 轮子当前项改变的监听接口
 */
public interface OnWheelChangedListener {
    /**
     * 当前项改变时回调
     * @param wheel 改变的轮子
     * @param oldValue 原来的当前项
     * @param newValue 新的当前项
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
