/*
 * Lets the user pick a point or an experience store on a Baidu map, or just shows one fixed
 * location when the intent carries coordinates. onCreate runs initop, initMap and initBody in that
 * order, because initBody uses the title and city button from initop and the map from initMap. In
 * picking mode the map starts at the saved selected address. Each finished camera move starts a
 * reverse geocode and a nearby POI search, and their callbacks fill the labels and the list. A
 * tapped POI row is reverse geocoded, then saved as the selected address before the screen closes.
 * LocationUtil is a shared singleton whose delegate fields this activity sets and clears as
 * requests come and go.
 */
package com.lorrevel.xiaomei.ui.activity.profile.address;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.store.IGetExperiStoreDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.CITY;
import com.lorrevel.xiaomei.protocol.STORE;
import com.lorrevel.xiaomei.ui.activity.book.SelectCityActivity;
import com.lorrevel.xiaomei.ui.view.StoreOrderView;
import com.lorrevel.xiaomei.ui.view.listitem.PoiItemView;
import com.lorrevel.xiaomei.ui.view.listitem.StoreItemView;
import com.lorrevel.xiaomei.utils.IntentUtils;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.map.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives LocationUtil callbacks for POI search, device location and reverse geocoding, and the
 * store model's callbacks for the store list.
 */
