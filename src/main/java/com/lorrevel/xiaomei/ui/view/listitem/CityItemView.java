/*
 * Row for one city in a picker. It shows the city's name, then either its service scope or an
 * unavailable notice, plus a location marker when the city matches the located one.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.CITY;
import com.lorrevel.xiaomei.utils.map.LocationUtil;

public class CityItemView extends RelativeLayout {
    public TextView tvCityName, tvServiceScope;
    public ImageView imageLocation;
    private CITY cityinfo;

    public CityItemView(Context context) {
        super(context);
    }

    public CityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvCityName = (TextView) findViewById(R.id.tvCityName);
        tvServiceScope = (TextView) findViewById(R.id.tvServiceScope);
        imageLocation = (ImageView) findViewById(R.id.imgLocation);
    }

    /**
     * The CITY is stored in cityinfo; the text views must already be bound by onFinishInflate.
     */
    public void setCityInfo(CITY cityinfo) {
        this.cityinfo = cityinfo;
        tvCityName.setText(cityinfo.name);
        if (cityinfo.is_valid) {
            tvServiceScope.setText(String.format(getContext().getResources().getString(R.string.service_scope_format), cityinfo.getScopeString()));
        } else {
            tvServiceScope.setText(getContext().getResources().getString(R.string.city_invalid));
        }
        // The marker shows when either name contains the other, so a located name "杭州市" matches a
        // city named "杭州" at index 0. It is hidden only when both lookups return -1.
        if (LocationUtil.locationcity.indexOf(cityinfo.name) == -1 && cityinfo.name.indexOf(LocationUtil.locationcity) == -1)
            imageLocation.setVisibility(View.GONE);
        else
            imageLocation.setVisibility(View.VISIBLE);

    }
}
