/*
 * Integer codes shared between screens: request codes for starting screens for a result, and ids
 * that result and message handlers compare against. Two numeric ranges keep the groups apart. The
 * constants declared final and set to plain literals are compile-time constants, so code that uses
 * them holds the value itself, and changing one here needs those users rebuilt.
 */
package com.lorrevel.xiaomei;

/**
 * Request codes and handler message ids, grouped in a 20000 range and a 10000 range. New values
 * passed to a support FragmentActivity as request codes must stay below 65536.
 */
public class CommonCodeConst {

    /**
     * The 20000 range counts up by one per name from here through COMMENT_ORDER, so a new entry in
     * this group takes the next free number after the last one.
     */
    public static final int REQUESTCODE_CHOOSETIME = 20000;
    public static final int REQUESTCODE_CARCODE = 20001;
    public static final int REQUESTCODE_PUBLISHCAR = 20002;
    public static final int GET_LOCATION_PHOTO = 20003;
    public static final int PUBLISH_FUWU = 20004;
    public static final int CHOOSECITY = 20005;
    public static final int CHOOSEDISTRICT = 20006;
    public static final int NEED_DESC = 20007;
    public static final int PAYSTYLE_ALIPAY = 20008;
    public static final int PAYSTYLE_WXPAY = 20009;
    public static final int PAYSTYLE_CASHPAY = 20010;
    public static final int REQUST_CODE_WXPAY = 20011;
    public static final int BINDCAR = 20012;
    public static final int UPDATE_NICKNAME = 20013;
    public static final int PUBLISH_NEED = 20014;
    public static final int CHANGEPW = 20015;
    public static final int CONTINUE = 20016;
    public static final int REMIND_SMS = 20017;
    public static final int REMIND_PHONE = 20018;
    public static final int REMIND_CANCEL = 20019;
    public static final int ORDER_PAY = 20020;
    public static final int WEIZHANG = 20021;
    public static final int HANDLER_YES=20022;
    public static final int HANDLER_NO =20023;
    public static final int HANDLER_IMG =20024;
    public static final int HANDLER_POP=20025;
    public static final int THIRD_LOGIN =20026;
    public static final int THIRD_BINDMOBILE =20027;
    public static final int ALIPAY_PAY = 20028;
    public static final int WEIXIN_PAY = 20029;
    public static final int COMMENT_ORDER = 20030;


    /**
     * The 10000 range mostly counts up by one per name, so check the listed values before picking
     * a new number here.
     */
    public static final int LOGINREQUESTCODE = 10000;
    public static final int LOGOUTREQUESTCODE = 10001;
    public static final int CARONESETTINGREQUESTCODE = 10002;
    public static final int CARTWOSETTINGREQUESTCODE = 10003;
    public static final int REQUST_CODE_PAY = 10004;
    public static final int REQUST_CODE_ADDMONEY = 10005;
    public static final int REGISTER_REQUEST_CODE=10006;
    public static final int ORDERDETIAL = 10006;
    public static final int ORDERAPPRISE = 10007;
    /**
     * Not final, so this is not a compile-time constant. It cannot be a case label in a switch,
     * and it is read from this class at run time.
     */
    public static int RESERVERTOORDDER = 10008;
    /**
     * Derived once when the class is initialised: 10008 + 1 = 10009 here, and COLLECTCODE = 10010.
     * Reassigning RESERVERTOORDDER later does not update either value.
     */
    public static int RETURN_MONEY = RESERVERTOORDDER+1;
    /**
     * Declared final but computed from the non-final RETURN_MONEY, so it is not a compile-time
     * constant either and cannot be used as a case label.
     */
    public static final int COLLECTCODE = RETURN_MONEY+1;
    public static final int XGMSG = 20030;

}
