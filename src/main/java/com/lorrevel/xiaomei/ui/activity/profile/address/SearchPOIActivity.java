/*
 * Keyword search for places in the selected city, returning the chosen result as an ADDRESS. Every
 * edit of the search box starts a city POI search through the shared LocationUtil. Results reach
 * onPOISuccess only while this screen holds poiDelegate, between onResume and onPause. Tapping a
 * row copies its name, city, address and coordinates into an ADDRESS. The screen then ends with
 * RESULT_OK and that object under "address", which MapActivity reads for request code 0.
 */
package com.lorrevel.xiaomei.ui.activity.profile.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.belraria.framework.ui.view.listview.XListView;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.ui.view.ClearEditText;
import com.lorrevel.xiaomei.ui.view.listitem.PoiItemView;
import com.lorrevel.xiaomei.utils.map.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPOIActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener, TextWatcher, LocationUtil.IPoiDelegate {
    private ClearEditText etPoi;
    /**
     * The adapter reads the mList field on every call, so onPOISuccess can swap in a new list
     * object.
     */
    private PoiListAdapter adapter = new PoiListAdapter();
    private List<PoiInfo> mList = new ArrayList<PoiInfo>();
    private XListView xListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchpoi);
        initop();
        initBody();
    }

    private void initBody() {
        etPoi = (ClearEditText) findViewById(R.id.etPoi);
        etPoi.addTextChangedListener(this);
        xListView = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh and load-more are both switched off here, and the listener callbacks
        // below do nothing.
        xListView.setXListViewListener(this, 1);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setAdapter(adapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions are shifted by one
                PoiInfo p = mList.get(position - 1);
                ADDRESS address = parseAddressFromPOI(p);
                Intent i = new Intent();
                i.putExtra("address", address);
                setResult(RESULT_OK, i);
                finish();
            }
        });


    }

    private void initop() {
        View back = findViewById(R.id.top_left_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_right = (TextView) findViewById(R.id.txt_right);
        tv_right.setText(getResources().getString(R.string.add));
        tv_right.setOnClickListener(this);
        // The right button is hidden, so its empty onClick handler has no visible effect.
        tv_right.setVisibility(View.INVISIBLE);

        TextView top_text = (TextView) findViewById(R.id.belraria_top_text);
        top_text.setText("搜索地址");
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onClick(View v) {

    }

    private class PoiListAdapter extends BaseAdapter {

        public PoiListAdapter() {
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PoiInfo poi = mList.get(i);

            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in, then rebound on every
                // call.
                convertView = LayoutInflater.from(SearchPOIActivity.this).inflate(R.layout.listitem_poi, null);
            }

            ((PoiItemView) convertView).setPoiInfo(poi);
            return convertView;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including deletions, so each keystroke starts a new search with
        // the full current text.
        String keyword = s.toString();
        // The search is limited to the city currently chosen in the city model, looked up by name.
        LocationUtil.shareInstance().startSearchCityPOI(LogicService.getCityModel().loadSelectedCity().name,
                keyword);
    }

    @Override
    public void onPOISuccess(List<PoiInfo> poiinfolist) {
        // The new list replaces the old one outright; no earlier results are kept.
        mList = poiinfolist;
        adapter.notifyDataSetChanged();
    }


    /**
     * A failed search leaves the previous results showing.
     */
    @Override
    public void onPOIFailed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationUtil.shareInstance().poiDelegate = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Holding poiDelegate only while in front keeps MapActivity's nearby POI results out of
        // this list.
        LocationUtil.shareInstance().poiDelegate = this;
    }

    private ADDRESS parseAddressFromPOI(PoiInfo poi) {
        ADDRESS address = new ADDRESS();
        address.name = poi.name;
        address.city = poi.city;
        address.address = poi.address;
        // longitude goes into jingdu and latitude into weidu, the same pairing MapActivity uses
        // when it rebuilds a LatLng from an ADDRESS.
        address.jingdu = poi.location.longitude;
        address.weidu = poi.location.latitude;
        return address;
    }
}
