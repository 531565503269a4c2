/*
 * A two-page "my collection" screen: a ViewPager shows a favorite-goods fragment and a
 * favorite-beautician fragment, and a RadioGroup mirrors the current page. Both fragments are
 * created once into mCaches, which the adapter serves to the pager, and instantiateItem writes
 * back whichever instance the pager actually attaches. Checking a radio button moves the pager and
 * calls loadData on that page's cached fragment. Swiping checks the matching button, which fires
 * onCheckedChanged in turn. The adapter's first finishUpdate checks the project button, so page 0
 * loads when the screen opens.
 */
package com.lorrevel.xiaomei.ui.activity.profile.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.ui.fragment.BaseFragment;
import com.lorrevel.xiaomei.ui.fragment.collection.FavoriteBeauticianFragment;
import com.lorrevel.xiaomei.ui.fragment.collection.FavoriteGoodsFragment;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {
	private final static int FRAGMENT_PROJECT_POSITION = 0;
	private final static int FRAGMENT_BEAUTICIAN_POSITION = 1;
	private ViewPager viewpager;
	private RadioGroup radiogroup;
	private CollectionPagerAdapter adapter;

	private List mDatas = new ArrayList();

	/**
	 * Keyed by page position (0 and 1); getCount and getItem read it, so it must be filled before
	 * the adapter is attached to the pager.
	 */
	private SparseArrayCompat<BaseFragment> mCaches = new SparseArrayCompat<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		initTop();
	}

	private void initTop(){
		findViewById(R.id.top_left_layout).setOnClickListener(this);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);

		// Done before setAdapter, because the pager asks getCount, which is mCaches.size(), as
		// soon as the adapter is set.
		mCaches.put(FRAGMENT_PROJECT_POSITION, new FavoriteGoodsFragment());
		mCaches.put(FRAGMENT_BEAUTICIAN_POSITION, new FavoriteBeauticianFragment());

		adapter = new CollectionPagerAdapter(getSupportFragmentManager(), mDatas);
		viewpager.setAdapter(adapter);
		viewpager.addOnPageChangeListener(this);
		adapter.notifyDataSetChanged();
		radiogroup.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_layout:
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogUtils.d("onCheckedChanged");
		// A checkedId matching neither case leaves position at 1, so the beautician fragment's
		// data is loaded without moving the pager.
		int position = 1;
		switch (checkedId) {
			case R.id.collection_project:
				viewpager.setCurrentItem(FRAGMENT_PROJECT_POSITION);
				position = FRAGMENT_PROJECT_POSITION;
				break;
			case R.id.collection_beautician:
				viewpager.setCurrentItem(FRAGMENT_BEAUTICIAN_POSITION);
				position = FRAGMENT_BEAUTICIAN_POSITION;
				break;
			default:
				break;
		}

		// Returns the instance instantiateItem last recorded for this position, so loadData
		// reaches the fragment actually on screen.
		BaseFragment fragment = mCaches.get(position);
		fragment.loadData();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Relies on the RadioGroup's child at index i being the button for page i; checking it fires
	 * onCheckedChanged, so every page change also calls loadData.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton)radiogroup.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Pages come from mCaches, so getItem returns the same fragment instances and never creates
	 * new ones. Pages restored from saved state replace their entries in mCaches.
	 */
	private class CollectionPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * True only until the first finishUpdate, so the initial check of the project button
		 * happens once, after the pager has attached its fragments.
		 */
		boolean init = true;

		private final FragmentManager fm;
		private List datas;

		public CollectionPagerAdapter(FragmentManager fm, List datas) {
			super(fm);
			this.fm = fm;
			this.datas = datas;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mCaches.size();
		}

		@Override
		public Fragment getItem(int position) {
			LogUtils.d("getItem"+System.currentTimeMillis());
			return mCaches.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "示例应用";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page restored from saved state (after a rotation) is not the cached one, so it
			// takes the cached one's place, and the loads in onCheckedChanged reach the page shown.
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			mCaches.put(position, fragment);
			return fragment;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			if(init){
				// Checking the button runs onCheckedChanged, which selects page 0 and calls
				// loadData on it.
				radiogroup.check(R.id.collection_project);
				init = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the activity's references to both fragments once it is destroyed.
		mCaches.clear();
		mCaches = null;
	}
}
