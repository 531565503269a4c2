/*
 * Builds one clickable image per home banner and serves them to a ViewPager as an endless,
 * wrapping strip. The constructor loads the banner list once, inflates an image view for each
 * banner and stores the banner's JSON on that view. A click on a view opens the banner's url in
 * the web page activity. getCount reports a huge count while banners exist, and instantiateItem
 * folds every pager position onto the fixed set of views by modulo.
 */
package com.lorrevel.xiaomei.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belraria.framework.ui.view.image.WebImageView;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.BANNER;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerViewPagerAdapter extends PagerAdapter {
	public List<WebImageView> mLstView = new ArrayList<WebImageView>();
	public List<BANNER> urlArray = new ArrayList<BANNER>();
	protected Context mContext;
	private LinearLayout point_container;
	private int groupsize = 0;

	/**
	 * The context must be an Activity, because the click handler casts it to one to set the
	 * transition animation. Views are built only here, so banners added to the model later do not
	 * appear.
	 */
	public BannerViewPagerAdapter(Context context) {
		mContext = context;
		mLstView = new ArrayList<WebImageView>();
		urlArray = LogicService.getHomeModel().loadBanner("banner");
		for (int i = 0; i < urlArray.size(); i++) {
			final BANNER player = urlArray.get(i);
			WebImageView viewOne = (WebImageView) LayoutInflater.from(mContext).inflate(R.layout.banner_imageview, null);
			viewOne.setScaleType(ImageView.ScaleType.FIT_XY);
			viewOne.setImageWithURL(mContext, player.big, R.drawable.default_image);
			try {
				// The banner travels as a JSON string in the view's tag, so the click handler
				// rebuilds it from the clicked view itself. If serialising fails, the exception is
				// printed and the view gets no tag.
				viewOne.setTag(player.toJson().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			viewOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String playerJSONString = (String) v.getTag();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(playerJSONString);
						BANNER banner = BANNER.fromJson(jsonObject);
						LogUtils.d("banner1::" + banner.toString());
						// A banner without a url is only logged and nothing opens.
						if (!StringUtil.isEmpty(banner.url)) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("weburl", banner.url);
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					} catch (JSONException e) {
					}

				}
			});

			mLstView.add(viewOne);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Positions wrap onto the views: with 3 banners, position 7 uses view 7 % 3 = 1. This
		// method is not called when there are no banners, because getCount is then 0.
		WebImageView currentView = mLstView.get(position % mLstView.size());
		// The same view may still be attached under another position, and adding a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parentView = (ViewGroup) currentView.getParent();
		if (parentView != null) {
			parentView.removeView(currentView);
		}
		container.addView(currentView);
		return currentView;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets swiping go on practically without end, and instantiateItem maps
		// each position back with the modulo.
		return (urlArray == null || urlArray.size() <= 0) ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With three banners or fewer a view leaving here may already serve a live neighbouring
		// position (e.g. with two, positions 1 and 3 both use view 1), so it stays in the pager.
		if (mLstView.size() > 3)
			container.removeView(mLstView.get(position % mLstView.size()));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
