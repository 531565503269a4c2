/*
 * Binds one rating row from a COMMENT: the reviewer's avatar, nickname, date and text, plus either
 * the beautician's name and avatar or the project name. onFinishInflate binds the child views and
 * sets crop scaling on both round images. setComment fills them, and its hidden flag switches
 * between the two alternative blocks.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.COMMENT;

public class RatingItemView extends RelativeLayout {
    public RoundedWebImageView imgUser;
    public TextView tvUserName;
    public TextView tvTime;
    public TextView tvRatingDesc;
    public TextView tvBeauticianName;
    public RoundedWebImageView imgBeautician;
    public TextView tvGoodsName;
    private COMMENT comment;


    public RatingItemView(Context context) {
        super(context);
    }

    public RatingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imgUser = (RoundedWebImageView)findViewById(R.id.imgUser);
        imgUser.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvUserName = (TextView)findViewById(R.id.tvusername);
        tvTime = (TextView)findViewById(R.id.tvtime);
        tvRatingDesc = (TextView)findViewById(R.id.tvratingdesc);
        tvBeauticianName = (TextView)findViewById(R.id.tvbeauticianName);
        imgBeautician = (RoundedWebImageView)findViewById(R.id.imgBeautician);
        imgBeautician.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvGoodsName = (TextView)findViewById(R.id.tvGoodsName);
    }

    /**
     * hidden true hides the beautician's name and avatar and shows the project name; false does
     * the opposite. The beautician avatar is loaded either way.
     */
    public void setComment(COMMENT comment, boolean hidden) {
        this.comment = comment;
        imgUser.setImageWithURL(getContext(), comment.getAvatar(), R.drawable.default_head);
        tvUserName.setText(comment.getNickname());
        // The cast to long comes before the multiplication, so seconds are scaled to milliseconds
        // in long arithmetic. An add_time of 1,500,000,000 times 1000 would overflow int.
        tvTime.setText(DateUtil.getDateString((long)comment.getAdd_time() * 1000));
        tvRatingDesc.setText(comment.getContent());
        tvBeauticianName.setText("美容师: " + comment.getTnickname());
        tvBeauticianName.setVisibility(hidden ? GONE : VISIBLE);
        imgBeautician.setImageWithURL(getContext(), comment.getTavatar(), R.drawable.default_head);
        imgBeautician.setVisibility(hidden ? GONE : VISIBLE);
        tvGoodsName.setText("项目: " + comment.getGoods_name());
        tvGoodsName.setVisibility(hidden ? VISIBLE : GONE);
    }
}
