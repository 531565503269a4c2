/*
 * A HeadPagerScrollView subclass with an adapter that gives each tab its normal and selected icon
 * URLs from the category list.
 */
package com.lorrevel.xiaomei.ui.view.HeadPager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import com.belraria.framework.ui.view.viewpagerindicator.IconPagerDelegate;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.CATEGORY;

import java.util.List;

public class IndexHeadPagerScrollView extends HeadPagerScrollView {

	public IndexHeadPagerScrollView(Context context) {
		super(context);
	}

	public IndexHeadPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	class IconFragmentAdapter extends FragmentAdapter implements
			IconPagerDelegate {
		List<CATEGORY> categories = null;

		public IconFragmentAdapter(FragmentManager fm, Context context) {
			super(fm, context);
			// Loaded once when the adapter is built; both icon getters index it by page position,
			// so it needs at least as many entries as there are pages.
			categories = LogicService.getCategoryModel().loadCategoryList();
		}

		@Override
		public String getIconUrl(int position) {
			CATEGORY category = categories.get(position);
			return category.cat_img;
		}

		@Override
		public String getSelectedIconUrl(int position) {
			CATEGORY category = categories.get(position);
			return category.cat_img_active;
		}

	}
}
