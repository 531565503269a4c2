/*
 * Builds the profile tab: a header showing either the user's avatar, name and phone or a login
 * button, a badge counting valid coupons, and menu rows that open other screens. Each resume
 * refreshes coupon page 1. When logged in, it also paints the cached user at once and then asks
 * the user model for fresh data. setUserData is the one method the user callbacks, login, logout
 * and resume use to switch the header between its logged-in and logged-out looks. Most menu rows
 * send a logged-out user to the login screen instead of their target. The login listener spans
 * onCreate to onDestroy, and each user or coupon request passes this fragment as its delegate.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.coupon.ICouponListDelegate;
import com.lorrevel.xiaomei.model.coupon.IInviteCodeDelegate;
import com.lorrevel.xiaomei.model.login.ILoginDelegate;
import com.lorrevel.xiaomei.model.login.ILogoutDelegate;
import com.lorrevel.xiaomei.model.userinfo.IUserInfoModelDelegate;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.USER;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.ui.activity.profile.SettingActivity;
import com.lorrevel.xiaomei.ui.activity.profile.UserInfoActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.AddressActivity;
import com.lorrevel.xiaomei.ui.activity.profile.collection.CollectionActivity;
import com.lorrevel.xiaomei.ui.activity.profile.coupon.CouponActivity;
import com.lorrevel.xiaomei.ui.view.BadgeView;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.main.ToastUtils;
import com.lorrevel.xiaomei.utils.share.ShareUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener, ILoginDelegate, ILogoutDelegate,
        IUserInfoModelDelegate, IInviteCodeDelegate,SwipyRefreshLayout.OnRefreshListener,ICouponListDelegate {

    /**
     * Request codes that onActivityResult uses to tell which screen returned.
     */
    public static final int UPDATE_USERINFO=1;
    public static final int SETTINGACTIVITY=2;
    private SwipyRefreshLayout mRefreshlayout;
    private RoundedWebImageView image_head;
    private TextView tvUserName, tvTel, invitecoupon,tv_coupon;
    private Button btn_login;
    private RelativeLayout layout_username,layout_coupon,layout_invite,
            layout_address,layout_collect,layout_setting;
    /**
     * Set only when a coupon load finds at least one valid coupon, otherwise null; it is rebuilt
     * on every successful coupon load.
     */
    private BadgeView badgeView;

    // 创建视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_profile, null);
        initDataView(myView);
        return myView;

    }

    // 创建成功后的操作
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogicService.getLoginModel().addResponseListener(this);
    }

    //      恢复时刷新优惠券和用户数据
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("Profile   ==ononResume");
        MobclickAgent.onPageStart("profile"); //统计页面
        // Runs even when logged out; the result lands in onGetCouponSucess or onGetCouponFailed.
        LogicService.getCouponModel().refreshCoupon(1,this);
        if (LogicService.getLoginModel().isLogined()) {
            // The cached user fills the header without waiting; the request that follows
            // overwrites it in onGetUserInfoSuccess.
            setUserData(LogicService.getUserModel().loadUserInfo());
            LogicService.getUserModel().requestUserInfo(this);
        } else {
            setUserData(null);
        }
    }

    //    销毁
    @Override
    public void onDestroy() {
        LogUtils.d("Profile   ==onDestroy");
        LogicService.getLoginModel().removeResponseListener(this);
        LogUtils.d("Profile   onCreateView");

        super.onDestroy();
    }


    // 初始化标题布局
    private void initTop(View view) {
        view.findViewById(R.id.top_left_layout).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
        TextView title = (TextView) view.findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.profile_title));

    }

    // 初始化数据视图
    private void initDataView(View convertView) {
        mRefreshlayout= (SwipyRefreshLayout) convertView. findViewById(R.id.mRefreshlayout);
        mRefreshlayout.setOnRefreshListener(this);
        convertView.findViewById(R.id.img_updateinfo).setOnClickListener(this);
        image_head = (RoundedWebImageView)convertView.findViewById(R.id.image_head);
        image_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image_head.setOnClickListener(this);
        tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
        tvTel = (TextView) convertView.findViewById(R.id.tvTel);
        invitecoupon= (TextView) convertView.findViewById(R.id.tv_invitation_desc);
        btn_login= (Button) convertView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // Copies the layout's current text so a colour span can be applied to part of it.
        SpannableStringBuilder style = new SpannableStringBuilder(invitecoupon.getText());
        // Colours the characters at index 2 and 3 (end 4 is exclusive); the text must be at least
        // 4 characters or setSpan throws. EXCLUSIVE_INCLUSIVE means text later inserted at index 4
        // takes the colour too.
        style.setSpan(new ForegroundColorSpan(Color.rgb(253, 72, 95)), 2, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);   // 设置指定位置文字的颜色
        invitecoupon.setText(style);
        layout_username= (RelativeLayout) convertView.findViewById(R.id.layout_username);
        layout_username.setOnClickListener(this);
        layout_coupon= (RelativeLayout) convertView.findViewById(R.id.layout_coupon);
        layout_coupon.setOnClickListener(this);
        tv_coupon= (TextView) convertView.findViewById(R.id.tv_coupon);

        layout_invite= (RelativeLayout) convertView.findViewById(R.id.layout_invite);
        layout_invite.setOnClickListener(this);
        layout_address=(RelativeLayout)convertView.findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        layout_collect=(RelativeLayout)convertView.findViewById(R.id.layout_collect);
        layout_collect.setOnClickListener(this);
        layout_setting= (RelativeLayout) convertView.findViewById(R.id.layout_setting);
        layout_setting.setOnClickListener(this);

        // Sets only the starting visibility; setUserData changes it afterwards.
        if (LogicService.getLoginModel().isLogined()) {
            layout_username.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
        }else{
            layout_username.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
        }
    }


    // 设置用户数据
    private void setUserData(USER user) {
        // Either a logged-out state or a null user gives the default look; the old name and phone
        // texts stay set but are hidden with layout_username.
        if (!LogicService.getLoginModel().isLogined() || user == null) {
            image_head.setImageResource(R.drawable.default_head);
            layout_username.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
        } else {
            // default_head is passed along with the avatar URL.
            image_head.setImageWithURL(getActivity(), user.avatar, R.drawable.default_head);
            tvUserName.setText(user.nickname);
            tvTel.setText(user.mobile);
            layout_username.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {
        // One intent is filled in by the switch; cases that start a screen for a result, or that
        // only make a request, return early. Every other case falls through to the startActivity
        // call at the end.
        Intent i = new Intent();
        switch (v.getId()) {
            // Avatar, edit icon and name row all act alike.
            case R.id.img_updateinfo:
            case R.id.image_head:
            case R.id.layout_username:
                // A logged-out tap shows a login hint and breaks to the shared startActivity with
                // the login screen.
                if (!LogicService.getLoginModel().isLogined()) {
                    i.setClass(getActivity(), LoginActivity.class);
                    ToastUtils.show(getActivity(),"美美的你,请先登录哟");

                } else {
                    i.setClass(getActivity(), UserInfoActivity.class);
                    // Started for a result so the user can be refetched when the edit screen
                    // returns.
                    startActivityForResult(i, UPDATE_USERINFO);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    return;
                }
                break;
            case R.id.btn_login:
                i.setClass(getActivity(),LoginActivity.class);
                break;
            case R.id.layout_coupon:
                // Like address and collection: logged out goes to login, with no hint shown.
                if (!LogicService.getLoginModel().isLogined()) {
                    i.setClass(getActivity(), LoginActivity.class);
                } else {
                    i.setClass(getActivity(),CouponActivity.class);
                }
                break;
            case R.id.layout_invite:
                if (!LogicService.getLoginModel().isLogined()) {
                    i.setClass(getActivity(), LoginActivity.class);
                    ToastUtils.show(getActivity(),"美美的你,请先登录哟");
                } else {
                    // Only requests the invite code; sharing happens when it arrives in
                    // onInviteCodeSucess, so the shared launch is skipped.
                    LogicService.getCouponModel().inviteCouponCode(this);
                    return;
                }
                break;
            case R.id.layout_address:
                if (!LogicService.getLoginModel().isLogined()) {
                    i.setClass(getActivity(), LoginActivity.class);
                } else {
                    i.setClass(getActivity(), AddressActivity.class);
                }
                break;
            case R.id.layout_collect:
                if (!LogicService.getLoginModel().isLogined()) {
                    i.setClass(getActivity(), LoginActivity.class);
                } else {
                    i.setClass(getActivity(), CollectionActivity.class);
                }
                break;
            case R.id.layout_setting:
                // Settings open without a login check; on return both the user and the coupons are
                // reloaded.
                i.setClass(getActivity(), SettingActivity.class);
                startActivityForResult(i, SETTINGACTIVITY);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return;
            default:
                break;
        }
        // Launched through the host activity, so these screens send no result back to this
        // fragment's onActivityResult.
        getActivity().startActivity(i);
    }


    // 登录成功更新数据
    @Override
    public void onLoginSuccess(USER info) {
        // The user passed by the login model repaints the header directly, without a new request.
        setUserData(info);
    }

    @Override
    public void onLoginFailed(String errmsg, int errcode) {

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {

    }

    @Override
    public void onGetUserInfoSuccess(USER userinfo) {
        // Stops the indicator that a swipe may have started, then repaints.
        mRefreshlayout.setRefreshing(false);
        setUserData(userinfo);
    }

    @Override
    public void onGetUserInfoFaild(String errmsg, int errcode) {
        mRefreshlayout.setRefreshing(false);
    }

    /**
     * Repaints the header with the updated user.
     */
    @Override
    public void onUpdateUserInfoSuccess(USER userinfo) {
        setUserData(userinfo);
    }

    @Override
    public void onUpdateUserInfoFailed(String errmsg, int errcode) {

    }

    @Override
    public void onChangePwSuccess() {

    }

    @Override
    public void onChangePwFailed(String errmsg, int errcode) {

    }

    @Override
    public void onLogoutSuccess() {
        // Passing null makes setUserData show the logged-out look; the coupon badge goes with it.
        setUserData(null);
        // Zeroing the count hides the badge but leaves the reference in place until the next
        // coupon load.
        if (badgeView != null) {
            badgeView.setBadgeCount(0);
        }
    }

    @Override
    public void onLogoutFailed(String errmsg, int errcode) {
        // Shown as code, a colon, then the message.
        ToastUtils.show(getActivity(), errcode + ":" + errmsg);
    }

    @Override
    public void onInviteCodeSucess(String code) {

        // The invite code is appended to the share link as a query parameter, and the share dialog
        // opens with this text and the app logo.
        String targeturl = "http://mobile.share.example/share.php?code=" + code;
        String content = "你是我闺蜜，叫我如何不珍惜？！有福同享必须约上你";
        String title = "美同享，我约你！";
        UMImage localImage = new UMImage(getActivity(), R.drawable.mzylogo);
        ShareUtils.configInviteShare(getActivity(), targeturl, content, title, localImage);
        ShareUtils.showShareDialog();
    }

    @Override
    public void onInviteCodeFailed(String errmsg, int errcode) {
        // Here the order is message first, then code.
        ToastUtils.show(getActivity(),errmsg+":"+errcode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the reload, including a cancel.
        switch (requestCode) {
            case UPDATE_USERINFO:
                LogicService.getUserModel().requestUserInfo(this);
                break;
            case SETTINGACTIVITY:
                LogicService.getUserModel().requestUserInfo(this);
                LogicService.getCouponModel().refreshCoupon(1, this);
                break;
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The swipe direction is ignored, and only user info is refetched, not coupons.
        LogicService.getUserModel().requestUserInfo(this);
    }

    @Override
    public void onGetCouponSucess(Boolean hasmore) {
        // Counts only coupons whose getIs_valid() is true. For example, 5 loaded with 3 valid
        // gives a badge of 3. With none valid, no badge is created and an earlier one is hidden.
        int ccount=0;
        // The old badge is zeroed before its reference is dropped, because a new badge, if any, is
        // a separate view.
        if (badgeView != null) {
            badgeView.setBadgeCount(0);
        }
        badgeView = null;
        List<COUPON> coupons=LogicService.getCouponModel().loadCoupon(1);
        // loadCoupon must not return null, since isEmpty is called on it directly.
        if(!coupons.isEmpty()){
            for(COUPON coupon:coupons){
                if(coupon.getIs_valid()){
                    ccount++;
                }
            }
            if(ccount!=0){
                badgeView=new BadgeView(getActivity());
                // Margins are given in the order left, top, right, bottom, here zero, 10, 10 and
                // zero.
                badgeView.setBadgeMargin(0,10,10,0);
                badgeView.setBadgeCount(ccount);
                // Attaches the badge to the coupon row.
                badgeView.setTargetView(layout_coupon);
            }
        }

    }

    @Override
    public void onGetCouponFailed(String errmsg, int errcode) {

    }
}
