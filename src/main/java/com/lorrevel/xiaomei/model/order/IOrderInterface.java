package com.lorrevel.xiaomei.model.order;

import com.belraria.framework.commonlogic.model.MultiDelegateModelInterface;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.ORDERBEGINDATETIME;
import com.lorrevel.xiaomei.protocol.ORDERGOODS;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.ORDERPATH;

import java.util.List;

public interface IOrderInterface extends MultiDelegateModelInterface {

    void getActivityOrderInfo(IActivityOrderInfoDelegate delegate, String user_group_id);

    void createOrder(int type, int payMethod, String timeId, String json, String listId,
                     String pathInfo, String maxTime, String date, String text, long couponId,
                     double balance, double totalMoney, boolean repeat, long timeLong, long userGroupId);

    void refreshOrder(IOrderDelegate delegate);

    void getMoreOrder(IOrderDelegate delegate);

    void getOrderDetail(long arg, IOrderDetailDelegate delegate);

    void cancelOrder(long order_id, IOrderDetailDelegate delegate);

    List<ORDERINFO> loadOrder();

    ORDERINFO loadOrderInfo(long order_id);

    List<ORDERGOODS> loadOrderGoods(long order_id);

    List<ORDERPATH> loadOrderPaths(long order_id);

    COUPON loadCouponInOrder(long order_id);

    /**
     * The results are then read with loadOrderTimeList.
     */
    void requestOrderTime(int year, int month, IOrderTimeDelegate delegate);

    List<ORDERBEGINDATETIME> loadOrderTimeList();
}
