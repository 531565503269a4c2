/*
 * Sends order requests to the server, stores what comes back in the local activeandroid tables,
 * and reports the outcome to delegate interfaces. Each network method builds a BeeCallback and
 * hands it to aq.ajax. When the response arrives, the callback first runs the inherited callback
 * and then reads the shared responseStatus and dataJson fields to choose between success and
 * failure. The load methods only read back what earlier requests saved, so they show current data
 * only after the matching request has succeeded. Order-list paging shares pageindex between
 * refreshOrder, getMoreOrder and the response callback, while appointment slots are kept in the
 * in-memory timelist rather than in the database.
 */
package com.lorrevel.xiaomei.model.order;

import com.alibaba.fastjson.JSON;
import com.belraria.framework.commonlogic.model.BaseMutilModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.query.Select;
import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.ACTIVITYORDERINFO;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.ORDERBEGINDATETIME;
import com.lorrevel.xiaomei.protocol.ORDERGOODS;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.ORDERPATH;
import com.lorrevel.xiaomei.protocol.STORE;
import com.lorrevel.xiaomei.utils.main.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 */
public class OrderModel extends BaseMutilModel implements IOrderInterface {
    /**
     * Page size sent as "ps" with every list request; isHasNext also uses it to decide whether
     * another page may exist.
     */
    private static final int pagesize = 20;
    /**
     * One-based page number of the next or current list request. refreshOrder resets it,
     * getMoreOrder increments it before sending, and the callback rolls it back when the server
     * reports failure.
     */
    private int pageindex = 1;

    // 预约时间列表
    private List<ORDERBEGINDATETIME> timelist = new ArrayList<>();

    /**
     * Posts a new order with contact, time, location, coupon and store fields, all turned into
     * strings. String.valueOf on a null String yields the text "null", so a null contact field is
     * sent as that literal text instead of being left out.
     */
    @Override
    public void createOrder(int beautician_uid, int goods_id, String contact_person, String contact_mobile, String othercontact_person, String othercontact_mobile, String contact_address, String contact_gate, String order_desc, long begin_time, double longitudejing, double latitudewei, boolean is_coupn, long coupnid, long store_id) {
        String url = ProtocolConst.ORDERCREATE;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // The inherited callback runs before responseStatus and dataJson are read, because
                // the success check below depends on whatever that call leaves in those fields for
                // this response.
                LogUtils.d("createOrder" + jo);
                OrderModel.this.callback(url, jo, status, getDelegate());
                // Only the store is persisted here. OnMessageResponse saves the order, goods and
                // path rows for URLs ending with ORDERCREATE. STORE.fromJson can return null, and
                // that case is checked, so a response without a store skips the save.
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    JSONObject storeJson = dataJson.optJSONObject("store");
                    STORE store = STORE.fromJson(storeJson);
                    if (store != null)
                        store.save();
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beautician_uid", String.valueOf(beautician_uid));
        params.put("goods_id", String.valueOf(goods_id));
        params.put("contact_person", String.valueOf(contact_person));
        params.put("contact_mobile", String.valueOf(contact_mobile));
        params.put("other_contact_person", String.valueOf(othercontact_person));
        params.put("other_contact_mobile", String.valueOf(othercontact_mobile));
        params.put("contact_address", String.valueOf(contact_address));
        params.put("contact_gate", String.valueOf(contact_gate));
        params.put("order_desc", String.valueOf(order_desc));
        params.put("begin_time", String.valueOf(begin_time));

        params.put("longitude", String.valueOf(longitudejing));
        params.put("latitude", String.valueOf(latitudewei));
        params.put("os", "android");
        // The coupon choice goes out as 1 or 0, and coupon_id is sent whether or not the flag is
        // set.
        if (is_coupn) {
            params.put("is_coupon", String.valueOf(1));
        } else {
            params.put("is_coupon", String.valueOf(0));
        }
        params.put("coupon_id", String.valueOf(coupnid));

        params.put("coupon_id", String.valueOf(coupnid));
        params.put("store_id", String.valueOf(store_id));

        // 1 = POST
        cb.url(url).type(JSONObject.class).params(params).method(1);
        // The request runs asynchronously, so this method returns before any order exists. Callers
        // learn the result through the create-order delegates.
        aq.ajax(cb);
    }

