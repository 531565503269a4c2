/*
 * Shows one GOODSKEY as a name and value pair in two text views that are looked up after
 * inflation.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.GOODSKEY;

public class GoodsKeyItemView extends LinearLayout {

    private GOODSKEY goodskey;
    public TextView tvGoodsKeyName;
    public TextView tvGoodsKeyValue;

    public GoodsKeyItemView(Context context) {
        super(context);
    }

    public GoodsKeyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsKeyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvGoodsKeyName = (TextView) findViewById(R.id.tvGoodKeyName);
        tvGoodsKeyValue = (TextView) findViewById(R.id.tvGoodsKeyValue);

    }

    /**
     * Must be called after onFinishInflate, since both text view fields are null before then;
     * goodskey must be non-null.
     */
    public void setGoodsKey(GOODSKEY goodskey) {
        this.goodskey = goodskey;
        tvGoodsKeyName.setText(goodskey.goods_key_name);
        tvGoodsKeyValue.setText(goodskey.goods_key_value);
    }
}
