/*
 * Holds string keys shared by code that stores a value and code that reads it back, so writer and
 * reader must use the same constant.
 */
package com.lorrevel.xiaomei;

public class BundleConst {
    public static String KEY_USER_ID = "userid";
    public static String KEY_BEAUTICIAN = "beautician";
    public static String KEY_GOODS_ID = "goodsid";
    public static String KEY_GOODS = "goods";
    /**
     * The push receiver uses this key for the order id extra on order messages.
     */
    public static String KEY_ORDER_ID = "orderid";
    public static String KEY_TIME = "time";
    public static String KEY_CATEGORY_ID = "category_id";
    public static String KEY_SAHREPREFRENCE_READ = "key_read";
    public static String KEY_RESID= "resid";
    public static String KEY_IMAGE_URL = "image_url";
    public static String KEY_IMAGE_POSITION = "image_position";
    public static String KEY_VIEW_HEIHGT = "view_height";
    public static String KEY_VIEW_SHOPCARTHEIGHT= "view_shopcart_height";
    public static  String CANLOADMORE ="canloadmore";
}
