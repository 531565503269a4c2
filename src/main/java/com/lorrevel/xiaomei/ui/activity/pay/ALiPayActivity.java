/*
 * Runs the Alipay SDK payment for the signed order string passed in the "signedstr" extra and
 * reports the outcome to the caller. PayTask.pay blocks, so it runs on a worker thread. Its result
 * string is posted through mHandler to the main thread, where it is parsed and turned into a toast
 * and an activity result.
 */
package com.lorrevel.xiaomei.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.utils.ali.Result;

public class ALiPayActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	private final String TAG = "RechargeMenu";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final String orderInfo = getIntent().getStringExtra("signedstr");
		Runnable payRunnable=new Runnable() {
			@Override
			public void run() {
				PayTask alipay=new PayTask(ALiPayActivity.this);
				String result=alipay.pay(orderInfo);
				Message msg=new Message();
				msg.what=SDK_PAY_FLAG;
				msg.obj=result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread=new Thread(payRunnable);
		payThread.start();
	}


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			String resultString = msg.obj.toString();
			Result resultObj = new Result(resultString);					
			resultObj.parseResult();
			if (resultObj.checkIsSuccess())
			{
				Toast.makeText(ALiPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				goback(true);
			}
			else 
			{
				Toast.makeText(ALiPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				goback(false);
			}
		}
	};
	
	
	private void goback(boolean success)
	{
		Intent data=new Intent();
		data.putExtra("success", success);
		// Success returns RESULT_OK (-1) with "success" set to true, and failure returns
		// RESULT_CANCELED (0); PayActivity only reacts to -1.
		setResult(success?-1:0,data);
		finish();
	}
}
