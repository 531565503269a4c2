/*
 * Lets the user pick Alipay or WeChat payment for the order whose id arrives in the "order_id"
 * extra, asks the shared pay model for signed payment data, and hands that data to the matching
 * payment activity. Each request path shows a progress bar before the model call, and each success
 * or failure callback hides it. When a payment activity returns RESULT_OK (-1), this activity
 * returns -1 to its own caller and closes. Any other result leaves it open so the user can retry
 * or cancel.
 */
package com.lorrevel.xiaomei.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.pay.IGetAliPayInfoDelegate;
import com.lorrevel.xiaomei.model.pay.IGetWXPayInfoDelegate;
import com.lorrevel.xiaomei.protocol.WEIXINREQ;
import com.lorrevel.xiaomei.ui.activity.pay.ALiPayActivity;
import com.lorrevel.xiaomei.wxapi.WXPayEntryActivity;

public class PayActivity extends BaseActivity implements IGetWXPayInfoDelegate,IGetAliPayInfoDelegate,View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_method);
		ImageButton btnali = (ImageButton)findViewById(R.id.btnali);
		btnali.setOnClickListener(this);
		ImageButton btnwx = (ImageButton)findViewById(R.id.btnwx);
		btnwx.setOnClickListener(this);
		Button btncancel = (Button)findViewById(R.id.btncancel);
		btncancel.setOnClickListener(this);
		// The pre-sale flag is stored on the shared pay model before either request is made, so
		// the model sees it when building the payment request; it is false when the extra is
		// missing.
		LogicService.getPayModel().setIsPerSale(getIntent().getBooleanExtra("isPerSale", false));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btncancel:
				finish();
				break;
			case R.id.btnali:
				showProgressBar();
				// The order id falls back to 0 when the caller supplied no "order_id"; this
				// activity is the delegate that receives the result callbacks.
				LogicService.getPayModel().requestAliPayInfo(getIntent().getLongExtra("order_id", 0), this);
				break;
			case R.id.btnwx:
				showProgressBar();
				LogicService.getPayModel().requestWXPayInfo(getIntent().getLongExtra("order_id", 0), this);
				break;
		}
	}

	@Override
	public void onGetWXPayInfoSuccess(WEIXINREQ req)
	{
		hideProgressBar();
		Intent intent=new Intent(this,WXPayEntryActivity.class );
		intent.putExtra("weixinreq", req);
		startActivityForResult(intent, 20029);
	}

	@Override
	public void onGetWXPayInfoFailed(int errcode, String errmsg)
	{
		hideProgressBar();
		showToast(errmsg);
	}

	@Override
	public void onGetAliPayInfoSuccess(String payinfo)
	{
		hideProgressBar();
		Intent intent=new Intent(this,ALiPayActivity.class );
		intent.putExtra("signedstr", payinfo);
		startActivityForResult(intent, 20028);
	}

	@Override
	public void onGetAliPayInfoFailed(int errcode, String errmsg)
	{
		hideProgressBar();
		showToast(errmsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode== -1)
		{
			setResult(-1);
			finish();
		}
	}
}
