/*
 * Holds the API address in HOME and the request paths the models give their callbacks as URLs,
 * such as GOOD for goods and SAVEADDRESS, DELETEADDRESS and ADDRESS for addresses. Every field
 * except APIIMG is non-final, so it can be reassigned at run time and later requests see the new
 * value.
 */
package com.lorrevel.xiaomei.model;

public class ProtocolConst {
	
	public static final String APIIMG = "apiimg.php"; 
	/**
	 * The only full URL here; the other entries are paths without a host.
	 */
	public static  String HOME = "http://api.example/appapi.php";
	
	public static String GETCODE = "getcode";
	
	public static String CHECKCODE = "checkcode";
	
	public static String DEFALUTADDRESS = "address/default";
	
	public static String CITY = "city";
	/**
	 * AddressModel recognises save responses by a URL ending in the literal text address/save, so
	 * changing this value alone breaks that match.
	 */
	public static String SAVEADDRESS = "address/save";
	/**
	 * AddressModel.delAddress appends "/" and the address id to this path, which is why delete
	 * responses are matched with contains rather than endsWith.
	 */
	public static String DELETEADDRESS = "address/delete";
	public static String USERINFO = "me";
	public static String CATEGORY = "goods/cat";
	/**
	 * GoodModel.requestGoodList sends the city and cat_id with this path.
	 */
	public static String GOOD = "goods";
	
	//物品详情
	public static String GOODSDETAILINTRO = "goods/desc/";
	public static String UPDATEUSER = "me/update";
	public static String ADDRESS = "me/address";
	public static String MOENYRECORD = "me/money";
	public static String ORDERLIST = "me/order";

	public static String BEAUTY = "beauty/find";
	public static String SEARCH = "search";
	public static String BEAUTYDETAIL = "beauty/detail";
	public static String GOODSDETAIL = "beauty/goods/detail";
	
	public static String ADDCOMMENT = "comment/add";
	public static String GOODSCOMMENT = "comment/goods";
	public static String BEAUTICIANCOMMENT = "comment/beautician";
	public static String ADDMONEY = "money/add";
	public static String ORDERCREATE = "order/create";

	public static String ORDERDETAIL = "order/detail";
	public static String ORDERTIME = "order/time";
	public static String ORDERCANCEL = "order/cancel";
	
	public static String PAYWX = "pay/weixin/req";
	public static String PAYALI = "pay/alipay/req";
	public static String PREPAYWX = "pay/weixin/pre/req";
	public static String PREPAYALI = "pay/alipay/pre/req";
	
	//优惠卷共享链接
	public static String COUPONSHARE = "invite/marketing";
	//优惠卷列表
	public static String COUPONLIST = "coupon/me";
	//设置优惠卷
	public static String COUPONORDER = "coupon/order";
	//优惠卷优惠物品
	public static String COUPONGOODS = "coupon/goods";
	//使用优惠码
	public static String USECOUPON = "coupon/code";
	//邀请码
	public static String INVITECODE = "invite/code";

	public static String ADDFAVORITE = "favorite/add";
	public static String DELETEFAVORITE = "favorite/delete";
	public static String MYFAVORITE = "favorite/";
	public static String LOGOUT = "logout";
	
	public static String STORE = "store";
	//设置浏览
	public static String PV = "store/pv";
	
	public static String PRESALE = "order/presale";
	
}
