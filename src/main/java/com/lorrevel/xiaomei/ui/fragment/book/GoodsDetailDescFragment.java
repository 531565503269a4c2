/*
 * Shows one goods item's description page in a web view and reports the page's rendered height to
 * the activity. onActivityCreated configures the web view and loads the description URL, built
 * from the service URL and the goods id in the arguments. The client it installs keeps links in
 * the view, sends tel: links to the dialer and toggles a progress bar. After each page finishes,
 * it waits two seconds and then broadcasts the content height, this pager position and a cart
 * height taken from the arguments. refershData reloads the same URL, and the paging callbacks
 * report that there is nothing more to load.
 */
package com.lorrevel.xiaomei.ui.fragment.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.BundleConstFramework;
import com.belraria.framework.commonlogic.model.BeeQuery;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.ui.view.HeadPager.PagerFragmentDelegate;
import com.lorrevel.xiaomei.ui.view.HorizontalScrollWebView;
import com.lorrevel.xiaomei.utils.main.LogUtils;

public class GoodsDetailDescFragment extends Fragment implements PagerFragmentDelegate {

    private HorizontalScrollWebView webView;
    private ProgressBar progressbar;
    /**
     * Read from the arguments in onActivityCreated, falling back to 0 when absent. refershData
     * reuses it to rebuild the URL.
     */
    private long goodId;
    public static GoodsDetailDescFragment newInstance(Bundle args) {
        GoodsDetailDescFragment fragment = new GoodsDetailDescFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The fragment's container attaches the returned view.
        View rootView = View.inflate(getActivity(),R.layout.fragment_webview,null);
        webView = (HorizontalScrollWebView) rootView.findViewById(R.id.vebview);
        progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "tel:" anywhere opens the dialer through ACTION_DIAL, which
                // fills in the number without placing the call. All other URLs load in this same
                // view. Returning true stops the web view from also loading the URL on its own.
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressbar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A size-0 UNSPECIFIED spec lets the view measure to its full content instead of
                // being bounded by its parent.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(w,h);
                progressbar.setVisibility(View.GONE);
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 必须在页面加载完成之后调用,等待2s,确保mWebView页面加载完成
                        int height = (int) (webView.getContentHeight() * webView.getScale());
                        // height is the content height times the scale, in pixels. For example, a
                        // content height of 1200 at scale 1.5 gives 1800.
                        LogUtils.d("toSend measuredHeightv:" + height);
                        Intent intent = new Intent("action.content.height.change");
                        intent.putExtra(BundleConst.KEY_VIEW_HEIHGT, height);
                        // The position and cart height are copied from this fragment's arguments
                        // and default to 0 when absent. This lets a receiver tell which pager page
                        // sent the height.
                        intent.putExtra(BundleConstFramework.KEY_POSITION,getArguments().getInt(BundleConstFramework.KEY_POSITION));
                        intent.putExtra(BundleConst.KEY_VIEW_SHOPCARTHEIGHT,getArguments().getInt(BundleConst.KEY_VIEW_SHOPCARTHEIGHT));
                        // The two-second delay can outlast the fragment's attachment, and in that
                        // case this check skips the broadcast.
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(intent);
                        }
                    }
                }, 2000);
            }

        });
        WebSettings setttings = webView.getSettings();
        setttings.setUseWideViewPort(true);
        setttings.setLoadWithOverviewMode(true);
        // A missing goods id gives 0, and that 0 is still appended to the URL.
        goodId = getArguments().getInt(BundleConst.KEY_GOODS_ID,0);
        String url = BeeQuery.serviceUrl()+ ProtocolConst.GOODSDETAILINTRO+goodId;
        webView.loadUrl(url);
    }

    @Override
    public void refershData() {
        // Reloads the same description URL. onPageFinished then fires again and broadcasts a fresh
        // height.
        String url = BeeQuery.serviceUrl()+ ProtocolConst.GOODSDETAILINTRO+goodId;
        webView.loadUrl(url);
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
