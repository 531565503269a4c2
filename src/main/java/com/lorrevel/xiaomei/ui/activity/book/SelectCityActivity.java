/*
 * Lists the supported cities held by the city model and lets the user pick one. A valid pick is
 * stored with setSelectedCity and the activity finishes with RESULT_OK; an invalid one only shows
 * a toast. Pulling down from the top asks the model for a new list, and its callbacks stop the
 * spinner and redraw. The adapter and the click handler both read loadSupportCityList() on each
 * call, so rows, count and the clicked city always come from the model's current list. The
 * activity also listens to the address model from onCreate to onDestroy, and a saved address
 * finishes it with RESULT_OK too.
 */
package com.lorrevel.xiaomei.ui.activity.book;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.address.ISaveAddressDelegate;
import com.lorrevel.xiaomei.model.city.ICityModelDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.CITY;
import com.lorrevel.xiaomei.ui.view.listitem.CityItemView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity
        implements SwipyRefreshLayout.OnRefreshListener, ICityModelDelegate, ISaveAddressDelegate {

    private ListView xListView;
    private SwipyRefreshLayout refreshLayout;

    private CityListAdapter adapter = new CityListAdapter();
    private List<CITY> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectcity);
        initop();
        initBody();
        // Paired with removeResponseListener in onDestroy, so address callbacks reach this
        // activity only while it exists.
        LogicService.getAddressModel().addResponseListener(this);
    }

    @Override
    protected void onDestroy() {

        LogicService.getAddressModel().removeResponseListener(this);
        super.onDestroy();
    }

    private void initBody() {
        xListView = (ListView) findViewById(R.id.listview);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same model list the adapter draws from, so the clicked
                // row and the city match.
                CITY info = LogicService.getCityModel().loadSupportCityList().get(position);
                if (info.is_valid) {
                    LogicService.getCityModel().setSelectedCity(info);
                    // No result Intent is attached; the chosen city is kept only through
                    // setSelectedCity on the city model.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(getResources().getString(R.string.city_invalid));
                }

            }
        });
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.mRefreshlayout);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initop() {
        findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the right button but keeps its space, so the title layout does not
        // shift.
        findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.city_title));
    }

    @Override
    public void onGetCityListSuccess() {
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCityListFailed(String errmsg, int errcode) {
        refreshLayout.setRefreshing(false);
        showToast(errmsg);
    }

    @Override
    public void onSaveAddressSuccess(ADDRESS address) {

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onSaveAddressFailed(String errmsg, int errcode) {

        this.showToast(errmsg);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        // Only a pull from the top reloads; nothing in onCreate requests the list, so until then
        // the adapter shows whatever the model already holds.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            LogicService.getCityModel().requestSupportCityList(this);

        }

    }


    private class CityListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Read from the model on each call, so notifyDataSetChanged after a refresh picks up
            // the new size.
            return LogicService.getCityModel().loadSupportCityList().size();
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
            CITY data = LogicService.getCityModel().loadSupportCityList().get(i);
            if (convertView == null) {
                // Rows are inflated only when no recycled view is given; the layout's root must be
                // a CityItemView for the cast below.
                convertView = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.listitem_city, null);
            }
            ((CityItemView) convertView).setCityInfo(data);
            return convertView;
        }
    }
}