    /**
     * Cancels an order with a GET whose path ends in the id, for example ORDERCANCEL + "/42" for
     * order 42. The delegate is cast to IOrderDetailDelegate and called without a null check, so
     * it must be a non-null implementation of that interface.
     */
    @Override
    public void cancelOrder(long orderid, IOrderDetailDelegate orderDetailDelegate) {
        String url = ProtocolConst.ORDERCANCEL + "/" + orderid;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                OrderModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    ((IOrderDetailDelegate) getDelegate()).onCancelOrderSucess();
                } else {
                    ((IOrderDetailDelegate) getDelegate()).onCancelOrderFailed(responseStatus.msg, responseStatus.ret);
                }
            }
        };
        // 0 = GET
        beeCallback.url(url).type(JSONObject.class).method(0).delegate(orderDetailDelegate);
        aq.ajax(beeCallback);
    }

    /**
     * Reads only the local cache and makes no network call. An order is visible here only after
     * getOrder or getOrderDetail has saved it.
     */
    @Override
    public ORDERINFO loadOrderInfo(long orderid) {
        return new Select().from(ORDERINFO.class).where("order_id = ?", orderid).executeSingle();
    }

    /**
     * Starts the list again from page 1. On success, the page-1 branch of the callback replaces
     * the whole cached order table.
     */
    @Override
    public void refreshOrder(IOrderDelegate orderDelegate) {
        pageindex = 1;
        getOrder(orderDelegate);
    }

    /**
     * Increments the page before sending, so the request asks for the following page. If the
     * server reports failure, the callback undoes the increment.
     */
    @Override
    public void getMoreOrder(IOrderDelegate orderDelegate) {
        pageindex++;
        getOrder(orderDelegate);
    }

    /**
     * Fetches one page of the order list, caches every entry as an ORDERINFO row, and then tells
     * the delegate whether more pages are likely.
     */
    private void getOrder(IOrderDelegate orderDelegate) {
        String url = ProtocolConst.ORDERLIST;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                OrderModel.this.callback(url, jo, status, getDelegate());
                LogUtils.d("==我的订单Json:" + jo);
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    // The table is cleared only on a successful first page. A failed refresh
                    // therefore keeps the old cached list, and later pages append to what page 1
                    // stored.
                    if (pageindex == 1)
                        new Delete().from(ORDERINFO.class).execute();
                    JSONArray record_array_json = dataJson.optJSONArray("order_list");

                    // A missing order_list array is handled like an empty page: nothing is saved,
                    // and success is still reported.
                    for (int i = 0; record_array_json != null && i < record_array_json.length(); i++) {
                        try {
                            ORDERINFO record = ORDERINFO.fromJson(record_array_json.getJSONObject(i));
                            record.save();
                        } catch (JSONException e) {
                            // One malformed entry stops the loop and reports a data-format failure
                            // with code -1. Rows saved before that entry stay in the table, and
                            // success is not reported.
                            if (getDelegate() != null)
                                ((IOrderDelegate) getDelegate()).onGetOrderFailed(mContext.getResources().getString(R.string.data_format_failed), -1);
                            return;
                        }
                    }

                    if (getDelegate() != null)
                        ((IOrderDelegate) getDelegate()).onGetOrderSucess(isHasNext());
                } else {
                    // Rolls back the increment so that a retry asks for the same page. For
                    // example, a failed request for page 3 leaves pageindex at 2, and the next
                    // getMoreOrder asks for page 3 again. Math.max keeps a failed refresh at 1.
                    pageindex = Math.max(1, pageindex - 1);
                    if (getDelegate() != null)
                        ((IOrderDelegate) getDelegate()).onGetOrderFailed(responseStatus.msg, responseStatus.ret);
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        // The server reads the page number from "p" and the page size from "ps".
        params.put("p", String.valueOf(pageindex));

        params.put("ps", String.valueOf(pagesize));

        beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(orderDelegate);
        aq.ajax(beeCallback);
    }

    /**
     * Returns every cached order, which means all pages loaded since the last successful refresh,
     * plus any rows saved by the detail request.
     */
    @Override
    public List<ORDERINFO> loadOrder() {
        return new Select().from(ORDERINFO.class).execute();
    }

    /**
     * Fetches one order with its store, beautician, goods, path entries and coupon, and saves each
     * part to its own table so the load methods can query it by order_id.
     */
    @Override
    public void getOrderDetail(long orderid, IOrderDetailDelegate orderDetailDelegate) {
        String url = ProtocolConst.ORDERDETAIL;
        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                OrderModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    try {
                        LogUtils.d("orderdetail==json" + dataJson);
                        // Parts are saved in sequence. A JSONException from any goods or path
                        // entry jumps to the catch block, leaving the parts saved before it in the
                        // database.
                        ORDERINFO order = ORDERINFO.fromJson(dataJson.optJSONObject("order"));
                        order.save();

                        STORE store = STORE.fromJson(dataJson.optJSONObject("store"));
                        if (store != null)
                            store.save();

                        BEAUTICIAN beautician = BEAUTICIAN.fromJson(dataJson.optJSONObject("beautician"));
                        if (beautician != null)
                            beautician.save();

                        JSONArray order_goodsarrayjson = dataJson.optJSONArray("order_goods");
                        if (order_goodsarrayjson != null) {
                            for (int i = 0; i < order_goodsarrayjson.length(); i++) {
                                ORDERGOODS record = ORDERGOODS.fromJson(order_goodsarrayjson.getJSONObject(i));
                                record.save();
                            }
                        }

                        JSONArray order_path_listarrayjson = dataJson.optJSONArray("order_path_list");
                        if (order_path_listarrayjson != null) {
                            for (int i = 0; i < order_path_listarrayjson.length(); i++) {
                                ORDERPATH record = ORDERPATH.fromJson(order_path_listarrayjson.getJSONObject(i));
                                record.save();
                            }
                        }

                        JSONObject order_coupon_json = dataJson.optJSONObject("coupon");
                        if (order_coupon_json != null) {
                            COUPON record = COUPON.fromJson(order_coupon_json);
                            record.save();
                        }
                        // Success reports the order_id parsed from the response, not the orderid
                        // that was requested.
                        handleGetOrderDetailSuccess(order.order_id, (IOrderDetailDelegate) getDelegate());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Overwrites the shared responseStatus, because the failure handler
                        // reports whatever message and code that field holds.
                        responseStatus.msg = mContext.getResources().getString(R.string.data_format_failed);
                        responseStatus.ret = -1;
                        handleGetOrderDetailFailed((IOrderDetailDelegate) getDelegate());
                    }
                } else {
                    handleGetOrderDetailFailed((IOrderDetailDelegate) getDelegate());
                }
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", String.valueOf(orderid));

        beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(orderDetailDelegate);
        aq.ajax(beeCallback);
    }

    @Override
    public COUPON loadCouponInOrder(long orderid) {
        return new Select().from(COUPON.class).where("order_id = ?", orderid).executeSingle();
    }

    /**
     * Supplies appointment slots for a beautician and service. A negative uid skips the network
     * entirely: four default days are built locally, and the delegate is called before this method
     * returns.
     */
    @Override
    public void requestOrderTime(int uid, int goodid, IOrderTimeDelegate orderTimeDelegate) {

        if (uid < 0) {
            initDefalutTime();
            handleGetOrderTimeSuccess(timelist, orderTimeDelegate);
        } else {
            // uid and goods_id are placed both in the URL query string and in the params map.
            String url = ProtocolConst.ORDERTIME + "?" + "uid=" + uid + "&goods_id=" + goodid;
            BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject jo, AjaxStatus status) {
                    OrderModel.this.callback(url, jo, status, getDelegate());
                    if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                        try {
                            JSONArray order_time_array_json = dataJson.optJSONArray("begin_datetime_list");
                            // When the response has no begin_datetime_list, the list from the
                            // previous call is kept and still reported as a success.
                            if (order_time_array_json != null) {
                                // Clearing first keeps repeated requests from piling up old days
                                // in the shared list.
                                timelist.clear();
                                for (int i = 0; i < order_time_array_json.length(); i++) {
                                    ORDERBEGINDATETIME record = ORDERBEGINDATETIME.fromJson(order_time_array_json.getJSONObject(i));
                                    timelist.add(record);
                                }
                            }
                            handleGetOrderTimeSuccess(timelist, (IOrderTimeDelegate) getDelegate());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseStatus.msg = mContext.getResources().getString(R.string.data_format_failed);
                            responseStatus.ret = -1;
                            handleGetOrderTimeFailed((IOrderTimeDelegate) getDelegate());
                        }
                    } else {
                        handleGetOrderTimeFailed((IOrderTimeDelegate) getDelegate());
                    }
                }
            };
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", String.valueOf(uid));
            params.put("goods_id", String.valueOf(goodid));
            beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(orderTimeDelegate);
            aq.ajax(beeCallback);
        }
    }

    /**
     * Returns the live list object, so a later requestOrderTime changes what an earlier caller is
     * holding.
     */
    @Override
    public List<ORDERBEGINDATETIME> loadOrderTimeList() {
        return timelist;
    }

    /**
     * Fetches presale activity details and parses the "presale" value with fastjson into
     * ACTIVITYORDERINFO. Nothing is cached; the result goes straight to the delegate, which must
     * implement IActivityOrderInfoDelegate.
     */
    @Override
    public void getActivityOrderInfo(final IActivityOrderInfoDelegate activityOrderInfoDelegate, String activity_id) {
        String url = ProtocolConst.PRESALE;

        BeeCallback<JSONObject> beeCallback = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                OrderModel.this.callback(url, jo, status, getDelegate());
                if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                    ACTIVITYORDERINFO activityorderinfo = JSON.parseObject(dataJson.optString("presale"), ACTIVITYORDERINFO.class);
                    ((IActivityOrderInfoDelegate) getDelegate()).onGetActivityOrderInfoSucess(activityorderinfo);
                } else {
                    ((IActivityOrderInfoDelegate) getDelegate()).onGetActivityOrderInfoFailed(responseStatus.msg, responseStatus.ret);
                }
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        // activity_id is sent exactly as given.
        params.put("activity_id", activity_id);
        beeCallback.url(url).params(params).type(JSONObject.class).method(0).delegate(activityOrderInfoDelegate);
        aq.ajax(beeCallback);
    }

    /**
     * Fills timelist with four days, from today (offset 0) through offset 3. Only today passes
     * true to getDayTime; the three following days pass false.
     */
    private void initDefalutTime() {
        timelist.clear();
        ORDERBEGINDATETIME todayTime = new ORDERBEGINDATETIME();
        todayTime.str_date = DateUtil.getDayTitle(0);
        todayTime.begin_time_list = DateUtil.getDayTime(true);
        timelist.add(todayTime);

        ORDERBEGINDATETIME time1 = new ORDERBEGINDATETIME();
        time1.str_date = DateUtil.getDayTitle(1);
        time1.begin_time_list = DateUtil.getDayTime(false);
        timelist.add(time1);

        ORDERBEGINDATETIME time2 = new ORDERBEGINDATETIME();
        time2.str_date = DateUtil.getDayTitle(2);
        time2.begin_time_list = DateUtil.getDayTime(false);
        timelist.add(time2);

        ORDERBEGINDATETIME time3 = new ORDERBEGINDATETIME();
        time3.str_date = DateUtil.getDayTitle(3);
        time3.begin_time_list = DateUtil.getDayTime(false);
        timelist.add(time3);
    }

    /**
     * Returns the cached path entries saved by getOrderDetail or by a successful create for this
     * order.
     */
    @Override
    public List<ORDERPATH> loadOrderPaths(long orderid) {
        return new Select().from(ORDERPATH.class).where("order_id = ?", orderid).execute();
    }

    /**
     * Returns the cached goods rows for this order. They are filled by the same two requests as
     * the path entries.
     */
    @Override
    public List<ORDERGOODS> loadOrderGoods(long orderid) {
        return new Select().from(ORDERGOODS.class).where("order_id = ?", orderid).execute();
    }

    /**
     * Handles only URLs ending with ORDERCREATE and ignores every other URL. Every registered
     * BusinessResponse is cast to ICreateOrderDelegate, so all listeners on this model must
     * implement that interface.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
        if (url.endsWith(ProtocolConst.ORDERCREATE)) {
            if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
                try {
                    // The order row is saved first so that the id sent to listeners belongs to a
                    // stored row. A parse error in goods or paths still leaves that row saved.
                    ORDERINFO order = ORDERINFO.fromJson(dataJson.optJSONObject("order"));
                    order.save();
                    JSONArray order_goodsarrayjson = dataJson.optJSONArray("order_goods");
                    if (order_goodsarrayjson != null) {
                        for (int i = 0; i < order_goodsarrayjson.length(); i++) {
                            ORDERGOODS record = ORDERGOODS.fromJson(order_goodsarrayjson.getJSONObject(i));
                            record.save();
                        }
                    }

                    JSONArray order_path_listarrayjson = dataJson.optJSONArray("order_path_list");
                    if (order_path_listarrayjson != null) {
                        for (int i = 0; i < order_path_listarrayjson.length(); i++) {
                            ORDERPATH record = ORDERPATH.fromJson(order_path_listarrayjson.getJSONObject(i));
                            record.save();
                        }
                    }

                    for (BusinessResponse businessResponse : businessResponseArrayList) {
                        handleCreateOrderSuccess(order.order_id, (ICreateOrderDelegate) businessResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The message and code are rewritten before listeners are notified, because
                    // handleCreateOrderFailed reads them from the shared responseStatus.
                    responseStatus.msg = mContext.getResources().getString(R.string.data_format_failed);
                    responseStatus.ret = -1;
                    for (BusinessResponse businessResponse : businessResponseArrayList) {
                        handleCreateOrderFailed((ICreateOrderDelegate) businessResponse);
                    }
                }
            } else {
                for (BusinessResponse businessResponse : businessResponseArrayList) {
                    handleCreateOrderFailed((ICreateOrderDelegate) businessResponse);
                }
            }
        }
    }

    /**
     * Passes the server-assigned order id on to a single create listener.
     */
    private void handleCreateOrderSuccess(long order_id, ICreateOrderDelegate createOrderDelegate) {
        createOrderDelegate.onCreateOrderSuccess(order_id);
    }

    /**
     * Reads the shared responseStatus, so it must be called only after that field describes the
     * current response.
     */
    private void handleCreateOrderFailed(ICreateOrderDelegate createOrderDelegate) {
        createOrderDelegate.onCreateOrderFailed(responseStatus.msg, responseStatus.ret);
    }

    private void handleGetOrderDetailSuccess(long order_id, IOrderDetailDelegate orderDetailDelegate) {
        orderDetailDelegate.onOrderDetailSucess(order_id);
    }

    /**
     * Like the other failure handlers, it reports whatever responseStatus holds at the moment it
     * is called.
     */
    private void handleGetOrderDetailFailed(IOrderDetailDelegate orderDetailDelegate) {
        orderDetailDelegate.onOrderDetailFailed(responseStatus.msg, responseStatus.ret);
    }

    /**
     * Hands the list object itself to the delegate, the same object that loadOrderTimeList
     * returns.
     */
    private void handleGetOrderTimeSuccess(List<ORDERBEGINDATETIME> list, IOrderTimeDelegate orderTimeDelegate) {
        orderTimeDelegate.onGetOrderTimeSuccess(list);
    }

    private void handleGetOrderTimeFailed(IOrderTimeDelegate orderTimeDelegate) {
        orderTimeDelegate.onGetOrderTimeFailed(responseStatus.msg, responseStatus.ret);
    }

    /**
     * Guesses whether another page exists by comparing all cached ORDERINFO rows with pageindex
     * times pagesize. For example, on page 2 with a size of 20, 40 cached rows give true, while a
     * short second page of 15 rows gives 35 and false. Every row in the table counts, not only the
     * rows from list requests.
     */
    private boolean isHasNext() {
        return loadOrder().size() >= pageindex * pagesize;
    }
}
