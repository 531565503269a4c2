/*
 * Wraps one location client, one geocoder and one POI search in a singleton, which initUtil must
 * create before shareInstance returns anything. A fix started by startLocation writes the static
 * coordinates, stops the client, starts a reverse geocode and notifies every locate delegate. The
 * later reverse-geocode result fills the static address fields that getAddress assembles. Geocode
 * and POI searches are also asynchronous, and each result goes to whichever single delegate is
 * assigned when it arrives. Coordinates and address parts are static, so every reader sees the
 * most recent result.
 */
package com.lorrevel.xiaomei.utils.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.pplatform.comapi.basestruct.GeoPoint;
import com.belraria.framework.ui.view.ToastView;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.ADDRESS;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：定位封装工具类
 */
public class LocationUtil implements BDLocationListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {
    //定位对象
    public LocationClient mLocClient;
    //反地理对象
    GeoCoder mSearch = null;
    //poi对象
    PoiSearch mPoiSearch = null;

    /**
     * Stays null until initUtil runs, so shareInstance and isLocated must cope with that.
     */
    private static LocationUtil instance;
    private Context mContext;
    private long mLastStartLocationTime;

    //地球半径
    private static final double EARTH_RADIUS = 6378.137;

    private static String TAG = "LocationUtil";

    //经度纬度
    public static double latitude = 0;
    public static double longitude = 0;
    public static String address = "";                 //街道地址

    //位置信息
    public static String locationcity = "";
    public static String locationProvince = "";
    public static String locationDistrict = "";
    public static String locationStreet = "";
    public static String locationStreetNumber = "";
    public static String mPoiName = "";
    public static boolean mCityChange = false;       //城市是否变化

    /**
     * Set by each location callback: true after a GPS or network fix, false after any other
     * result.
     */
    private boolean isLocated = false;
    /**
     * These three delegates are single slots, so assigning one replaces the previous listener.
     * Locate listeners are kept in a list so that several can be notified.
     */
    public IReverseGeoDelegate rGeoDelegate;
    public IGeoDelegate geoDelegate;
    public IPoiDelegate poiDelegate;
    public ArrayList<ILocateDelegate> locateDelegateArrayList = new ArrayList<>();

