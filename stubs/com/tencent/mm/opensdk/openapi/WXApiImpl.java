// Stand-in for the WeChat Open SDK (not served by any registry): no WeChat app exists, so every request comes back cancelled (unpaid).
// Flow: the pay activity calls handleIntent(getIntent(), this) in onCreate; that intent is no WeChat answer, so it returns
// false, but the handler is kept. sendReq(payReq) then posts on the main looper the answer WeChat would send back: an intent
// with errCode -2 (user cancelled), which goes through handleIntent to the kept handler's onResp. A request missing a field
// (checkArgs false) is refused: sendReq returns false and nothing is posted.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

class WXApiImpl implements IWXAPI {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private final Handler main = new Handler(Looper.getMainLooper());
    private IWXAPIEventHandler handler;

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs()) {
            return false;
        }
        final Intent answer = new Intent().putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handleIntent(answer, handler);
                }
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        handler = eventHandler;
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        eventHandler.onResp(resp);
        return true;
    }
}
