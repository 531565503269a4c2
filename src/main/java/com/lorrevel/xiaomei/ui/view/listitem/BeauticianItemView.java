/*
 * List row for one beautician, showing avatar, name, years of work, title, a shortened signature,
 * distance, order count and a favourite toggle. Child views are bound in onFinishInflate, and
 * setBeautician must run after that to fill them from a BEAUTICIAN and wire the clicks. The
 * favourite label flips at once while the request goes through the favourite model; users who are
 * not logged in are sent to the login screen instead. Tapping the row opens the beautician's
 * detail screen unless the view already sits inside that screen.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.WebImageView;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.collection.IAddFavoriteDelegate;
import com.lorrevel.xiaomei.model.collection.IDeleteFavoriteDelegate;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.ui.activity.book.BeauticianDetailActivity;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.utils.main.UIUtils;

import java.util.Calendar;

public class BeauticianItemView extends LinearLayout {
    public WebImageView image_head;
    private Context mContext;
    /**
     * Last bound item; the click handlers use the final parameter captured in setBeautician, not
     * this field.
     */
    private BEAUTICIAN beautician;
    public TextView tvName, tvYear, tvLevel, tvDistance, tvTrade, tvDesc, tvCollect;
    private SharedPreferences sp;

    public BEAUTICIAN getBeautician() {
        return beautician;
    }

    public void setBeautician(final BEAUTICIAN beautician) {
        this.beautician = beautician;
        this.setFocusable(true);
        image_head.setImageWithURL(getContext(), beautician.avatar, R.drawable.beautician_default);
        tvName.setText(beautician.nickname);
        // Years of work are the current calendar year minus job_year, so job_year is read as the
        // year the work began; a job_year equal to this year shows 0.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        tvYear.setText(String.format(getResources().getString(R.string.job_year_format), year - beautician.job_year));
        tvLevel.setText(beautician.job_title);
        String sig = beautician.signature;
        // A signature of 89 characters or more keeps its first 89 characters plus an ellipsis, so
        // one of exactly 89 characters loses nothing and only gains the ellipsis.
        if (sig.length() >= 89) {
            sig = sig.substring(0, 89);
            sig += "…";
        }
        tvDesc.setText(sig);
        // Distance sentinels: Double.MAX_VALUE shows location_faild, and Double.MIN_VALUE shows
        // err_beautician_location. Double.MIN_VALUE is the smallest positive double, not a
        // negative one. Any other value, zero included, is formatted with distance_format.
        if (beautician.distance == Double.MAX_VALUE) {
            tvDistance.setText(getResources().getString(R.string.location_faild));
        } else if (beautician.distance == Double.MIN_VALUE) {
            tvDistance.setText(getResources().getString(R.string.err_beautician_location));
        } else
            tvDistance.setText(String.format(getResources().getString(R.string.distance_format), beautician.distance));
        tvTrade.setText(String.format(getResources().getString(R.string.trade_format), beautician.order_count));
        if (beautician.is_fav)
            collectPressed();
        else
            collectNormal();
        tvCollect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users who are not logged in go to the login screen, and the favourite state is
                // left unchanged.
                if (!LogicService.getLoginModel().isLogined()) {
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);

                } else {
                    // The flag and label flip before the request returns; the success callback
                    // then applies the same label again.
                    if (beautician.is_fav) {
                        beautician.is_fav = false;
                        LogicService.getFavoriteModel().removeFavorite(beautician.uid, 1, new IDeleteFavoriteDelegate() {

                            @Override
                            public void deleteFavoriteSuccess() {
                                collectNormal();
                            }

                            @Override
                            public void deleteFavoriteError() {

                            }
                        });
                        collectNormal();
                    } else {
                        beautician.is_fav = true;
                        LogicService.getFavoriteModel().addFavorite(beautician.uid, 1, new IAddFavoriteDelegate() {

                            @Override
                            public void addFavoriteSuccess() {
                                collectPressed();
                            }

                            @Override
                            public void addFavoriteFailed() {

                            }
                        });
                        collectPressed();
                        // The animation plays only when a favourite is added, not when one is
                        // removed.
                        tvCollect.startAnimation(UIUtils.colectAnimation(mContext));
                    }
                }
            }
        });

        // Inside BeauticianDetailActivity the row click is removed; elsewhere a tap opens
        // BeauticianDetailActivity with the uid under KEY_USER_ID.
        if (mContext instanceof BeauticianDetailActivity) {
            setOnClickListener(null);
        } else {
            this.setClickable(true);
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, BeauticianDetailActivity.class);
                    i.putExtra(BundleConst.KEY_USER_ID, beautician.uid);
                    mContext.startActivity(i);
                }
            });
        }
    }

    /**
     * Each constructor keeps the context. The click handlers use it to start activities, and the
     * collect methods use it for resources.
     */
    public BeauticianItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    public BeauticianItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BeauticianItemView(Context context, AttributeSet attrs, int defStyleAtt) {
        super(context, attrs, defStyleAtt);
        this.mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sp = mContext.getSharedPreferences(BundleConst.KEY_SAHREPREFRENCE_READ, Context.MODE_PRIVATE);
        image_head = (WebImageView) findViewById(R.id.imgHead);
        // The avatar neither takes focus nor handles clicks, so taps on it reach the row's
        // listener.
        image_head.setFocusable(false);
        image_head.setClickable(false);
        image_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvName = (TextView) findViewById(R.id.tvName);
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        tvTrade = (TextView) findViewById(R.id.tvTrade);
        tvCollect = (TextView) findViewById(R.id.tvCollect);
    }

    /**
     * Shows the not-favourited label and icon. setCompoundDrawables draws with the drawable's own
     * bounds, so they are set first, using the intrinsic width and the minimum height.
     */
    void collectNormal() {
        tvCollect.setText("收藏");
        tvCollect.setTextColor(mContext.getResources().getColor(R.color.textpink));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.collect);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Favourited counterpart of collectNormal: the same colour with different text and icon.
     */
    void collectPressed() {
        tvCollect.setText("已收藏");
        tvCollect.setTextColor(mContext.getResources().getColor(R.color.textpink));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.collected);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        tvCollect.setCompoundDrawables(drawable, null, null, null);
    }
}