    /**
     * This object registers itself for location, geocode and POI callbacks, so every asynchronous
     * result comes back through the methods below.
     */
    private LocationUtil(Context mContext) {
        this.mContext = mContext;
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // The coordinates written to latitude and longitude are in the bd09ll system set here.
        option.setCoorType("bd09ll");
        // This asks for a fix every 1000 ms, but onReceiveLocation stops the client after the
        // first GPS or network fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

        //反地理编码
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        //POI
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    public static LocationUtil shareInstance(){
        return instance;
    }

    /**
     * The map SDK is initialized before the constructor creates the client, geocoder and POI
     * search. A second call replaces the singleton with a new instance.
     */
    public static void initUtil(Context context) {
        //初始化地图SDK
        SDKInitializer.initialize(context);
        instance = new LocationUtil(context);
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        mLocClient.stop();
    }

    /**
     * 启动定位，定位间隔是1秒
     */
    public void startLocation() {
        mLastStartLocationTime = System.currentTimeMillis();
        mLocClient.start();
    }

    /**
     * Converts degrees to radians: 180 gives π and 90 gives π/2.
     */
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * 两个点之间的距离（目前始终返回0）
     *
     * @param lat1  纬度
     * @param lon1  经度
     * @param lat2  纬度
     * @param lon2  经度
     */
    public static double D_jw(double lat1, double lon1, double lat2,
                              double lon2) {
        //初始化一个GeoPoint对象
        GeoPoint gp1 = new GeoPoint((int) (lat1 * 1E6), (int) (lon1 * 1E6));
        GeoPoint gp2 = new GeoPoint((int) (lat2 * 1E6), (int) (lon2 * 1E6));

        return 0;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only GPS and network fix types count as success. Any other type goes to the failure
        // branch.
        if (location.getLocType() == BDLocation.TypeGpsLocation ||
                location.getLocType() == BDLocation.TypeNetWorkLocation){
             {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // The reverse geocode is asynchronous. When onLocateSuccess runs below, the static
                // address fields may still hold the previous result.
                startReverseGeo();
                isLocated = true;
                // Stopping here turns the one-second scan into a single fix. startLocation must be
                // called again to get a newer position.
                mLocClient.stop();

                // Delegates are called in the order they were added to the list.
                for (int i = 0; i < locateDelegateArrayList.size(); i++) {
                    ILocateDelegate locateDelegate = locateDelegateArrayList.get(i);
                    locateDelegate.onLocateSuccess();
                }
            }
        }
        else {
            // The failure branch does not stop the client, so it may deliver more results at the
            // scan interval.
            ToastView toast = new ToastView(mContext, R.string.location_faild);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            isLocated = false;

            for (int i = 0; i < locateDelegateArrayList.size(); i++) {
                ILocateDelegate locateDelegate = locateDelegateArrayList.get(i);
                locateDelegate.onLocateFailed();
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result or any error code is a failure. Success passes longitude before latitude,
        // which matches the IGeoDelegate parameter order. No static field is changed here.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有检索到结果
            if (geoDelegate != null) {
                geoDelegate.onGeoFailed();
            }
        }else {
            //获取地理编码结果
            if (geoDelegate != null) {
                geoDelegate.onGeoSuccess(geoCodeResult.getLocation().longitude, geoCodeResult.getLocation().latitude);
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On failure every static address field keeps its previous value.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有检索到结果
            if (rGeoDelegate != null) {
                rGeoDelegate.onReverseGeoFailed();
            }
        }else {
            //获取反向地理编码结果
            address = reverseGeoCodeResult.getAddress();
            ReverseGeoCodeResult.AddressComponent ra = reverseGeoCodeResult.getAddressDetail();
            // Without address detail only address is updated, and success is still reported below.
            if (ra != null) {
                // Example: locationcity starts as "", so a first result with a non-empty city sets
                // mCityChange to true. A later result naming the same city sets it back to false.
                if(TextUtils.equals(ra.city, locationcity)){
                    mCityChange = false;
                }
                else
                {
                    mCityChange = true;
                }
                locationcity = ra.city;
                locationProvince = ra.province;
                locationDistrict = ra.district;
                locationStreet = ra.street;
                locationStreetNumber = ra.streetNumber;
                // If the POI list is empty, mPoiName keeps the name from an earlier result.
                if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0)
                {
                    mPoiName = reverseGeoCodeResult.getPoiList().get(0).name;
                }

            }
            // The delegate is called after the static fields are written, so it can read the new
            // values straight away.
            if (rGeoDelegate != null) {
                rGeoDelegate.onReverseGeoSuccess();
            }
        }
    }

    public static boolean isLocated() {
        return instance != null ? instance.isLocated : false;
    }

    //开始反地理编码
    private void startReverseGeo() {
        // Uses the static coordinates that onReceiveLocation has just written.
        LatLng ptCenter = new LatLng(latitude, longitude);
        //反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    /**
     * The request is issued first, then the static coordinates are set to this point. The address
     * fields change only when onGetReverseGeoCodeResult arrives.
     */
    public void startReverseGeo(LatLng ptCenter) {
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
        latitude = ptCenter.latitude;
        longitude = ptCenter.longitude;
    }

    //地理编码
    public void startGeo(String city) {
        //Geo搜索
        GeoCodeOption op = new GeoCodeOption();
        // The same string is used as both the city and the address to look up.
        op.city(city).address(city);
        mSearch.geocode(op);
    }

    /**
     * 搜索附近兴趣点POI
     */
    public void startSearchNearbyPOI(LatLng ptCenter, ArrayList<String> keywords, int radius) {
        // One option object is reused and only its keyword changes. Each keyword sends a separate
        // search, so poiDelegate gets one callback per keyword. An empty list gets the default
        // keyword added, which changes the caller's list.
        PoiNearbySearchOption op = new PoiNearbySearchOption().location(ptCenter).radius(radius);
        if(keywords.size() == 0) {
            keywords.add("小区");
        }
        for (int i = 0; i < keywords.size(); i++) {
            op.keyword(keywords.get(i));
            mPoiSearch.searchNearby(op);  // 发起附近检索请求
        }

    }

    /**
     * 按关键字搜索某城市的兴趣点POI
     */
    public void startSearchCityPOI(String city, String keyword) {
        PoiCitySearchOption op = new PoiCitySearchOption().city(city);
        op.keyword(keyword);
        mPoiSearch.searchInCity(op);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // NO_ERROR reports success. Every other result reports failure; an ambiguous keyword also
        // shows the cities that have results.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (poiDelegate != null) {
                poiDelegate.onPOIFailed();
            }
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (poiDelegate != null) {
                poiDelegate.onPOISuccess(poiResult.getAllPoi());
            }
            return;
        }

        if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // Example: with suggested cities A and B the toast reads "在A,B,找到结果".
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            new ToastView(mContext, strInfo).show();

        }
        // Ambiguous keywords and every other error code reach this failure call.
        if (poiDelegate != null) {
            poiDelegate.onPOIFailed();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    public interface IReverseGeoDelegate {
        void onReverseGeoSuccess();
        void onReverseGeoFailed();
    }

    public interface IGeoDelegate {
        void onGeoSuccess(double longitude, double latitude);
        void onGeoFailed();
    }

    public interface IPoiDelegate {
        void onPOISuccess(List<PoiInfo> allPoi);
        void onPOIFailed();
    }

    public interface ILocateDelegate {
        void onLocateSuccess();
        void onLocateFailed();
    }

    /**
     * Example: province 广东省, city 深圳市 and district 南山区 give the address 广东省深圳市南山区. gate joins
     * street and street number, then a space and the first POI name.
     */
    public ADDRESS getAddress() {
        ADDRESS address = new ADDRESS();
        address.province = locationProvince;
        address.city = locationcity;
        address.district = locationDistrict;
        address.address = locationProvince + locationcity + locationDistrict;
        address.gate = locationStreet + locationStreetNumber + " " + mPoiName;
        address.jingdu = longitude;
        address.weidu = latitude;
        return address;
    }


}
