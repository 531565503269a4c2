/*
 * Fetches the payment data needed to pay an order through WeChat or Alipay. Each request picks a
 * pre-sale or regular endpoint from the isPerSale flag, sends the order id, and attaches the
 * caller's delegate to the callback. When the reply arrives, the handler first passes it to the
 * model's own callback. It then reads responseStatus and dataJson to choose the delegate's success
 * or failure method. The flag is instance state, so setIsPerSale must run before a request for it
 * to take effect.
 */
package com.lorrevel.xiaomei.model.pay;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.WEIXINREQ;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel extends BaseModel implements IPayModelInterface {
    /**
     * Read when the request is built, not when the reply comes back; false selects the PAYWX and
     * PAYALI endpoints.
     */
    private boolean isPerSale = false;

    @Override
    public void setIsPerSale(boolean isPerSale) {
        this.isPerSale = isPerSale;
    }

    @Override
    public void requestWXPayInfo(long order_id, IGetWXPayInfoDelegate delegate) {
        String url;
        if (isPerSale)
            url = ProtocolConst.PREPAYWX;
        else
            url = ProtocolConst.PAYWX;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // Runs before the branches below, which read responseStatus and dataJson
                // afterward.
                PayModel.this.callback(url, jo, status, getDelegate());
                WEIXINREQ savedWX = null;
                if (responseStatus.ret == 0) {
                    try {
                        // The info field holds JSON text. If it is missing, optString gives an
                        // empty string, which the JSONObject constructor rejects, so the failure
                        // path with -1 runs.
                        savedWX = WEIXINREQ.formJson(new JSONObject(dataJson.optString("info")));
                    } catch (JSONException e) {
                        ((IGetWXPayInfoDelegate) getDelegate()).onGetWXPayInfoFailed(-1, mContext.getResources().getString(R.string.data_format_failed));
                        return;
                    }
                    ((IGetWXPayInfoDelegate) getDelegate()).onGetWXPayInfoSuccess(savedWX);


                } else {
                    ((IGetWXPayInfoDelegate) getDelegate()).onGetWXPayInfoFailed(responseStatus.ret, responseStatus.msg);
                }
            }

        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", String.valueOf(order_id));
        // The delegate attached here is what getDelegate() returns inside the handler.
        cb.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(cb);

    }

    @Override
    public void requestAliPayInfo(long order_id, IGetAliPayInfoDelegate delegate) {
        String url;
        if (isPerSale)
            url = ProtocolConst.PREPAYALI;
        else
            url = ProtocolConst.PAYALI;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                PayModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == 0) {
                    ((IGetAliPayInfoDelegate) getDelegate()).onGetAliPayInfoSuccess(dataJson.optString("info"));


                } else {
                    ((IGetAliPayInfoDelegate) getDelegate()).onGetAliPayInfoFailed(responseStatus.ret, responseStatus.msg);
                }

            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", String.valueOf(order_id));
        cb.url(url).params(params).type(JSONObject.class).method(0).delegate(delegate);
        aq.ajax(cb);

    }

}
