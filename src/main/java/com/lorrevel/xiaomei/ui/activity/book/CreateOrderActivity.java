/*
 * Builds the order confirmation screen for one goods item taken from the launching intent, then
 * submits the order through the order model. The screen collects the contact, the time, the
 * address, a coupon, and either a beautician or a store. onCreate registers the activity as a
 * response listener, builds the views, then requests bookable times. The reply fills two linked
 * wheels in a bottom popup, and confirming writes the chosen slot into the time field. Sub-screens
 * for address, beautician, coupon and store report back through onActivityResult under request
 * codes 2, 1000, 3 and 4, updating views and the coupon and store fields. Booking runs checkValid,
 * then createOrder, whose success callback resets the cart's beautician and opens the main screen.
 */
package com.lorrevel.xiaomei.ui.activity.book;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.belraria.framework.ui.view.wheelview.ArrayWheelAdapter;
import com.belraria.framework.ui.view.wheelview.OnWheelChangedListener;
import com.belraria.framework.ui.view.wheelview.WheelView;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.order.ICreateOrderDelegate;
import com.lorrevel.xiaomei.model.order.IOrderTimeDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.GOODS;
import com.lorrevel.xiaomei.protocol.ORDERBEGINDATETIME;
import com.lorrevel.xiaomei.protocol.STORE;
import com.lorrevel.xiaomei.protocol.USER;
import com.lorrevel.xiaomei.ui.activity.MainActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.MapActivity;
import com.lorrevel.xiaomei.ui.activity.profile.coupon.CouponOrderCanUseActivity;
import com.lorrevel.xiaomei.ui.fragment.TabsFragment;
import com.lorrevel.xiaomei.ui.view.ClearEditText;
import com.lorrevel.xiaomei.ui.view.dialog.CommonPopwindow;
import com.lorrevel.xiaomei.utils.main.ToastUtils;
import com.lorrevel.xiaomei.utils.map.LocationUtil;
import com.lorrevel.xiaomei.utils.string.StringUtil;

import java.util.List;

