/*
 * Shows a payment-success screen with a titled top bar and a hidden top-right area; both the
 * top-left area and the back-to-order-detail button just close it.
 */
package com.lorrevel.xiaomei.ui.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.paysuccess);
		initop();
		initBody();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initBody()
	{
		findViewById(R.id.btnBackOrderDetail).setOnClickListener(this);
	}

	private void initop()
	{
		findViewById(R.id.top_left_layout).setOnClickListener(this);
		findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.belraria_top_text);
		title.setText(getResources().getString(R.string.paysuccess_title));
	}

	@Override
	public void onClick(View v)
	{
		// Both handled ids only call finish, so the user returns to whatever activity sits beneath
		// this one in the back stack.
		switch (v.getId())
		{
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.btnBackOrderDetail:
				finish();
				break;
			default:
				break;
		}
	}

}
