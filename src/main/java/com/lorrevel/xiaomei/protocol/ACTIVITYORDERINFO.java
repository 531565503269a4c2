/*
 * Plain holder for an activity order's payment record, with no parsing code; callers fill the
 * public fields directly.
 */
package com.lorrevel.xiaomei.protocol;

public class ACTIVITYORDERINFO {
    public long order_id;
    public String add_time;
    public String pay_time;
    public String pay_amount;
    public String activity_id;
    public String uid;
    public String mobile;
    public String pay_status;
    public String pay_tran_id;

}