/**
 * 确认订单
 */
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener, ICreateOrderDelegate, IOrderTimeDelegate, OnWheelChangedListener, LocationUtil.IReverseGeoDelegate {
    private View back;
    private View right;
    private RelativeLayout ll_goto_store; // 进入体验店
    private Button btn_del_coupon;
    /**
     * Toggled by the for-others button; when true, checkValid validates the other-contact fields
     * instead, and dobook sends them alongside the account's own name and mobile.
     */
    private boolean forOthers = false;
    private TextView tvAddress;
    private ClearEditText detailAddress;

    private EditText etMobile;
    private EditText etName;
    private TextView etTime;
    /**
     * Inflated once in initBody and never attached directly; each time-field click wraps its
     * dialog_container in a new popup.
     */
    private View createorder_timeview;

    private TextView tv_experi_center_name; // 体验店名称
    private TextView tv_experi_center_desc; // 体验店描述

    private LinearLayout ll_imgHead;

    /**
     * Null means no coupon; dobook then sends false and coupon id 0.
     */
    private COUPON coupon;
    /**
     * Set from the store picker result and cleared by the cancel button. While it is non-null, the
     * address rows and beautician entry are hidden and checkValid skips the detail-address check.
     */
    private STORE store;// 体验店

    private RoundedWebImageView imgHead;
    private TextView tv_name;
    /**
     * Replaced on every time-field click; btnOK and btncancel dismiss the most recent one.
     */
    private CommonPopwindow timePopwindow;

    private TextView tv_cut_price_title; // 优惠卷
    private TextView tv_cut_price; // 优惠卷
    private TextView tv_coupon; // 优惠卷
    private TextView tv_project; // 项目名称
    private TextView tv_all_price; // 总价格

    /**
     * Day wheel; its position indexes the list from loadOrderTimeList, and moving it triggers
     * onChanged.
     */
    private WheelView timeWheelDate;
    /**
     * Slot wheel, holding the current day's begin_time_list or a single fully-booked placeholder.
     */
    private WheelView timeWheelTime;
    private ImageButton cancel_usestore;

    /**
     * Reread from the intent's GOODS extra by every setGoodPriceInfo call; the coupon math
     * subtracts from its goods_price.
     */
    private GOODS goods;

    /**
     * 选择美容师code
     */
    private static final int CODE_BEAUTICIAN = 1000;

    /**
     * 选择体验中心code
     */
    private static final int EXPERIENCE_CENTER = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createorder);
        // Registered before the time request so order callbacks reach this activity; onDestroy
        // removes it.
        LogicService.getOrderModel().addResponseListener(this);

        initop();
        initBody();
        // Issued after initBody because setTimeData writes into the wheels that initTimePicker
        // creates there.
        LogicService.getOrderModel().requestOrderTime(LogicService.getShoppingCart().getBeauticianId(), LogicService.getShoppingCart().getGoodsId(), this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super so the destroyed activity stops receiving order callbacks.
        LogicService.getOrderModel().removeResponseListener(this);
        super.onDestroy();
    }

    /**
     * 初始化页面相关数据
     */
    private void initBody() {
        ll_imgHead = (LinearLayout) findViewById(R.id.ll_imgHead);

        ll_imgHead.setOnClickListener(this);
        imgHead = (RoundedWebImageView) findViewById(R.id.imgHead);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // A beautician already in the cart is shown and the head row is disabled, so no other
        // beautician can be picked here.
        if (LogicService.getShoppingCart().getBeauticianId() > 0) {
            ll_imgHead.setEnabled(false);
            imgHead.setImageWithURL(this, LogicService.getShoppingCart().getBeauticianImaUrl(), R.drawable.default_head);
            tv_name.setText(LogicService.getShoppingCart().getBeauticianName());
        }

        // 优惠卷
        tv_coupon = (TextView) findViewById(R.id.tv_select_coupon);
        tv_coupon.setOnClickListener(this);

        // 项目名称
        tv_project = (TextView) findViewById(R.id.tv_select_project);

        // 合计
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);

        // 设置项目名称、价格、优惠卷
        this.setGoodPriceInfo();

        // Account nickname and mobile prefill the contact fields; a name saved on the selected
        // address overrides the nickname further down.
        USER user = LogicService.getUserModel().loadUserInfo();
        etName = (EditText) findViewById(R.id.create_order_contactor);
        etName.setText(user.nickname);

        etMobile = (EditText) findViewById(R.id.create_order_mobile);
        etMobile.setText(user.mobile);

        etTime = (TextView) findViewById(R.id.create_order_time);
        etTime.setOnClickListener(this);

        tv_experi_center_name = (TextView) findViewById(R.id.tv_experi_center_name);
        tv_experi_center_desc = (TextView) findViewById(R.id.tv_experi_center_name_desc);

        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setOnClickListener(this);

        // 取消体验店
        cancel_usestore = (ImageButton) findViewById(R.id.bt_cancel_usestore);
        cancel_usestore.setOnClickListener(this);

        // 体验中心
        ll_goto_store = (RelativeLayout) findViewById(R.id.rl_goto_store);
        ll_goto_store.setOnClickListener(this);
        // A preselected beautician and a store are alternatives, so the store entry is not
        // offered. checkValid accepts either a beautician or a store.
        if (LogicService.getShoppingCart().getBeauticianId() > 0) {
            ll_goto_store.setVisibility(View.GONE);
        }


        tvAddress.setOnClickListener(this);
        detailAddress = (ClearEditText) findViewById(R.id.create_order_gate);
        // Address text comes from the selected address; its gate fills the detail field only when
        // non-empty, otherwise the field stays blank.
        ADDRESS address = LogicService.getAddressModel().loadSelectedAddress();
        tvAddress.setText(address.address);
        if (!TextUtils.isEmpty(address.gate)) {
            detailAddress.setText(address.gate);
        }

        if (!TextUtils.isEmpty(address.name)) {
            etName.setText(address.name);
        }

        // When the saved address text lacks the fixed region string, a reverse geocode of its
        // stored coordinates starts, and onReverseGeoSuccess later replaces the address.
        if (!address.address.contains("广东")) {
            LocationUtil.shareInstance().rGeoDelegate = this;
            LocationUtil.shareInstance().startReverseGeo(new LatLng(address.weidu, address.jingdu));
        }

        findViewById(R.id.layout_address).setOnClickListener(this);

        etOtherContactor = (ClearEditText) findViewById(R.id.create_order_other_contactor);
        etOtherMobile = (ClearEditText) findViewById(R.id.create_order_other_mobile);
        etDesc = (ClearEditText) findViewById(R.id.create_order_desc);

        btnOtherContactor = (Button) findViewById(R.id.btn_order_for_other);
        btnOtherContactor.setOnClickListener(this);

        btnbook = (Button) findViewById(R.id.btnbook);
        btnbook.setOnClickListener(this);

        // Popup content is built once here; initTimePicker wires its OK and cancel buttons to this
        // activity's onClick.
        createorder_timeview = View.inflate(this, R.layout.createorder_timeview, null);
        createorder_timeview.setOnClickListener(this);
        initTimePicker(createorder_timeview);

        btn_del_coupon = (Button) findViewById(R.id.btn_del_coupon);
        btn_del_coupon.setOnClickListener(this);
        // Hidden until a coupon is applied from the picker result.
        btn_del_coupon.setVisibility(View.GONE);

    }

    /**
     * 设置项目名称、价格、优惠卷
     */
    private void setGoodPriceInfo() {
        // Reads the goods on each call, so calling it again after a coupon is removed restores the
        // undiscounted labels. Prices are cast to int for display, so 199.9 shows as ¥199.
        goods = (GOODS) getIntent().getSerializableExtra("GOODS");
        tv_project.setText(goods.goods_name);
        tv_all_price.setText("¥" + (int) goods.goods_price);

        TextView tv_select_project_price = (TextView) findViewById(R.id.tv_select_project_price);
        tv_select_project_price.setText("¥" + (int) goods.goods_price);

        // 设置项目的优惠卷
        tv_cut_price = (TextView) findViewById(R.id.tv_cut_price);
        tv_cut_price_title = (TextView) findViewById(R.id.tv_cut_price_title);

        // Without a price tag, the discount row is hidden and the total is the plain price. With
        // one, the row shows the tag and promo price, and the total becomes prom_price: price 300
        // with prom_price 240 gives a total of ¥240. This method never shows the row again.
        if (TextUtils.isEmpty(goods.price_tag)) {
            findViewById(R.id.rl_discount).setVisibility(View.GONE);
        } else {
            tv_cut_price_title.setText(goods.price_tag);
            tv_cut_price.setText("¥" + (int) goods.prom_price);
            tv_all_price.setText("¥" + (int) goods.prom_price);

        }

    }

    /**
     * 标题栏
     */
    private void initop() {
        back = findViewById(R.id.top_left_layout);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CreateOrderActivity.this.finish();
            }
        });

        right = findViewById(R.id.top_right_layout);
        // INVISIBLE keeps the right slot's space in the title bar.
        right.setVisibility(View.INVISIBLE);

        TextView title = (TextView) this.findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.create_order_title));
    }

    private void initTimePicker(View view) {
        view.findViewById(R.id.btncancel).setOnClickListener(this);
        view.findViewById(R.id.btnOK).setOnClickListener(this);

        timeWheelDate = (WheelView) view.findViewById(R.id.datePicker);
        // Four rows visible, non-cyclic, starting at day 0; only this wheel gets the change
        // listener, so onChanged receives a day index.
        timeWheelDate.setVisibleItems(4);
        timeWheelDate.setCyclic(false);
        timeWheelDate.setCurrentItem(0);
        timeWheelDate.addChangingListener(this);

        timeWheelTime = (WheelView) view.findViewById(R.id.timePicker);
        timeWheelTime.setVisibleItems(4);
        timeWheelTime.setCyclic(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_address:  // 选择区
                // Districts are looked up from the current address text; a pick rebuilds the text
                // from the selected address's province and city plus the chosen district.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("选择一个区");
                final String cityDistricts[] = LogicService.getCityModel().loadSelectCityDistrict(tvAddress.getText().toString());

                builder.setItems(cityDistricts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ADDRESS address = LogicService.getAddressModel().loadSelectedAddress();
                        tvAddress.setText(address.province + address.city + cityDistricts[which]);
                    }
                });
                builder.show();
                break;

            case R.id.btn_order_for_other:
                // Each press flips the mode and shows or hides the other-contact rows to match.
                forOthers = !forOthers;
                showOtherContactor();
                break;
            case R.id.layout_address:
            case R.id.iv_address:
                // Request code 2: on RESULT_OK the address fields are refilled from LocationUtil's
                // location fields, not from the result intent.
                Intent mapIntent = new Intent(this, MapActivity.class);
                startActivityForResult(mapIntent, 2);
                break;
            case R.id.create_order_time:
                closeKeyBoard();
                View popview = createorder_timeview.findViewById(R.id.dialog_container);
                // A new popup is built on each click around the same dialog_container view,
                // anchored to the screen root.
                timePopwindow = new CommonPopwindow(this, findViewById(R.id.rl_createorderroot), popview, R.style.popupAnimation);
                timePopwindow.bottomUpshow(false);
                break;
            case R.id.rl_goto_store: // 进入体验中心
                // Store picking needs a time first. The same MapActivity opens with the time as an
                // extra and request code 4, and onActivityResult reads that result as a store.
                String selectedTime = etTime.getText().toString().trim();
                if (TextUtils.isEmpty(selectedTime)) {
                    showToast("请选择预约时间");
                    return;
                }
                Intent storeIntent = new Intent(this, MapActivity.class);
                storeIntent.putExtra(MapActivity.SELECTED_INNEED_TIME, selectedTime);
                startActivityForResult(storeIntent, EXPERIENCE_CENTER);
                break;
            case R.id.bt_cancel_usestore: // 取消体验店
                // Undoes a store pick: clears store, restores the placeholder texts, and shows the
                // address rows and beautician entry that the store result hid.
                cancel_usestore.setVisibility(View.GONE);
                store = null;
                tv_experi_center_name.setText(getString(R.string.goto_experience_center));
                tv_experi_center_desc.setText(getString(R.string.goto_experience_center_desc));


                findViewById(R.id.ll_address_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
                ll_imgHead.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_imgHead: // 选择美容师
                // The beautician list needs a time; it receives the parsed time divided by 1000,
                // as a string, with the same scaling dobook sends.
                if (TextUtils.isEmpty(etTime.getText().toString())) {
                    showToast("请先选择时间");
                    return;
                }
                Intent intent = new Intent(this, BeauticianListActivity.class);
                intent.putExtra(BundleConst.KEY_TIME, String.valueOf(DateUtil.getTimeValue(etTime.getText().toString()) / 1000));
                intent.putExtra("beautician_type", "select");
                startActivityForResult(intent, CODE_BEAUTICIAN);
                break;
            case R.id.tv_select_coupon: // 选择优惠卷
                Intent couponIntent = new Intent(this, CouponOrderCanUseActivity.class);
                // Request code 3; the result carries a COUPON extra or none.
                startActivityForResult(couponIntent, 3);
                break;
            case R.id.btn_del_coupon: // 删除优惠卷
                // With coupon null, dobook sends no coupon, and setGoodPriceInfo resets the price
                // labels to the goods values.
                coupon = null;
                tv_coupon.setText("");
                this.setGoodPriceInfo();
                btn_del_coupon.setVisibility(View.GONE);
                break;
            case R.id.btnbook:
                dobook();
                break;
            case R.id.btnOK:
                List<ORDERBEGINDATETIME> orderbegindatetimeList = LogicService.getOrderModel().loadOrderTimeList();
                // With no cached day list, or a wheel position past its end (an empty list
                // included), this reports fully booked and keeps the popup open.
                if (orderbegindatetimeList == null || orderbegindatetimeList.size() <= timeWheelDate.getCurrentItem()) {
                    showToast("已约满");
                    return;
                }
                // Slots of the selected day; the slot wheel's current index is applied to this
                // same array.
                String[] timelist = orderbegindatetimeList.get(timeWheelDate.getCurrentItem()).begin_time_list;

                if (timelist.length == 0) {
                    showToast("已约满");
                    return;
                }

                ArrayWheelAdapter adapterDate = ((ArrayWheelAdapter) timeWheelDate.getViewAdapter());
                // The date is the first ten characters of the day label, and the slot gets ":00"
                // appended, so slot 09:30 becomes "09:30:00". DateUtil.getTimeValue later parses
                // this combined text.
                String date = adapterDate.getItemText(timeWheelDate.getCurrentItem()).subSequence(0, 10).toString();
                String time = timelist[timeWheelTime.getCurrentItem()] + ":00";

                etTime.setText(date + " " + time);
                timePopwindow.dismiss();
                break;
            case R.id.btncancel:
                timePopwindow.dismiss();
                break;
        }


    }

    /**
     * 立即预约、下单
     */
    private void dobook() {
        // checkValid returns true when every field passes.
        if (checkValid()) {
            // Other-contact values are sent only in for-others mode; otherwise both go as empty
            // strings.
            String strOtherContactor = "";
            String strOtherMobile = "";

            if (forOthers) {
                strOtherContactor = etOtherContactor.getText().toString();
                strOtherMobile = etOtherMobile.getText().toString();

            }

            // The account contact fields are sent as the main contact in both modes.
            String strContactor = etName.getText().toString();
            String strMobile = etMobile.getText().toString();
            // The progress bar stays up until onCreateOrderSuccess or onCreateOrderFailed hides
            // it.
            showProgressBar();
            // Arguments, in order: beautician id, goods id, contacts, address text and detail,
            // note, time value divided by 1000, LocationUtil's longitude and latitude, a
            // has-coupon flag with the coupon id (0 when none), and the store id (0 when none).
            LogicService.getOrderModel().createOrder(
                    LogicService.getShoppingCart().getBeauticianId(),
                    LogicService.getShoppingCart().getGoodsId(),
                    strContactor, strMobile, strOtherContactor, strOtherMobile,
                    tvAddress.getText().toString(), detailAddress.getText().toString(),
                    etDesc.getText().toString(),
                    DateUtil.getTimeValue(etTime.getText().toString()) / 1000,
                    LocationUtil.longitude, LocationUtil.latitude,
                    coupon != null, coupon == null ? 0 : coupon.getCoupon_id(),
                    store == null ? 0 : store.store_id);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported, with one toast and
     * focus moved to the relevant field where one applies. In for-others mode the contact and
     * mobile come from the other-contact fields. The mobile must be exactly 11 characters, so a
     * 10-digit number fails. The address text must contain the selected address's city.
     */
    private boolean checkValid() {
        boolean ret = true;
        String strContactor;
        String strMobile;
        if (forOthers) {
            strContactor = etOtherContactor.getText().toString();
            strMobile = etOtherMobile.getText().toString();
        } else {
            strContactor = etName.getText().toString();
            strMobile = etMobile.getText().toString();
        }
        if (StringUtil.isEmpty(strContactor)) {
            showToast("请填写联系人");
            ret = false;
            if (forOthers)
                etOtherContactor.requestFocus();
            else
                etName.requestFocus();
        } else if (StringUtil.isEmpty(strMobile)) {
            showToast("请填写联系电话");
            ret = false;
            if (forOthers)
                etOtherMobile.requestFocus();
            else
                etMobile.requestFocus();
        } else if (strMobile.length() != 11) {
            showToast("联系电话格式有误");
            ret = false;
            if (forOthers)
                etOtherMobile.requestFocus();
            else
                etMobile.requestFocus();
        } else if (StringUtil.isEmpty(etTime.getText().toString())) {
            showToast("请选择服务时间");
            ret = false;
        } else if (StringUtil.isEmpty(tvAddress.getText().toString())) {
            showToast("请填写服务地址");
            ret = false;
        } else if (!tvAddress.getText().toString().contains(LogicService.getAddressModel().loadSelectedAddress().city)) {
            // The toast repeats the current address text, not the selected city.
            showToast("服务地址过远，请先在首页切换到" + tvAddress.getText().toString());
            ret = false;
        } else if (store == null && StringUtil.isEmpty(detailAddress.getText().toString())) {
            // Asked only without a store: a store order hides the address rows.
            showToast("请填写详细地址");
            ret = false;
            if (forOthers)
                detailAddress.requestFocus();
            else
                detailAddress.requestFocus();
        } else if (LogicService.getShoppingCart().getBeauticianId() <= 0 && store == null) {
            // Reached only when every earlier check passed; a cart beautician id of 0 or less with
            // no store fails.
            showToast("请选择体验店或美容师");
            ret = false;
        }
        return ret;
    }

    private ClearEditText etOtherContactor;
    private ClearEditText etOtherMobile;
    private ClearEditText etDesc;

    private Button btnOtherContactor;
    private Button btnbook;

    /**
     * Rows and divider are VISIBLE when forOthers is true and GONE when false.
     */
    private void showOtherContactor() {
        LinearLayout layout_other_contactor = (LinearLayout) findViewById(R.id.layout_other_contactor);
        LinearLayout layout_other_mobile = (LinearLayout) findViewById(R.id.layout_other_mobile);
        View viewcutline = findViewById(R.id.view_other_contactor);

        layout_other_contactor.setVisibility(forOthers ? View.VISIBLE : View.GONE);
        layout_other_mobile.setVisibility(forOthers ? View.VISIBLE : View.GONE);
        viewcutline.setVisibility(!forOthers ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOrderSuccess(long orderid) {
        hideProgressBar();
        // The cart's beautician id and name are reset, so the next order starts without a
        // beautician.
        LogicService.getShoppingCart().setBeauticianId(0);
        LogicService.getShoppingCart().setBeauticianName("");
        // Opens the main screen on TAB_TWO, carrying the new order id.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fragmentindex", TabsFragment.TAB_TWO);
        intent.putExtra(BundleConst.KEY_ORDER_ID, orderid);
        startActivity(intent);
    }

    @Override
    public void onCreateOrderFailed(String errmsg, int errcode) {
        hideProgressBar();
        // The server message is shown as is, and the form keeps its input for another attempt.
        showToast(errmsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch handles one request code, and only with RESULT_OK; any other result leaves
        // the form unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            tvAddress.setText(LocationUtil.locationProvince + LocationUtil.locationcity + LocationUtil.locationDistrict);
            detailAddress.setText(LocationUtil.locationStreet + LocationUtil.locationStreetNumber + " " + LocationUtil.mPoiName);

        } else if (requestCode == CODE_BEAUTICIAN && resultCode == RESULT_OK) {
            imgHead.setImageWithURL(this, LogicService.getShoppingCart().getBeauticianImaUrl(), R.drawable.default_head);
            tv_name.setText(LogicService.getShoppingCart().getBeauticianName());
        } else if (requestCode == 3 && resultCode == RESULT_OK) {

            COUPON coupon = (COUPON) data.getSerializableExtra("coupon");

            // 未选中优惠卷，或取消优惠卷
            if (coupon == null) {
                // As the delete button does: no coupon is sent, and the goods' own prices return.
                this.coupon = null;
                tv_coupon.setText("");
                this.setGoodPriceInfo();
                this.findViewById(R.id.rl_discount).setVisibility(View.GONE);
                ToastUtils.show(this, "无效优惠卷");
                btn_del_coupon.setVisibility(View.GONE);
                return;
            }

            // With a coupon, the discount row is shown and reused for the coupon's name and cut
            // amount.
            this.findViewById(R.id.rl_discount).setVisibility(View.VISIBLE);

            this.coupon = coupon;

            String couponString = "";

            try {
                // The label shows the amount truncated to int with ￥, or the set-coupon text above
                // 10000; if parsing throws, the label is just the coupon's source.
                int amount = (int) Double.parseDouble(coupon.getCoupon_amount());
                couponString = "￥" + amount;
                if (amount > 10000) {
                    couponString = "套劵";
                }
            } catch (Exception e) {
            }


            tv_coupon.setText(couponString + " " + coupon.coupon_from);

            // Above 10000 the cut shows the whole goods price, otherwise the coupon amount. The
            // total is the price minus the amount, floored at 0: price 198 with a coupon of 50
            // gives 148.0, and a coupon of 20000 gives 0.
            float amount = Float.valueOf(coupon.getCoupon_amount());
            if (amount > 10000) {
                tv_cut_price.setText("-" + goods.goods_price);
            } else {
                tv_cut_price.setText("-" + coupon.getCoupon_amount());
            }

            tv_cut_price_title.setText(coupon.getCoupon_name());


            double allPrice = goods.goods_price - amount;

            if (allPrice > 0) {
                tv_all_price.setText("" + allPrice);
            } else {
                tv_all_price.setText("0");

            }

            // The delete button is offered only once a coupon is applied.
            btn_del_coupon.setVisibility(View.VISIBLE);

        } else if (requestCode == EXPERIENCE_CENTER && resultCode == RESULT_OK) {
            // A null store clears the field but changes nothing on screen. A store hides the
            // beautician entry and address rows, shows the store name and address, and reveals the
            // cancel button.
            store = (STORE) data.getSerializableExtra("store");
            if (store != null) {
                ll_imgHead.setVisibility(View.GONE);
                findViewById(R.id.ll_address_detail).setVisibility(View.GONE);
                findViewById(R.id.layout_address).setVisibility(View.GONE);

                tv_experi_center_name.setText(store.store_name);
                tv_experi_center_desc.setText(store.getAddressDetail());

                cancel_usestore.setVisibility(View.VISIBLE);
                int goodsId = LogicService.getShoppingCart().getGoodsId();
                // Asks the store model for a preview with this store and the cart's goods.
                LogicService.getStoreModel().preview(store.store_id, goodsId);
            }
        }
    }

    @Override
    public void onGetOrderTimeSuccess(List<ORDERBEGINDATETIME> datelist) {
        setTimeData(datelist);
    }

    @Override
    public void onGetOrderTimeFailed(String errmsg, int errcode) {
    }

    private void setTimeData(List<ORDERBEGINDATETIME> datelist) {
        // Day labels come from str_date in list order, matching the indices that btnOK and
        // onChanged use.
        String[] datearray = new String[datelist.size()];
        for (int i = 0; i < datelist.size(); i++) {
            datearray[i] = datelist.get(i).str_date;
        }
        timeWheelDate.setViewAdapter(new ArrayWheelAdapter<String>(this, datearray));

        String[] timearray;
        // The slot wheel starts with day 0's slots, or a single placeholder when there are no days
        // or day 0 has no slots.
        if (datelist == null || datelist.size() == 0) {
            timearray = new String[]{"已约满"};
        } else {
            timearray = datelist.get(0).begin_time_list;
            if (timearray.length == 0) {
                timearray = new String[]{"已约满"};
            }
        }

        timeWheelTime.setViewAdapter(new ArrayWheelAdapter<String>(this, timearray));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue indexes the model's day list. The slot wheel is rebuilt and reset to its first
        // item, so a slot index left from the previous day is not carried over.
        List<ORDERBEGINDATETIME> datelist = LogicService.getOrderModel().loadOrderTimeList();
        String[] timearray = datelist.get(newValue).begin_time_list;
        if (timearray.length == 0) {
            timearray = new String[]{"已约满"};
        }
        timeWheelTime.setViewAdapter(new ArrayWheelAdapter<String>(this, timearray));
        timeWheelTime.setCurrentItem(0);
    }

    @Override
    public void onReverseGeoSuccess() {
        ADDRESS address = LocationUtil.shareInstance().getAddress();

        // The geocoded address becomes the selected address. Later loadSelectedAddress calls,
        // including the city check in checkValid, see it.
        LogicService.getAddressModel().saveSelectedAddress(address);

        tvAddress.setText(address.address);
        if (!TextUtils.isEmpty(address.gate)) {
            detailAddress.setText(address.gate);
        }
    }

    @Override
    public void onReverseGeoFailed() {

    }
}
