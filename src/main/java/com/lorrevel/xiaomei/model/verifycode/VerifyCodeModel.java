/*
 * Sends the mobile number as a GET request to the ProtocolConst.GETCODE endpoint and turns the
 * reply into a success or failure call on the caller's delegate. The delegate is attached to the
 * callback object before the request goes out. It comes back through getDelegate() when the reply
 * arrives and is cast to IVerifyCodeDelegate there.
 */
package com.lorrevel.xiaomei.model.verifycode;

import com.belraria.framework.commonlogic.model.BaseModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.xiaomei.model.ProtocolConst;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyCodeModel extends BaseModel implements IVerifyCodeInterface{
    @Override
    public void requestVerifyCode(String mobile, IVerifyCodeDelegate delegate) {
        String url = ProtocolConst.GETCODE;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // The shared base handling runs first, and the check below reads responseStatus on
                // this model afterwards, so these two steps must stay in this order.
                VerifyCodeModel.this.callback(url, jo, status, getDelegate());
                // Any ret other than ResponseSucceed goes to getCodeFail, with responseStatus.msg
                // as the message.
                if (VerifyCodeModel.this.responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    ((IVerifyCodeDelegate) getDelegate()).getCodeSucess();
                } else {
                    ((IVerifyCodeDelegate) getDelegate()).getCodeFail(VerifyCodeModel.this.responseStatus.msg);
                }
            }
        };
        // The mobile number is the only request parameter, under the key mobile.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // method 0 is GET
        cb.url(url).type(JSONObject.class).params(params)
                .method(0).delegate(delegate);

        aq.ajax(cb);
    }
}
