/*
 * Shows the service agreement: a top bar with a back button and a fixed title, and a WebView that
 * loads the page at the serviceitemurl string resource.
 */
package com.lorrevel.xiaomei.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;

/**
 * @description 服务条款
 **/
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        initTop();
        initBody();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTop() {
        findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_right)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.belraria_top_text)).setText("美姿约互联网服务协议");
    }

    private void initBody() {
        webView = (WebView) findViewById(R.id.webView);
        // The URL comes from a string resource, so the page shown can change without touching this
        // class.
        webView.loadUrl(getResources().getString(R.string.serviceitemurl));
    }


    @Override
    public void onClick(View v) {

    }
}
