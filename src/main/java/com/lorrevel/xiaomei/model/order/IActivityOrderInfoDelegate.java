package com.lorrevel.xiaomei.model.order;

import com.lorrevel.xiaomei.protocol.ACTIVITYORDERINFO;

public interface IActivityOrderInfoDelegate {

    /**
     * Called with the parsed activity order info for the requested activity.
     */
    void onGetActivityOrderInfoSucess(ACTIVITYORDERINFO activityOrderInfo);

    void onGetActivityOrderInfoFailed(String message, int ret);
}
