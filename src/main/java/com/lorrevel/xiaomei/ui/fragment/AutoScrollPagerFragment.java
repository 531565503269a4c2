/*
 * Shows a banner carousel whose images come from the fragment arguments, either a list of URLs or
 * a list of drawable resource ids; URLs take priority when both are non-empty. A circle indicator
 * is bound to the pager. Page changes and taps are forwarded to optional listeners set through the
 * two setters. Auto scroll runs only when the stop flag argument is false.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.me.angeldevil.autoscrollviewpager.AutoScrollViewPager;
import com.belraria.framework.ui.view.image.WebImageView;
import com.belraria.framework.ui.view.viewpagerindicator.CirclePageIndicator;
import com.lorrevel.xiaomei.R;

import java.util.ArrayList;

/**
 * Description:幻灯fragment
 */
public class AutoScrollPagerFragment extends Fragment {

    public static final String ARG_IMAGE = "image";

    public static final String ARG_IMAGE_RES = "imageRes";

    public static final String ARG_STOP_Auto_Scroll ="stopAutoScroll";

    /**
     * Overwritten in onCreate. Bundle.getBoolean yields false when the key is missing, so leaving
     * out the argument turns auto scroll on.
     */
    private boolean stopAutoScroll = true;

    private ArrayList<String> banners = new ArrayList<>();

    private ArrayList<Integer> bannerRes = new ArrayList<>();

    public interface ChangePagerListener {
        void changePage(int position);
    }

    public interface ClickPagerListener {
        void clickPage(int position);
    }

    private ClickPagerListener mClickPagerListener;

    private ChangePagerListener mChangePagerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate, because getArguments is used without a null
        // check. Either list may come back null, and the adapter treats null as empty.
        banners = getArguments().getStringArrayList(ARG_IMAGE);
        bannerRes = getArguments().getIntegerArrayList(ARG_IMAGE_RES);
        stopAutoScroll =getArguments().getBoolean(ARG_STOP_Auto_Scroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_scroll_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AutoScrollViewPager pager = (AutoScrollViewPager) getView().findViewById(R.id.scroll_pager);
        final CirclePageIndicator indicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);

        // Page changes are observed through the indicator, which is bound to the pager below. The
        // listener is optional, and a null listener is skipped.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mChangePagerListener != null) {
                    mChangePagerListener.changePage(position);
                }
            }
        });

        MyPagerAdapter pagerAdapter = new MyPagerAdapter();
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);

        indicator.setSnap(true);

        // With auto scroll on, the pager keeps up to four pages alive on each side off screen and
        // starts scrolling with 3000 as its interval argument.
        if (stopAutoScroll){
            pager.stopAutoScroll();
        }else {
            pager.setScrollFactgor(6.0);
            pager.setOffscreenPageLimit(4);
            pager.startAutoScroll(3000);
        }       

        pager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager autoScrollPager, int position) {
                if (mClickPagerListener != null) {
                    mClickPagerListener.clickPage(position);
                }
            }
        });
    }

    public void setClickPagerListener(final ClickPagerListener mClickPagerListener) {
        this.mClickPagerListener = mClickPagerListener;
    }

    public void setChangePagerListener(final ChangePagerListener mChangePagerListener) {
        this.mChangePagerListener = mChangePagerListener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // URLs win over resource ids. With three URLs and five resource ids the count is
            // three, and it is zero when both lists are null or empty.
            if (banners != null && !banners.isEmpty()) {
                return banners.size();
            } else if (bannerRes != null && !bannerRes.isEmpty()) {
                return bannerRes.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh banner view. The source is picked with the same priority as
            // getCount, so positions match the list counted there.
            WebImageView webImageView = (WebImageView) View.inflate(getActivity(), R.layout.item_banner, null);
            if (banners != null && !banners.isEmpty()) {
                webImageView.setImageWithURL(getActivity(), banners.get(position), R.drawable.default_image);
            } else if (bannerRes != null && !bannerRes.isEmpty()) {
                webImageView.setImageResource(bannerRes.get(position));
            }
            webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(webImageView);
            return webImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added; isViewFromObject matches the two
            // by identity.
            container.removeView((View) object);
        }
    }
}
