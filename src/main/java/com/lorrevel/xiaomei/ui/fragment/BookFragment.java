/*
 * Home booking screen. The top bar shows a city: the located city is preferred, with the city
 * saved in the city model as the fallback. Below are a banner carousel, three promotion buttons
 * that each open a web page, and a button that opens the beautician list. The fragment stays in
 * the location helper's locate list while its view exists, and it holds the single
 * reverse-geocoding slot only while resumed. When the home model reports banners, the "button" and
 * "banner" lists are reloaded, and the three promotion images are redrawn from the first three
 * "button" entries.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.WebImageView;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.home.IHomeDelegate;
import com.lorrevel.xiaomei.protocol.BANNER;
import com.lorrevel.xiaomei.protocol.CITY;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianListActivity;
import com.lorrevel.xiaomei.ui.activity.book.SelectCityActivity;
import com.lorrevel.xiaomei.ui.adapter.BannerViewPagerAdapter;
import com.lorrevel.xiaomei.ui.view.BannerScrollView;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.map.LocationUtil;
import com.lorrevel.xiaomei.utils.string.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BookFragment extends Fragment implements View.OnClickListener,
        LocationUtil.ILocateDelegate,LocationUtil.IReverseGeoDelegate,IHomeDelegate {
	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private LinearLayout layout_banner;
	private BannerScrollView bannerView;
    private BannerViewPagerAdapter bannerPageAdapter;

    private TextView top_view_left_text;

    private Button btn1yuan;
    private WebImageView image1yuan;
    private Button btnmzy;
    private WebImageView imagemzy;
    private Button btnfree;
    private WebImageView imagefree;

    /**
     * Promotion entries loaded from the home model under "button"; indexes 0, 1 and 2 belong to
     * btn1yuan, btnmzy and btnfree.
     */
    private List<BANNER> buttons;
    private List<BANNER> banners;

	public static BookFragment newInstance(String param1, String param2) {
		BookFragment fragment = new BookFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	public BookFragment() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_book, null);
        // 初始化顶部view
        initTop(myView);
        //初始化changjingView
        initBody(myView);
        //地址改变通知
        LocationUtil.shareInstance().locateDelegateArrayList.add(this);
        return myView;
    }
    @Override
    public void onDestroyView(){
        LocationUtil.shareInstance().locateDelegateArrayList.remove(this);
        super.onDestroyView();
    }

    @Override
	public void onPause(){
		super.onPause();
        // The helper has one reverse-geocoding slot, cleared here and filled in onResume, so only
        // a resumed fragment receives those results.
        LocationUtil.shareInstance().rGeoDelegate = null;
        bannerView.onPause();
        // Paired with onPageStart("index") in onResume, so analytics times the page only while it
        // is visible.
        MobclickAgent.onPageEnd("index");
	}
	
	@Override
	public void onResume(){
		super.onResume();
        LocationUtil.shareInstance().rGeoDelegate = this;
        bannerView.onResume();
        MobclickAgent.onPageStart("index");
	}

    // 初始化顶部
    private void initTop(View view) {

        view.findViewById(R.id.top_left_layout).setOnClickListener(this);

        top_view_left_text = (TextView) view.findViewById(R.id.top_view_left_text);

        // The located city wins; otherwise the saved selected city is shown if one exists; if
        // neither is available the label keeps its layout text.
        if (StringUtil.isEmpty(LocationUtil.locationcity)) {
            if(LogicService.getCityModel().loadSelectedCity() != null && LogicService.getCityModel().loadSelectedCity().name != "") {
                top_view_left_text.setText(LogicService.getCityModel().loadSelectedCity().name);
            }
        } else {
            top_view_left_text.setText(LocationUtil.locationcity);
        }

        // INVISIBLE rather than GONE, so the right slot still takes up its space in the top bar.
        view.findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);

        TextView title = (TextView) view.findViewById(R.id.belraria_top_text);
        title.setText(getString(R.string.indexstring));
    }

	//初始化主体
    private void initBody(View myView) {
        myView.findViewById(R.id.btn_book).setOnClickListener(this);

        layout_banner = (LinearLayout) myView.findViewById(R.id.layout_banner);

		// The carousel is inflated on its own and added to the banner container, which holds only
		// this view.
		bannerView = (BannerScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.banner_scroll_view, null);
		layout_banner.addView(bannerView);

        btn1yuan = (Button)myView.findViewById(R.id.btn1yuan);
        image1yuan = (WebImageView)myView.findViewById(R.id.image1yuan);
        image1yuan.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnmzy = (Button)myView.findViewById(R.id.btnmzy);
        imagemzy = (WebImageView)myView.findViewById(R.id.imagemzy);
        imagemzy.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnfree = (Button)myView.findViewById(R.id.btnfree);
        imagefree = (WebImageView)myView.findViewById(R.id.imagefuli);
        imagefree.setScaleType(ImageView.ScaleType.FIT_CENTER);

        btn1yuan.setOnClickListener(this);
        btnmzy.setOnClickListener(this);
        btnfree.setOnClickListener(this);

        // Draws the promotion images from whatever the home model already holds, before any banner
        // callback arrives.
        refreshButtons();

        bannerPageAdapter = new BannerViewPagerAdapter(getActivity());
        bannerView.setAdapter(bannerPageAdapter);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_layout:
                Intent i = new Intent(getActivity(),SelectCityActivity.class);
                // Request code 1 is the one onActivityResult checks to refresh the city label.
                startActivityForResult(i, 1);
                break;
            case R.id.btn1yuan:
                // Each promotion button needs an entry at its index and a non-empty url. For
                // example, with only two entries, tapping btnfree does nothing.
                if(buttons.size() >= 1){
                    BANNER info = buttons.get(0);
                    if(!StringUtil.isEmpty(info.url)){
                        Intent i1 = new Intent(getActivity(),WebViewActivity.class);
                        // The web screen reads the page address from "weburl" and its title from
                        // "webtitle".
                        i1.putExtra("weburl",info.url);
                        i1.putExtra("webtitle",info.title);
                        startActivity(i1);

                    }
                }
                break;
            case R.id.btnmzy:
                if(buttons.size() >= 2){
                    BANNER info = buttons.get(1);
                    if(!StringUtil.isEmpty(info.url)){
                        Intent i2 = new Intent(getActivity(),WebViewActivity.class);
                        i2.putExtra("weburl",info.url);
                        i2.putExtra("webtitle",info.title);
                        startActivity(i2);

                    }
                }
                break;
            case R.id.btnfree:
                if(buttons.size() >= 3){
                    BANNER info = buttons.get(2);
                    if(!StringUtil.isEmpty(info.url)){
                        Intent i3 = new Intent(getActivity(),WebViewActivity.class);
                        i3.putExtra("weburl",info.url);
                        i3.putExtra("webtitle",info.title);
                        startActivity(i3);

                    }
                }
                break;
            case R.id.btn_book:
                // Opened without extras.
                Intent i4 = new Intent(getActivity(), BeauticianListActivity.class);
                startActivity(i4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocateSuccess() {
        // Both locate outcomes show the selected city from the city model; only reverse geocoding
        // success shows LocationUtil.locationcity.
        top_view_left_text.setText(LogicService.getCityModel().loadSelectedCity().name);
    }

    @Override
    public void onLocateFailed() {
        top_view_left_text.setText(LogicService.getCityModel().loadSelectedCity().name);
    }

    @Override
    public void onReverseGeoSuccess() {
        top_view_left_text.setText(LocationUtil.locationcity);
    }

    @Override
    public void onReverseGeoFailed() {
        top_view_left_text.setText(LogicService.getCityModel().loadSelectedCity().name);
    }

    @Override
    public void getBannerSuccess() {
        // The button list is replaced, and the carousel's url list is cleared and refilled from
        // "banner" before the adapter is notified. refreshButtons then reloads "button" and
        // redraws the images.
        buttons.clear();
        buttons = LogicService.getHomeModel().loadBanner("button");
        bannerPageAdapter.urlArray.clear();
        bannerPageAdapter.urlArray.addAll(LogicService.getHomeModel().loadBanner("banner"));
        LogUtils.d("bannerPageAdapter.urlArray"+ bannerPageAdapter.urlArray);
        bannerPageAdapter.notifyDataSetChanged();
        LogUtils.d("getBannerSuccess");


        refreshButtons();
    }

    /**
     * A failure leaves the banners and buttons as they were.
     */
    @Override
    public void getBannerFailed(String emsg, int ecode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //切换城市
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Reached only for request 1 with RESULT_OK. The chosen city is
            // read from the city model, not from the returned intent.
            CITY city = LogicService.getCityModel().loadSelectedCity();
            top_view_left_text.setText(city.name);
        }
    }
    /**
     * Images change only when at least three entries exist; with fewer, all three keep what they
     * show. A bundled drawable is passed with each URL.
     */
    void refreshButtons(){
        buttons = LogicService.getHomeModel().loadBanner("button");

        if(buttons != null && buttons.size() >= 3) {
            image1yuan.setImageWithURL(getActivity(), buttons.get(0).big,R.drawable.oneyuan);
            imagemzy.setImageWithURL(getActivity(), buttons.get(1).big,R.drawable.fuli);
            imagefree.setImageWithURL(getActivity(), buttons.get(2).big,R.drawable.shangmen);

        }
    }
}