public class MapActivity extends BaseActivity
        implements View.OnClickListener, LocationUtil.IPoiDelegate, LocationUtil.ILocateDelegate,
        LocationUtil.IReverseGeoDelegate,
        IGetExperiStoreDelegate {
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * 0 is POI picking mode and 1 is store picking mode. It is set once in initBody and read by
     * the item click and the ll_location click.
     */
    public int VIEWTYPE = 0;
    private Marker mMarker;
    /**
     * Set when a POI row is tapped, so the next reverse geocode result saves the address and
     * closes the screen instead of only refreshing the labels.
     */
    public boolean isChoiceLoc = false;

    private View back, right;
    private TextView title;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private PoiListAdapter adapter;
    /**
     * mList and storeList are handed to the adapter by reference, so they are refilled in place
     * rather than replaced.
     */
    private List<PoiInfo> mList = new ArrayList<PoiInfo>();
    private List<STORE> storeList = new ArrayList<STORE>();
    private LinearLayout ll_location;
    private ListView xListView;
    /**
     * The tapped row; its name is copied into LocationUtil.mPoiName once the reverse geocode of
     * its location succeeds.
     */
    private PoiInfo mPoiInfo = null;
    public TextView tvAddress;
    private TextView tvLocationDetail;
    private TextView tvLocationAddress;
    /**
     * Request code for the city picker opened from the top right button; request code 0 is used
     * for the address search.
     */
    public static final int SELECTED_CITY = 1001;
    /**
     * Intent extra key; a non-empty value switches the screen to store picking and is passed to
     * the store query.
     */
    public static final String SELECTED_INNEED_TIME = "selected_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        LogicService.getLoginModel().addResponseListener(this);
        initop();
        initMap();
        initBody();
    }

    @Override
    protected void onDestroy() {
        LogicService.getLoginModel().removeResponseListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // poiDelegate on the shared LocationUtil should point at the visible screen only.
        // SearchPOIActivity claims it in its own onResume, so clearing it here and reclaiming it
        // in onResume routes POI results to whichever screen is in front.
        LocationUtil.shareInstance().poiDelegate = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationUtil.shareInstance().poiDelegate = this;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from SearchPOIActivity, which returns an ADDRESS under "address". Moving
        // the map there fires onMapStatusChangeFinish, which refreshes the labels and the nearby
        // list.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data == null || data.getSerializableExtra("address") == null) {
                return;
            }
            ADDRESS address = (ADDRESS) data.getSerializableExtra("address");
            MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(new LatLng(address.weidu, address.jingdu));
            mBaiduMap.animateMapStatus(center, 1);
        } else if (requestCode == SELECTED_CITY && resultCode == RESULT_OK) {
            CITY city = LogicService.getCityModel().loadSelectedCity();
            MapStatusUpdate center = null;
            // Only the two city names checked here have a fixed centre. For any other selected
            // city, center stays null and the map does not move.
            if (city.name.contains("深圳")) {
                center = MapStatusUpdateFactory.newLatLng(new LatLng(22.545616, 114.105677));
            } else if (city.name.contains("广州")) {
                center = MapStatusUpdateFactory.newLatLng(new LatLng(23.117055306224895, 113.2759952545166));
            }

            if (center != null) {
                mBaiduMap.animateMapStatus(center, 1);
            }
        }
    }

    private void initBody() {
        RelativeLayout layout_address = (RelativeLayout) findViewById(R.id.layout_address);
        // 10000 lies outside any valid latitude or longitude, so it marks an extra that was not
        // supplied. If either extra is missing the screen is in picking mode; if both are present
        // it is in display mode.
        double jingdu = getIntent().getDoubleExtra("jingdu", 10000);
        double weidu = getIntent().getDoubleExtra("weidu", 10000);
        if (jingdu == 10000 || weidu == 10000) {
            layout_address.setOnClickListener(this);
            tvAddress = (TextView) findViewById(R.id.tvLocation);
            tvLocationDetail = (TextView) findViewById(R.id.tvLocationDetail);
            tvLocationAddress = (TextView) findViewById(R.id.tvLocationAddress);
            // The labels start from the values LocationUtil last cached, until the first reverse
            // geocode replaces them.
            tvLocationDetail.setText(LocationUtil.locationDistrict + "");
            tvLocationAddress.setText(LocationUtil.address + "");

            ll_location = (LinearLayout) findViewById(R.id.ll_location);
            ll_location.setOnClickListener(this);

            xListView = (ListView) findViewById(R.id.listview);

            String selected_time = getIntent().getStringExtra(SELECTED_INNEED_TIME);
            // Store mode hides the header, the current-location row and the search bar. The list
            // then shows stores fetched for the cart's goods and the chosen time, and those
            // results arrive in getExperienceStoreSuccessful.
            if (!TextUtils.isEmpty(selected_time)) {
                title.setText("体验店");
                ll_location.setVisibility(View.GONE);
                findViewById(R.id.layout_address).setVisibility(View.GONE);
                VIEWTYPE = 1;
                adapter = new PoiListAdapter<STORE>(storeList,
                        R.layout.listitem_poistore) {

                    @Override
                    public void setPoiDataInfo(View itemView, STORE data, int position) {
                        if (itemView instanceof StoreItemView) {
                            LogUtils.d("MAP STORE" + data);
                            StoreItemView itemview = (StoreItemView) itemView;
                            itemview.setData(data, position);
                        }
                    }

                };
                int goodsId = LogicService.getShoppingCart().getGoodsId();
                LogicService.getStoreModel().getExperiStore(goodsId, selected_time, this);
            } else {
                title.setText("详细地址");
                VIEWTYPE = 0;
                // POI mode: rows show the nearby POIs that onPOISuccess loads into mList.
                adapter = new PoiListAdapter<PoiInfo>(mList, R.layout.listitem_poi) {
                    @Override
                    public void setPoiDataInfo(View itemview, PoiInfo poiInfo, int position) {
                        if (itemview instanceof PoiItemView) {
                            ((PoiItemView) itemview).setPoiInfo(poiInfo);
                        }
                    }

                };
            }


            xListView.setAdapter(adapter);
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtils.d("MAP:itemview:" + view);
                    // position indexes the same list the adapter shows, since this ListView adds
                    // no header rows.
                    if (VIEWTYPE == 0) {
                        PoiInfo poiinfo = mList.get(position);
                        mPoiInfo = poiinfo;
                        isChoiceLoc = true;
                        showProgressBar();
                        // The delegate must be set before the request, because onReverseGeoSuccess
                        // and onReverseGeoFailed clear it after each result.
                        LocationUtil.shareInstance().rGeoDelegate = MapActivity.this;
                        LocationUtil.shareInstance().startReverseGeo(poiinfo.location);
                    } else if (VIEWTYPE == 1) {
                        Intent i = new Intent();
                        // The chosen store is both stored in the shopping cart and returned to the
                        // caller under "store".
                        LogicService.getShoppingCart().setStore(storeList.get(position));
                        i.putExtra("store", storeList.get(position));
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
            });
            // Called in both picking modes, so the map listeners and the location request are also
            // set up when the list shows stores.
            setMapData();
        } else {
            // Display mode shows a single numbered marker at the given point. It hides the search
            // bar, location icon and city button, and stretches the map to full height.
            layout_address.setVisibility(View.GONE);
            findViewById(R.id.iv_location).setVisibility(View.GONE);
            LatLng ptCenter = new LatLng(weidu, jingdu);
            MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(ptCenter);

            mBaiduMap.animateMapStatus(center);
            // Index 0 gives the marker the label 1 and z-index 0.
            addMarker(0, ptCenter);
            right.setVisibility(View.GONE);
            RelativeLayout rl_mp = (RelativeLayout) findViewById(R.id.rl_mp);
            ViewGroup.LayoutParams params = rl_mp.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_mp.setLayoutParams(params);
        }
    }

    private void initop() {
        back = findViewById(R.id.top_left_layout);
        right = findViewById(R.id.top_right_layout);
        TextView text = (TextView) findViewById(R.id.txt_right);
        text.setText("城市");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The city picker's result is handled under SELECTED_CITY in onActivityResult.
                IntentUtils.gotoActivityForResult(MapActivity.this, SelectCityActivity.class, SELECTED_CITY);
            }
        });

        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.map_title));
    }

    @Override
    public void onClick(View v) {
        Resources resource = getBaseContext().getResources();
        String userNameEmptyTip = resource.getString(R.string.user_name_cannot_be_empty);
        String verifyEmptyTip = resource.getString(R.string.verify_cannot_be_empty);
        String CommonHoldOn = resource.getString(R.string.common_hold_on);

        switch (v.getId()) {
            case R.id.ll_location:
                // In store mode, or before any nearby POI has loaded, this row does nothing.
                // Otherwise the screen closes with RESULT_OK and no extra.
                if (VIEWTYPE == 1 || mList.size() == 0) {
                    break;
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.layout_address:
                Intent intent = new Intent(MapActivity.this, SearchPOIActivity.class);
                // Request code 0 pairs with the first branch of onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.top_left_layout:
                finish();
                closeKeyBoard();
                break;

        }
    }

    private void initMap() {

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(mCurrentMode, true, null));

        mBaiduMap.setMyLocationEnabled(true);
        // Zoom 15 is set once here; the later newLatLng moves change only the centre and keep this
        // zoom.
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(15.0f);

        mBaiduMap.animateMapStatus(zoom);
    }

    private void setMapData() {
        // Starts at the saved selected address; onLocateSuccess may then move the map to the
        // device position.
        ADDRESS address = LogicService.getAddressModel().loadSelectedAddress();

        MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(new LatLng(address.weidu, address.jingdu));
        mBaiduMap.animateMapStatus(center);


        LocationUtil.shareInstance().poiDelegate = this;

        // Added to a list on the singleton rather than a single field, so the locate callbacks can
        // reach more than one listener.
        LocationUtil.shareInstance().locateDelegateArrayList.add(this);
        LocationUtil.shareInstance().startLocation();
        // Closed by hideProgressBar in the locate, POI or reverse geocode callbacks.
        showProgressBar();

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map recentres it on the tapped point, which ends in
                // onMapStatusChangeFinish just like a drag.
                MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(center);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Each settled camera position drives both a reverse geocode for the labels and a
            // nearby POI search for the list.
            public void onMapStatusChangeFinish(MapStatus status) {
                LocationUtil.shareInstance().rGeoDelegate = MapActivity.this;
                LocationUtil.shareInstance().startReverseGeo(status.target);
                doSearchPoi(status.target);
            }

            public void onMapStatusChange(MapStatus status) {

            }

            public void onMapStatusChangeStart(MapStatus status) {
                LocationUtil.shareInstance().startReverseGeo(status.target);
            }

        });
    }

    private void doSearchPoi(LatLng location) {
        // Passes an empty keyword list and a radius argument of 1000 around the point; results
        // come back through poiDelegate to onPOISuccess.
        LocationUtil.shareInstance().startSearchNearbyPOI(location, new ArrayList<String>(), 1000);
    }

    @Override
    public void onPOISuccess(List<PoiInfo> poiinfolist) {
        // Refilled in place because the adapter holds this same list object.
        mList.clear();
        mList.addAll(poiinfolist);

        adapter.notifyDataSetChanged();
        hideProgressBar();
    }

    @Override
    public void onPOIFailed() {
        // A POI failure is reported in the search bar text; the list keeps its previous rows.
        tvAddress.setText(getResources().getString(R.string.reverse_geo_failed));
        hideProgressBar();
    }

    @Override
    public void onLocateSuccess() {
        hideProgressBar();
        // Reads the fix from LocationUtil's static fields. Moving the map here also triggers the
        // usual camera-finish refresh.
        MapStatusUpdate centerLatlng = MapStatusUpdateFactory.newLatLng(new LatLng(LocationUtil.latitude, LocationUtil.longitude));
        mBaiduMap.animateMapStatus(centerLatlng, 1);
    }

    @Override
    public void onLocateFailed() {
        hideProgressBar();
        // Without a fix, the search bar shows the selected city name instead.
        CITY city = LogicService.getCityModel().loadSelectedCity();
        tvAddress.setText(city.name);
    }

    @Override
    public void onReverseGeoSuccess() {
        hideProgressBar();
        // Cleared after each result; the next camera move or row tap sets it again.
        LocationUtil.shareInstance().rGeoDelegate = null;
        if (isChoiceLoc) {
            // The tapped POI's name is put into LocationUtil, then the address it builds is saved
            // as the selected address that setMapData centres on next time.
            LocationUtil.mPoiName = mPoiInfo.name;
            ADDRESS address = LocationUtil.shareInstance().getAddress();
            LogicService.getAddressModel().saveSelectedAddress(address);
            setResult(RESULT_OK);
            finish();

        } else {

            // Street and number go on one line, and province, city and district on the other,
            // joined with no separators.
            tvLocationDetail.setText(LocationUtil.locationStreet +
                    LocationUtil.locationStreetNumber);
            tvLocationAddress.setText(LocationUtil.locationProvince +
                    LocationUtil.locationcity +
                    LocationUtil.locationDistrict);
        }
    }

    @Override
    public void onReverseGeoFailed() {
        hideProgressBar();
        LocationUtil.shareInstance().rGeoDelegate = null;
        // The tapped item is given up, so a later camera move only refreshes the labels.
        isChoiceLoc = false;
        showToast("获取位置信息失败，请重新选择");
    }

    /**
     * List adapter shared by both modes, where T is PoiInfo or STORE. Subclasses only bind one row
     * through setPoiDataInfo.
     */
    private abstract class PoiListAdapter<T> extends BaseAdapter {

        private List<T> list;
        private int layoutResid;


        public PoiListAdapter(List<T> list, int layoutResid) {
            this.list = list;
            this.layoutResid = layoutResid;
        }

        @Override
        public int getCount() {
            // The list is read on each call, so in-place changes show up after
            // notifyDataSetChanged.
            return (list == null) ? 0 : list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            T data = list.get(i);
            // Recycled rows are reused and rebound, so setPoiDataInfo must overwrite every field a
            // row shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(MapActivity.this).inflate(layoutResid, null);
            }
            setPoiDataInfo(convertView, data, i);
            return convertView;
        }

        public abstract void setPoiDataInfo(View itemView, T data, int position);
    }

    @Override
    public void getExperienceStoreSuccessful(boolean isLoadMore) {
        // Replaces the rows with whatever the store model now holds, then adds one marker per
        // store.
        storeList.clear();
        storeList.addAll(LogicService.getStoreModel().loadStore());
        updateStoreOverlay();
        adapter.notifyDataSetChanged();
    }

    private void updateStoreOverlay() {
        for (int i = 0; i < storeList.size(); i++) {
            STORE store = storeList.get(i);

            LatLng ll = new LatLng(store.weidu, store.jingdu);
            addMarker(i, ll);

        }
    }

    private void addMarker(int i, LatLng ll) {
        // The marker icon is a StoreOrderView rendered to a bitmap and numbered from 1; for
        // example, the third store (i = 2) shows 3.
        StoreOrderView storeorderview = (StoreOrderView) View.inflate(this, R.layout.location_store_order, null);
        storeorderview.setOrder(i + 1);
        BitmapDescriptor bmpOverlayBg = BitmapDescriptorFactory.fromView(storeorderview);
        OverlayOptions ooA = new MarkerOptions().position(ll)
                .icon(bmpOverlayBg).zIndex(i).draggable(true);
        // mMarker keeps only the most recently added marker.
        mMarker = (Marker) mBaiduMap.addOverlay(ooA);
    }

    @Override
    public void getExperienceStoreFailed(String failedmessage) {
        // A failed store query only shows the message; the list and markers stay as they were.
        showToast(failedmessage);
    }

}
