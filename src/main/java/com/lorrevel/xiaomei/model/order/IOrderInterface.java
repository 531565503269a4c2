/*
 * Contract for order operations: activity order info, creating orders, paged order lists, order
 * detail and cancellation, and available start times. Request methods report through the delegate
 * passed to them, except createOrder, which takes none. Load methods return values directly with
 * no callback, and most of them are keyed by order_id.
 */
package com.lorrevel.xiaomei.model.order;

import com.belraria.framework.commonlogic.model.MultiDelegateModelInterface;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.ORDERBEGINDATETIME;
import com.lorrevel.xiaomei.protocol.ORDERGOODS;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.ORDERPATH;

import java.util.List;

public interface IOrderInterface extends MultiDelegateModelInterface {

    void getActivityOrderInfo(IActivityOrderInfoDelegate delegate, String activity_id);

    void createOrder(int beautician_uid, int goods_id, String contact_person, String contact_mobile, String othercontact_person,
                     String othercontact_mobile, String contact_address, String contact_gate, String order_desc, long begin_time,
                     double longitudejing, double latitudewei, boolean is_coupn, long coupnid, long store_id);

    /**
     * The delegate's success passes no order items, only hasNext; loadOrder is the method here
     * that returns a List<ORDERINFO>.
     */
    void refreshOrder(IOrderDelegate delegate);

    void getMoreOrder(IOrderDelegate delegate);

    void getOrderDetail(long orderid, IOrderDetailDelegate delegate);

    void cancelOrder(long order_id, IOrderDetailDelegate delegate);

    List<ORDERINFO> loadOrder();

    ORDERINFO loadOrderInfo(long order_id);

    List<ORDERGOODS> loadOrderGoods(long order_id);

    List<ORDERPATH> loadOrderPaths(long order_id);

    COUPON loadCouponInOrder(long order_id);

    /**
     * The delegate receives the time list directly, and loadOrderTimeList also returns one without
     * a callback.
     */
    void requestOrderTime(int uid, int goodid, IOrderTimeDelegate delegate);

    List<ORDERBEGINDATETIME> loadOrderTimeList();
}
