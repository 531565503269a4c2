/*
 * Puts a full-size loading cover, with a title bar, an animated spinner and a tip line, over
 * whatever the host shows, and switches it between loading, failed and finished states. show()
 * ends a load: for SUCCESS it attaches and reveals the given view and hides the cover, and for
 * EMPTY or ERROR it calls error(), which stops the spinner, shows a static image and sets
 * isClickable. A tap on the loading area while isClickable is set clears it, restarts the spinner
 * and calls the OnNetworkRetryListener. showLoading() brings the cover back over the success view.
 * A tap on the title's left area finishes the host Activity.
 */
package com.lorrevel.xiaomei.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;

public class LoadingPager extends RelativeLayout implements
        View.OnClickListener {
    private TextView belraria_top_text;
    private View topview_left_layout, loading_title;
    private Context mContext;
    private View loadingView;
    private View layout_loading;
    private TextView txt_tips;
    private ImageView img_load;
    /**
     * Taken from img_load's background in initView and kept here, so showLoading and onClick can
     * put the spinner back after error() replaced that background with a static image.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Set only by error() and cleared by showLoading() and by the retry tap in onClick, so each
     * error allows exactly one retry.
     */
    private boolean isClickable;

    /**
     * May stay null, in which case a retry tap only resets the tip and spinner.
     */
    public OnNetworkRetryListener mNetworkListener;

    /**
     * Outcome of BaseFragment.onLoadingData, shown by show().
     */
    public enum LoadedResult {
        SUCCESS, ERROR, EMPTY
    }

    /**
     * The view show() put in place for SUCCESS; null until then.
     */
    private View successView;

    public void setNetworkRetryListenner(OnNetworkRetryListener listener) {
        this.mNetworkListener = listener;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so initView runs whichever one
     * inflation uses.
     */
    public LoadingPager(Context context) {
        this(context, null);
    }

    public LoadingPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Builds the cover once and starts its spinner at once, so a new pager is already in the
     * loading state with no extra call.
     */
    private void initView(Context ctx) {
        mContext = ctx;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the match-parent params must be set by hand before it is
        // added.
        loadingView = LayoutInflater.from(ctx).inflate(
                R.layout.mk_loadingpager, null);
        loadingView.setLayoutParams(lp);
        // A clickable, focusable cover takes the touches itself, so views below it get none while
        // it is visible.
        loadingView.setClickable(true);
        loadingView.setFocusable(true);
        // 标题
        loading_title = loadingView.findViewById(R.id.loading_title);
        topview_left_layout = loadingView.findViewById(R.id.top_left_layout);
        belraria_top_text = (TextView) loadingView.findViewById(R.id.belraria_top_text);

        txt_tips = (TextView) loadingView.findViewById(R.id.txt_tips);
        layout_loading = loadingView.findViewById(R.id.layout_loading);
        img_load = (ImageView) loadingView.findViewById(R.id.img_load);
        topview_left_layout.setOnClickListener(this);
        layout_loading.setOnClickListener(this);
        addView(loadingView);
        // The cast needs img_load's background in the layout to be an animation-list drawable; any
        // other kind throws ClassCastException here.
        animationDrawable = (AnimationDrawable) img_load.getBackground();
        animationDrawable.start();
    }

    /**
     * Hides the whole title bar, its left back area included.
     */
    public void dismissTitle() {
        loading_title.setVisibility(View.GONE);
    }

    public void setTitle(String str) {
        belraria_top_text.setText(str);
    }


    /**
     * Leaves the cover visible and only changes its content; a null str keeps the current tip
     * text.
     */
    public void error(String str) {
        isClickable = true;
        animationDrawable.stop();
        img_load.setBackgroundResource(R.drawable.mk_logo_loading3);
        if(str!=null){
            txt_tips.setText(str);
        }
    }

    /**
     * Needs the pager to be built with an Activity context; any other Context makes this cast
     * throw ClassCastException.
     */
    public void finish() {
        ((Activity) mContext).finish();

    }

    /**
     * Back to the loading state: the cover and its spinner are shown over the success view.
     */
    public void showLoading() {
        isClickable = false;
        loadingView.setVisibility(View.VISIBLE);
        if (successView != null) {
            successView.setVisibility(View.GONE);
        }
        // The background is set again because error() may have swapped in the static image.
        img_load.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * Shows a finished load. SUCCESS replaces the cover with success (added on first use); ERROR
     * and EMPTY keep the cover in the tap-to-retry state of error().
     */
    public void show(LoadedResult result, View success) {
        switch (result) {
            case SUCCESS:
                // A view that already has a parent is not added again, so calling show(SUCCESS)
                // twice with the same view is allowed.
                if (success.getParent() == null) {
                    addView(success, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                // Kept so a later showLoading() can hide it again.
                successView = success;
                success.setVisibility(View.VISIBLE);
                animationDrawable.stop();
                loadingView.setVisibility(View.GONE);
                break;
            case EMPTY:
                error("暂无数据");
                break;
            // Reached by ERROR.
            default:
                error("加载失败，点击重试");
                break;
        }
    }

    /**
     * 移除视图
     */
    public void remove() {
        removeAllViews();
    }

    public interface OnNetworkRetryListener {
        void networkRetry();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's left area closes the host Activity through finish().
            case R.id.top_left_layout:
                finish();
                break;
            // Retry works once after each error(). The tip and spinner return before the listener
            // is called.
            case R.id.layout_loading:
                if (isClickable) {
                    isClickable = false;
                    // The tip goes back to its loading text before the listener runs.
                    txt_tips.setText("加载中");
                    img_load.setBackgroundDrawable(animationDrawable);
                    // Started only when stopped, since error() stopped it but a retry can arrive
                    // without a stop.
                    if(!animationDrawable.isRunning()){
                        animationDrawable.start();
                    }
                    if (mNetworkListener != null)
                        mNetworkListener.networkRetry();
                }
                break;

            default:
                break;
        }
    }



}
