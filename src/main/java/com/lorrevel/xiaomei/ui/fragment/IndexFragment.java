/*
 * Builds the home screen: an address label and a customer-service call button above a
 * HeadPagerFragment whose tabs are goods categories and whose head is a banner pager. onCreateView
 * adds the pager fragment first, then starts the banner, default-address and category requests and
 * registers for login events. The replies come back through the delegate methods, which build the
 * banner and rebuild the tabs. The label comes from the default address, from an address or map
 * point the user picks, or else from device location with reverse geocoding. Whenever the city may
 * have changed, or the user logs in or out, the category list is requested again.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BundleConstFramework;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.address.IAddressDefaultDelegate;
import com.lorrevel.xiaomei.model.category.ICategoryDelegate;
import com.lorrevel.xiaomei.model.ekv.EkvModel;
import com.lorrevel.xiaomei.model.home.IHomeDelegate;
import com.lorrevel.xiaomei.model.login.ILoginDelegate;
import com.lorrevel.xiaomei.model.login.ILogoutDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.BANNER;
import com.lorrevel.xiaomei.protocol.CATEGORY;
import com.lorrevel.xiaomei.protocol.USER;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.AddressSelectServiceActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.MapActivity;
import com.lorrevel.xiaomei.ui.fragment.book.GoodsOfTypeFragment;
import com.lorrevel.xiaomei.ui.view.dialog.SnackBar;
import com.lorrevel.xiaomei.utils.map.LocationUtil;
import com.lorrevel.xiaomei.utils.string.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexFragment extends Fragment implements ICategoryDelegate,LocationUtil.IReverseGeoDelegate,IHomeDelegate,
        HeadPagerFragment.RefreshListener, IAddressDefaultDelegate, ILoginDelegate,ILogoutDelegate {
    private View mView;
    private TextView belraria_top_text;//城市切换区

    /**
     * Created in initScrollTabPagerView before any request starts, so every callback below can
     * call into it.
     */
    private HeadPagerFragment headPagerFragment;

    /**
     * Request codes for onActivityResult: a logged-in user picks a saved address, anyone else
     * picks a point on the map.
     */
    private static final int SELECT_ADDRESS = 1001;
    private static final int SELECT_LOCATION = 1002;
    /**
     * Set by any OK activity result and never reset in this class; after that,
     * onGetDefaultAddressSuccess ignores the server default.
     */
    private boolean mISSelectAddress = false;

    public IndexFragment(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_index, null);

        // The pager fragment must exist before the requests start, because their callbacks use it.
        initScrollTabPagerView();
        initView();

        LogicService.getHomeModel().requestHomeBanner(this);
        LogicService.getAddressModel().getAddressDefault(this);

        LogicService.getCategoryModel().requestCategoryList(this);

        LogicService.getLoginModel().addResponseListener(this);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tries the banner again 1.5 s after the view exists, using whatever banner data the home
        // model holds by then. getBannerSuccess also builds it, and each build replaces the head
        // fragment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initBanner();
            }
        },1500L);
    }

    @Override
    public void onDestroyView() {
        // Unregisters from LocationUtil's delegate list, its reverse-geocode slot and the login
        // model, added in onCreateView, so it is not called back after the view is gone.
        LocationUtil.shareInstance().locateDelegateArrayList.remove(this);
        if (LocationUtil.shareInstance().rGeoDelegate == this)
            LocationUtil.shareInstance().rGeoDelegate = null;
        LogicService.getLoginModel().removeResponseListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the "index" page view is timed between resume
        // and pause.
        MobclickAgent.onPageEnd("index");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("index");

        //首页选中次数
        EkvModel.getInstance().addSelectEvent(getActivity());
        //首页选中商品tab
        EkvModel.getInstance().addSelectChildEvent(getActivity(), "1_1");
    }

    private void initView(){
        belraria_top_text = (TextView) mView.findViewById(R.id.belraria_top_text);
        belraria_top_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LogicService.getLoginModel().isLogined()){
                    Intent intent = new Intent(getActivity(), AddressSelectServiceActivity.class);
                    startActivityForResult(intent,SELECT_ADDRESS);
                }else{
                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    startActivityForResult(intent,SELECT_LOCATION);
                }
            }
        });
        // Shows the gate of the last saved address at once, until a server or location reply
        // replaces it.
        ADDRESS address = LogicService.getAddressModel().loadSelectedAddress();
        belraria_top_text.setText(address.gate);
        mView.findViewById(R.id.top_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.dialogtheme);
                AlertDialog dialog = builder.setTitle(""+getActivity().getResources().getString(R.string.tip_call))
                        .setMessage("客服电话 : "+getActivity().getResources().getString(R.string.contactnumber))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dashes are removed from the contact number before it goes into
                                // the tel: URI. ACTION_CALL dials without further confirmation and
                                // needs the call permission.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.contactnumber).replaceAll("-","")));
                                startActivity(intent);
                            }
                        }).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    /**
     * Builds a banner fragment from the big image of each cached banner and puts it into the
     * pager's head; with no banners nothing changes. Clicks index the same list, so position 2
     * opens the third banner's url in the web view, and a banner with an empty url ignores clicks.
     */
    private void initBanner(){
        final List<BANNER> banners = LogicService.getHomeModel().loadBanner("banner");
        if(!banners.isEmpty()){
            ArrayList<String> images = new ArrayList<>();
            for(int i = 0;i < banners.size();i++){
                BANNER banner = banners.get(i);
                images.add(banner.big);
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("image",images);
            AutoScrollPagerFragment mAutoScrollPagerFragment = new AutoScrollPagerFragment();
            mAutoScrollPagerFragment.setArguments(bundle);
            headPagerFragment.setHeadFragment(mAutoScrollPagerFragment);
            mAutoScrollPagerFragment.setClickPagerListener(new AutoScrollPagerFragment.ClickPagerListener() {
                @Override
                public void clickPage(int position) {
                    BANNER banner = banners.get(position);
                    if(!StringUtil.isEmpty(banner.url)){
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("weburl", banner.url);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private List<CATEGORY> categories;

    private void initScrollTabPagerView(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Heights are pixel sizes from dimension resources. They must be passed to newInstance
        // before the pager's view is created, because it reads them from static fields.
        headPagerFragment = HeadPagerFragment.newInstance(getResources().getDimensionPixelSize(R.dimen.tab_height),getResources().getDimensionPixelSize(R.dimen.pager_header_height));
        headPagerFragment.setRefreshListener(this);
        transaction.add(R.id.fl_content,headPagerFragment,"HeadPagerFragment");
        transaction.show(headPagerFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * tab数据变化
     */
    private void tabPagerChange(){
        // Clears the old pages, then adds one GoodsOfTypeFragment per category. For example, the
        // third category gets position 2 and is reported as "1_3" when it is selected. changeTab
        // then builds a new adapter, and setting the callback reports page 0 at once.
        headPagerFragment.clearTab();
        categories = LogicService.getCategoryModel().loadCategoryList();
        if(!categories.isEmpty()){
            for(int i = 0;i < categories.size();i++){
                CATEGORY category = categories.get(i);
                Bundle bundle = new Bundle();
                bundle.putInt(BundleConst.KEY_CATEGORY_ID,category.getCat_id());
                bundle.putInt(BundleConstFramework.KEY_POSITION,i);
                bundle.putString(BundleConstFramework.KEY_TITLE,category.getCat_name());
                bundle.putString("imageurl", category.cat_img);
                bundle.putString("active_imageurl",category.cat_img_active);
                Fragment fragment = GoodsOfTypeFragment.newInstance(bundle);
                headPagerFragment.addFragment(fragment);
            }
        }
        headPagerFragment.changeTab();

        headPagerFragment.setSelectPagerInterface(new HeadPagerFragment.SelectPagerInterface() {
            @Override
            public void selectPage(int pos) {
                //各子页面选中的
                EkvModel.getInstance().addSelectChildEvent(getActivity(), "1_"+(pos+1));
            }
        });
    }


    @Override
    public void onGetCategorySuccess() {
        // Both the success and the failure callbacks stop the pull spinner. A pull starts two
        // requests, so the spinner stops at whichever reply arrives first.
        headPagerFragment.setRefreshing(false);
       tabPagerChange();
    }

    @Override
    public void onGetCategoryFailed(String errmsg, int errcode) {
        headPagerFragment.setRefreshing(false);
        new SnackBar(getActivity(),errmsg,"设置",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices above API level 10 open the main settings screen; older ones open the
                // wireless settings.
                if (Build.VERSION.SDK_INT > 10) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }

            }
        }).show();
    }

    @Override
    public void getBannerSuccess() {
        initBanner();
        headPagerFragment.setRefreshing(false);
    }

    @Override
    public void getBannerFailed(String emsg, int ecode) {
        headPagerFragment.setRefreshing(false);
    }

    @Override
    public void onReverseGeoSuccess() {
        //只有广州、深圳可用，其它城市显示为无效
        if(LocationUtil.locationcity.contains("广州")||LocationUtil.locationcity.contains("深圳")){
            // The point-of-interest name is preferred over the raw address text for the label.
            if (TextUtils.isEmpty(LocationUtil.mPoiName)){
                belraria_top_text.setText(LocationUtil.address);
            }else{
                belraria_top_text.setText(LocationUtil.mPoiName);
            }
            // A city change reported by LocationUtil triggers a new category request. The located
            // address is then saved as the selected one.
            if (LocationUtil.mCityChange) {
                LogicService.getCategoryModel().requestCategoryList(this);
            }
            LogicService.getAddressModel().saveSelectedAddress(LocationUtil.shareInstance().getAddress());
        }else {
            // Otherwise the label shows the located city followed by the invalid-city text, and
            // nothing is saved.
            belraria_top_text.setText(LocationUtil.locationcity+getResources().getString(R.string.city_invalid));
        }
    }

    @Override
    public void onReverseGeoFailed() {
        // If geocoding fails, the label falls back to the name of the saved city.
        belraria_top_text.setText(LogicService.getCityModel().loadSelectedCity().name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result marks the address as user-chosen, even if no address is found below.
        if(resultCode == Activity.RESULT_OK){
            mISSelectAddress = true;
            ADDRESS address = null;
            if(requestCode == SELECT_ADDRESS){
                // A saved address comes back serialized in the result extras under "ADDRESS"; a
                // map pick is read from LocationUtil instead.
                address = (ADDRESS) data.getSerializableExtra("ADDRESS");
            }else if(requestCode == SELECT_LOCATION){
                address = LocationUtil.shareInstance().getAddress();
            }
            if(address != null){
                // If the new address text does not contain the stored city, the categories are
                // reloaded for the new city. The map has already stored its place, so a location
                // result always reloads. The address is then saved again below either way.
                if(requestCode == SELECT_LOCATION || !address.address.contains(LogicService.getAddressModel().loadSelectedAddress().city)){
                    LogicService.getAddressModel().saveSelectedAddress(address);
                    LogicService.getCategoryModel().requestCategoryList(this);
                }
                belraria_top_text.setText(address.gate);
                LogicService.getAddressModel().saveSelectedAddress(address);
                ((MainActivity)getActivity()).beauticianLocationFragment.refreshBeauty();
            }
        }
    }

    @Override
    public void startRefersh() {
        // Re-requests the banner and the categories; each reply rebuilds its own part of the
        // screen.
        LogicService.getHomeModel().requestHomeBanner(this);
        LogicService.getCategoryModel().requestCategoryList(this);
    }

    @Override
    public void onGetDefaultAddressSuccess(ADDRESS address) {
        // Skipped once the user has chosen an address, so a slow reply cannot overwrite that
        // choice. A default whose city differs from the saved selection triggers a category
        // request, but the default itself is only shown here, not saved. With no default, device
        // location starts and the reverse-geocode callbacks fill the label.
        if(mISSelectAddress)return;
        if(address != null){
            belraria_top_text.setText(address.gate);
            if(!TextUtils.equals(address.city,LogicService.getAddressModel().loadSelectedAddress().city)){
                LogicService.getCategoryModel().requestCategoryList(this);
            }
        }else{
            LocationUtil.shareInstance().rGeoDelegate=this;
            LocationUtil.shareInstance().startLocation();
        }
    }

    @Override
    public void onGetDefaultAddressFailed(String errmsg, int errcode) {
        // A failed request falls back to device location, the same as having no default address.
        LocationUtil.shareInstance().rGeoDelegate=this;
        LocationUtil.shareInstance().startLocation();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {

    }

    @Override
    public void onLoginSuccess(USER info) {
        // Each login requests the category list again, which rebuilds the tabs through
        // onGetCategorySuccess.
        LogicService.getCategoryModel().requestCategoryList(this);
    }

    @Override
    public void onLoginFailed(String errmsg, int errcode) {

    }

    @Override
    public void onLogoutSuccess() {
        // Logging out reloads the categories the same way logging in does.
        LogicService.getCategoryModel().requestCategoryList(this);
    }

    @Override
    public void onLogoutFailed(String errmsg, int errcode) {

    }
}
