package com.lorrevel.xiaomei.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.protocol.WEIXINREQ;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Has no layout of its own. It sends the "weixinreq" extra to WeChat as a pay request; WeChat's
 * answer comes back through a new intent to onResp, which reports it to the caller.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WEIXINREQ weixinreq = (WEIXINREQ) getIntent().getSerializableExtra("weixinreq");
		api = WXAPIFactory.createWXAPI(this, weixinreq.appId);
		api.registerApp(weixinreq.appId);
		api.handleIntent(getIntent(), this);
		PayReq req = new PayReq();
		req.appId = weixinreq.appId;
		req.partnerId = weixinreq.partnerId;
		req.prepayId = weixinreq.prepayId;
		req.nonceStr = weixinreq.nonceStr;
		req.timeStamp = weixinreq.timeStamp;
		req.packageValue = weixinreq.packageValue;
		req.sign = weixinreq.sign;
		// A request WeChat refuses is never answered, so the screen gives up at once.
		if (!api.sendReq(req)) {
			goback(false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		goback(resp.errCode == 0);
	}

	/**
	 * Returns -1 (RESULT_OK) on success and 0 (RESULT_CANCELED) otherwise, like ALiPayActivity.
	 */
	private void goback(boolean success) {
		showToast(success ? "支付成功" : "支付失败");
		setResult(success ? -1 : 0);
		finish();
	}
}
