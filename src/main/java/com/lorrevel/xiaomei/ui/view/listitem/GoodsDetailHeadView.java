/*
 * Renders the header of a goods detail screen from one GOODS record and lets the user toggle it as
 * a favorite or open a discount page. Inflation fills the public view fields in onFinishInflate.
 * setGoods then fills those views and keeps the GOODS record and step list as state shared with
 * onClick and the inner step adapter. Tapping the collect label either sends a logged-out user to
 * LoginActivity or calls the favorite model, and changes goods.is_fav and the label through
 * collectNormal and collectPressed. The touch overrides let the parent intercept again and stop
 * this layout from intercepting its children.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.WebImageView;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.collection.IAddFavoriteDelegate;
import com.lorrevel.xiaomei.model.collection.IDeleteFavoriteDelegate;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.protocol.GOODSSTEP;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.ui.view.girditem.GoodsStepItemView;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.main.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * Step list read by GridStepAdapter; it starts empty, so the adapter reports zero items until
     * setGoods replaces it.
     */
    private List<GOODSSTEP> goodsstep = new ArrayList<GOODSSTEP>();

    private SharedPreferences sp;
    /**
     * context
     */
    private Context mContext;
    public WebImageView imageGoods;
    public TextView tvGoodsName, tvGoodsNameShort;
    public TextView tvSoldNum;
    public TextView tvGoodsPrice;
    public TextView tvMarketPrice;
    public TextView tvCollect;
    public TextView tv_activity_title;
    /**
     * Record last passed to setGoods; onClick reads and changes its is_fav flag, so setGoods must
     * run before any click.
     */
    private GOODS goods;
    public WebImageView iv_tag;
    private LinearLayout ll_activity_intro;

    public GoodsDetailHeadView(Context context) {
        super(context);
        init(context);
    }

    public GoodsDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors so mContext and sp are set however the view is built.
     */
    void init(Context context) {
        mContext = context;
        sp = mContext.getSharedPreferences(BundleConst.KEY_SAHREPREFRENCE_READ, Context.MODE_PRIVATE);
    }

    /**
     * Runs once the XML children exist, so the lookups here need this class to be the root of a
     * layout holding these ids; ll_activity_intro starts hidden until setGoods finds a price tag.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageGoods = (WebImageView) findViewById(R.id.imageGoods);

        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
        tvGoodsNameShort = (TextView) findViewById(R.id.tv_good_name_short);
        imageGoods.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvGoodsPrice = (TextView) findViewById(R.id.tvGoodsPrice);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvMarketPrice = (TextView) findViewById(R.id.tvGoodMarketPrice);
        tvSoldNum = (TextView) findViewById(R.id.tvSoldNum);
        tvCollect = (TextView) findViewById(R.id.tvCollect);
        tvCollect.setOnClickListener(this);
        iv_tag = (WebImageView) findViewById(R.id.iv_tag);
        ll_activity_intro = (LinearLayout) findViewById(R.id.ll_activity_intro);
        ll_activity_intro.setOnClickListener(this);
        ll_activity_intro.setVisibility(View.GONE);
    }


    /**
     * Fills the header from goods, whose fields are read directly, so it must be non-null; the
     * step list is only stored here, for the adapter.
     */
    public void setGoods(List<GOODSSTEP> goodsstep, GOODS goods) {
        this.goodsstep = goodsstep;
        this.goods = goods;
        imageGoods.setImageWithURL(getContext(), goods.goods_img, R.drawable.default_image);

        tvGoodsPrice.setText(String.format("¥ %s", goods.goods_price));
        tvGoodsName.setText(goods.goods_name);
        tvGoodsNameShort.setText(goods.goods_name_short);
        // is_fav picks the starting look of the collect label.
        if (goods.is_fav) {
            collectPressed();
        } else {
            collectNormal();
        }
        // The label is four characters followed by a space, so for "市场价: 12.5" (length 9) the span
        // from index 4 to the end strikes through " 12.5" and leaves the label plain.
        SpannableString msp = new SpannableString(String.format("市场价: %s", goods.market_price));
        msp.setSpan(new StrikethroughSpan(), 4, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMarketPrice.setText(msp);
        // sale_num goes through %d, so it must be an integer type; Html.fromHtml turns the font
        // tag into a colored span, and TextUtils.concat keeps that span after the plain label.
        String html = String.format(" <font color=\"#fe7295\">%d</font>", goods.sale_num);
        tvSoldNum.setText(TextUtils.concat("销量 ", Html.fromHtml(html)));

        // An empty or null tag URL hides both the tag image and the intro row; a non-empty one
        // shows them and overwrites the price set above with prom_price in the resource format.
        if (TextUtils.isEmpty(goods.price_tag_img)) {
            iv_tag.setVisibility(GONE);
            ll_activity_intro.setVisibility(GONE);
        } else {
            ll_activity_intro.setVisibility(VISIBLE);
            tvGoodsPrice.setText(
                    String.format(mContext.getResources().getString(R.string.goods_item_price_format), goods.
                            prom_price));
            iv_tag.setImageWithURL(getContext(), goods.price_tag_img);
            ll_activity_intro.setVisibility(VISIBLE);
            tv_activity_title.setText(goods.global_goods_discount_desc);
        }

    }

    /**
     * Serves both listeners registered in onFinishInflate; any other id falls through the switch
     * with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollect:
                // A logged-out user is sent to LoginActivity, and the favorite state stays as it
                // was.
                if (!LogicService.getLoginModel().isLogined()) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                    return;
                }
                if (goods.is_fav) {
                    // Removes the favorite by goods_id and the fixed value 2; on error the
                    // callback sets is_fav back to true and restores the pressed look.
                    LogicService.getFavoriteModel().removeFavorite(goods.goods_id, 2,
                            new IDeleteFavoriteDelegate() {

                                @Override
                                public void deleteFavoriteSuccess() {

                                    collectNormal();
                                }

                                @Override
                                public void deleteFavoriteError() {
                                    goods.is_fav = true;
                                    collectPressed();
                                }
                            });
                    // The flag and icon flip at once, without waiting for the server callback; a
                    // failed request flips them back.
                    goods.is_fav = false;
                    collectNormal();
                } else {
                    // Adds the favorite with the same arguments as removal; the failure callback
                    // resets is_fav to false and the normal look.
                    LogicService.getFavoriteModel().addFavorite(goods.goods_id,
                            2, new IAddFavoriteDelegate() {

                                @Override
                                public void addFavoriteSuccess() {

                                    collectPressed();
                                }

                                @Override
                                public void addFavoriteFailed() {
                                    goods.is_fav = false;
                                    collectNormal();

                                }
                            });
                    goods.is_fav = true;
                    collectPressed();
                    // The animation plays only when adding a favorite, not when removing one.
                    tvCollect.startAnimation(UIUtils.colectAnimation(mContext));
                }
                break;

            case R.id.ll_activity_intro:
                // An empty or null link shows a toast instead of a page; the cast needs the view's
                // context to be a BaseActivity.
                if (TextUtils.isEmpty(goods.global_goods_discount_href)) {
                    ((BaseActivity) getContext()).showToast("暂无更多介绍");

                } else {
                    // WebViewActivity receives the link under the extra key "weburl".
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("weburl", goods.global_goods_discount_href);
                    getContext().startActivity(intent);
                }
                break;

        }
    }

    /**
     * Each touch that reaches this view clears any earlier disallow request up the parent chain,
     * so an enclosing scroll container can intercept the gesture again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtils.d("dispatchTouchEvent");
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning false means this layout never intercepts, so every touch reaches child views such
     * as tvCollect and the intro row.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.d("onInterceptTouchEvent");

        return false;
    }


    /**
     * Adapter over the goodsstep field; it reads the field on each call, so it follows any list
     * that setGoods sets later.
     */
    private class GridStepAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return goodsstep.size();
        }

        @Override
        public Object getItem(int position) {

            return goodsstep.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView when given and otherwise inflates griditem_goodsstep, whose root must
         * be a GoodsStepItemView for the cast; the step number is 1-based, so position 0 shows as
         * step 1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsStepItemView v = null;

            final GOODSSTEP data = goodsstep.get(position);
            v = (GoodsStepItemView) ((convertView == null) ? LayoutInflater.from(getContext()).inflate(
                    R.layout.griditem_goodsstep, null) : convertView);
            v.setGoodsStep(data, position + 1);

            return v;
        }

    }

    /**
     * Sets the not-favorited look. setCompoundDrawables draws nothing until bounds are set, so the
     * bounds come first: intrinsic width by minimum height.
     */
    void collectNormal() {
        tvCollect.setText("收藏");
        tvCollect.setTextColor(mContext.getResources().getColor(R.color.textnormal));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.collect);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Favorited counterpart of collectNormal, with the collected icon and pink text; the callbacks
     * switch between the two, so their layout must stay matched.
     */
    void collectPressed() {
        tvCollect.setText("已收藏");
        tvCollect.setTextColor(mContext.getResources().getColor(R.color.textpink));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.collected);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(drawable, null, null, null);
    }
}
