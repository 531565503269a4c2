/*
 * Coupon row in the COUPON table, with coupon_id as the unique column. fromJson parses it from a
 * server JSON object, and getters and setters read or change it. Most columns are private.
 * needTitle, limit_goods, limit_goods_name and coupon_from are public, and of these only needTitle
 * has no accessors. fromJson never sets needTitle, so it stays false until code assigns it.
 */
package com.lorrevel.xiaomei.protocol;

import com.belraria.framework.orm.activeandroid.Model;
import com.belraria.framework.orm.activeandroid.annotation.Column;
import com.belraria.framework.orm.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONObject;

@Table(name = "COUPON")
public class COUPON extends Model implements Serializable{

        @Column(name = "batch_id")
        private int batch_id;

        @Column(name = "uid")
        private int uid;

        /**
         * begin_time and end_time are longs, while use_time and add_time are ints. fromJson reads
         * each one with the matching optLong or optInt.
         */
        @Column(name = "begin_time")
        private long begin_time;

        @Column(name = "end_time")
        private long end_time;

        /**
         * Declared unique, so coupon_id identifies a single stored coupon.
         */
        @Column(name = "coupon_id", unique = true)
        private int coupon_id;

        @Column(name = "use_time")
        private int use_time;

        @Column(name = "coupon_name")
        private String coupon_name;

        @Column(name = "add_time")
        private int add_time;

        /**
         * limit_amount and coupon_amount stay as text, so callers must parse them before doing any
         * arithmetic.
         */
        @Column(name = "limit_amount")
        private String limit_amount;

        @Column(name = "coupon_amount")
        private String coupon_amount;

        @Column(name = "order_id")
        private int order_id;

        /**
         * No JSON key feeds this column, and it has no getter or setter. It is read and written as
         * a public field and starts false.
         */
        @Column(name = "needTitle")
        public boolean needTitle;

        /**
         * Private flag, reached through getIs_valid and setIs_valid.
         */
        @Column(name = "is_valid")
        private boolean is_valid;

		@Column(name = "limit_goods")
	    public String limit_goods;

		@Column(name = "limit_goods_name")
        public String limit_goods_name;

		@Column(name = "coupon_from")
    	public String coupon_from;

        /**
         * The argument must be non-null, because a null one throws NullPointerException at the
         * first read. Missing numeric keys give 0, and missing text keys give an empty string.
         */
        public static COUPON fromJson(JSONObject jsonObject) {
                COUPON item = new COUPON();
                item.batch_id=jsonObject.optInt("batch_id");
                item.uid=jsonObject.optInt("uid");
                item.begin_time=jsonObject.optLong("begin_time");
                item.end_time=jsonObject.optLong("end_time");
                item.coupon_id=jsonObject.optInt("coupon_id");
                // optInt narrows a larger number with intValue. As a result, use_time or add_time
                // values outside the int range do not keep the value the server sent.
                item.use_time=jsonObject.optInt("use_time");
                item.coupon_name=jsonObject.optString("coupon_name");
                item.add_time=jsonObject.optInt("add_time");
                item.limit_amount=jsonObject.optString("limit_amount");
                item.coupon_amount=jsonObject.optString("coupon_amount");
                item.order_id=jsonObject.optInt("order_id");
                // Only the integer 1 marks the coupon as valid. A value of 0 or 2, or a missing
                // key, gives false.
                item.is_valid=jsonObject.optInt("is_valid")==1;
                // The three limit and origin fields are kept as text exactly as sent. An absent
                // key gives an empty string.
                item.limit_goods=jsonObject.optString("limit_goods");
                item.limit_goods_name=jsonObject.optString("limit_goods_name");
                item.coupon_from=jsonObject.optString("coupon_from");
                return item;
        }

        public void setBatch_id(int batch_id) {
                this.batch_id = batch_id;
        }

        public void setUid(int uid) {
                this.uid = uid;
        }

        public void setBegin_time(long begin_time) {
                this.begin_time = begin_time;
        }

        public void setEnd_time(long end_time) {
                this.end_time = end_time;
        }

        public void setCoupon_id(int coupon_id) {
                this.coupon_id = coupon_id;
        }

        public void setUse_time(int use_time) {
                this.use_time = use_time;
        }

        public void setCoupon_name(String coupon_name) {
                this.coupon_name = coupon_name;
        }

        public void setAdd_time(int add_time) {
                this.add_time = add_time;
        }

        public void setLimit_amount(String limit_amount) {
                this.limit_amount = limit_amount;
        }

        public void setCoupon_amount(String coupon_amount) {
                this.coupon_amount = coupon_amount;
        }

        public void setOrder_id(int order_id) {
                this.order_id = order_id;
        }

        public void setIs_valid(boolean is_valid) {
                this.is_valid = is_valid;
        }

        public int getBatch_id() {
                return batch_id;
        }

        public int getUid() {
                return uid;
        }

        public long getBegin_time() {
                return begin_time;
        }

        public long getEnd_time() {
                return end_time;
        }

        public int getCoupon_id() {
                return coupon_id;
        }

        public int getUse_time() {
                return use_time;
        }

        public String getCoupon_name() {
                return coupon_name;
        }

        public int getAdd_time() {
                return add_time;
        }

        public String getLimit_amount() {
                return limit_amount;
        }

        public String getCoupon_amount() {
                return coupon_amount;
        }

        public int getOrder_id() {
                return order_id;
        }

        public boolean getIs_valid() {
                return is_valid;
        }


	public String getLimit_goods() {
		return limit_goods;
	}

	public void setLimit_goods(String limit_goods) {
		this.limit_goods = limit_goods;
	}

	public String getLimit_goods_name() {
		return limit_goods_name;
	}

	public void setLimit_goods_name(String limit_goods_name) {
		this.limit_goods_name = limit_goods_name;
	}

	public String getCoupon_from() {
		return coupon_from;
	}

	public void setCoupon_from(String coupon_from) {
		this.coupon_from = coupon_from;
	}

	/**
	 * Prints every parsed field, plus needTitle, which fromJson does not set.
	 */
	@Override
        public String toString() {
                return "COUPON{" + "batch_id=" + batch_id + ", uid=" + uid
                                + ", begin_time=" + begin_time + ", end_time="
                                + end_time + ", coupon_id=" + coupon_id
                                + ", use_time=" + use_time + ", coupon_name='"
                                + coupon_name + '\'' + ", add_time=" + add_time
                                + ", limit_amount='" + limit_amount + '\''
                                + ", coupon_amount='" + coupon_amount + '\''
                                + ", order_id=" + order_id + ", is_valid="
                                + is_valid
								+ ", needTitle=" + needTitle
								+ ", limit_goods='" + limit_goods + '\''
								+ ", limit_goods_name='" + limit_goods_name + '\''
								+ ", coupon_from='" + coupon_from + '\''
								+ '}';
        }
}
