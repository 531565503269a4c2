/*
 * Displays a FAQ page in a WebView, loading the address held in the faqurl string resource, under
 * a top bar whose left area closes the activity and whose right text is hidden.
 */
package com.lorrevel.xiaomei.ui.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;

public class FAQActivity extends BaseActivity implements View.OnClickListener{

	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		initTop();
		initBody();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	
	private void initTop()
	{
		findViewById(R.id.top_left_layout).setOnClickListener
		(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView txt_right = (TextView) findViewById(R.id.txt_right);
		txt_right.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.belraria_top_text);
		title.setText(getResources().getString(R.string.faq));
	}
	
	
	private void initBody(){
		webView = (WebView)findViewById(R.id.webView);
		webView.loadUrl(getResources().getString(R.string.faqurl));
	}

	/**
	 * Top-bar clicks go through the anonymous listener set in initTop rather than through this
	 * method, which is empty.
	 */
	@Override
	public void onClick(View v) {
	}

}
