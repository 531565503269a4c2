// Stand-in for the Alipay SDK (not served by any registry): no payment is ever made; the answer uses Alipay's documented result form.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** An empty order fails (4000); any other order is cancelled by the user (6001). Only 9000 would mean paid. */
    public String pay(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单支付失败};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
