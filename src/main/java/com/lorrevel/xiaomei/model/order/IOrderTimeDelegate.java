package com.lorrevel.xiaomei.model.order;

import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.lorrevel.xiaomei.protocol.ORDERBEGINDATETIME;

import java.util.List;

public interface IOrderTimeDelegate extends BusinessResponse {

    /**
     * Receives the available start times for the requested beautician and goods.
     */
    public void onGetOrderTimeSuccess(List<ORDERBEGINDATETIME> timeList);

    public void onGetOrderTimeFailed(String message, int ret);

}
