package com.belraria.framework.ui.view.wheelview;

/**
 * 关于这个类： <br/>
 * 轮子点击事件接口
 * 
 */
public interface OnWheelClickedListener {
    /**
     * 点击事件
     * @param wheel
     * @param itemIndex
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
