/*
 * Gives the app one shared, lazily created instance of each model class through typed static
 * getters. Every getter calls getSingletonManagerForClass, which keeps instances in a static map
 * keyed by the class's simple name, creates a missing one by reflection and stores it for later
 * calls. Getters return the model through its interface type. If creation fails, null is returned
 * and nothing is cached, so the next call tries again.
 */
package com.lorrevel.xiaomei.model;

import com.belraria.framework.orm.activeandroid.util.Log;
import com.lorrevel.xiaomei.model.Good.GoodModel;
import com.lorrevel.xiaomei.model.Good.IGoodInterface;
import com.lorrevel.xiaomei.model.address.AddressModel;
import com.lorrevel.xiaomei.model.address.IAddressInterface;
import com.lorrevel.xiaomei.model.apiImg.ApiImgModel;
import com.lorrevel.xiaomei.model.apiImg.IApiImgInterface;
import com.lorrevel.xiaomei.model.beauty.BeautyModel;
import com.lorrevel.xiaomei.model.beauty.IBeautyInterface;
import com.lorrevel.xiaomei.model.category.CategoryModel;
import com.lorrevel.xiaomei.model.category.ICategoryInterface;
import com.lorrevel.xiaomei.model.city.CityModel;
import com.lorrevel.xiaomei.model.city.ICityModelInterface;
import com.lorrevel.xiaomei.model.collection.FavoriteModel;
import com.lorrevel.xiaomei.model.collection.IFavoriteInterface;
import com.lorrevel.xiaomei.model.comment.CommentModel;
import com.lorrevel.xiaomei.model.comment.ICommentInterface;
import com.lorrevel.xiaomei.model.coupon.CouponModel;
import com.lorrevel.xiaomei.model.coupon.ICounponInterface;
import com.lorrevel.xiaomei.model.home.HomeModel;
import com.lorrevel.xiaomei.model.home.IHomeInterface;
import com.lorrevel.xiaomei.model.login.ILoginModelInterface;
import com.lorrevel.xiaomei.model.login.LoginModel;
import com.lorrevel.xiaomei.model.order.IOrderInterface;
import com.lorrevel.xiaomei.model.order.OrderModel;
import com.lorrevel.xiaomei.model.pay.IPayModelInterface;
import com.lorrevel.xiaomei.model.pay.PayModel;
import com.lorrevel.xiaomei.model.shoppingcart.IShoppingCartInterface;
import com.lorrevel.xiaomei.model.shoppingcart.ShoppingCartModel;
import com.lorrevel.xiaomei.model.store.IStoreInterface;
import com.lorrevel.xiaomei.model.store.StoreModel;
import com.lorrevel.xiaomei.model.userinfo.IUserInfoModelInterface;
import com.lorrevel.xiaomei.model.userinfo.UserInfoModel;
import com.lorrevel.xiaomei.model.verifycode.IVerifyCodeInterface;
import com.lorrevel.xiaomei.model.verifycode.VerifyCodeModel;

import java.util.HashMap;

public class LogicService {
	
	private static final String		TAG	= "LogicService";
	
	/** This HashMap holds the instances of several managers for easy access.
	 * The key is the simple name of the class. The value is the instance of
	 * the manager.
	 */
	private static HashMap<String, Object> singleInstanceMap = new HashMap<String, Object>();
	
	/**
	 * Private constructor :: This class cannot be instantiated.
	 */
	private LogicService() {
	}
	
	/**
	 * Singleton pattern: getInstance()
	 */
	public static <T> T getSingletonManagerForClass( Class<T> type ) {
		Object instance = null;
		
		// Keys are simple names, so each managed class needs a simple name that no other managed
		// class uses; two classes with the same simple name would share one entry.
		String className = type.getSimpleName();
		
		if ( singleInstanceMap.containsKey(className) )
			instance = singleInstanceMap.get(className);
		
		// Try to create an instance of the manager if not available
		if ( instance == null ) {
			try {
				// Reflection needs an accessible no-argument constructor; without one an exception
				// is caught below and instance stays null.
				instance = type.newInstance();
			} catch (IllegalAccessException e) {
				Log.e(TAG, e.getMessage());
			} catch (InstantiationException e) {
				Log.e(TAG, e.getMessage());
			}
			
			// Example: the first getGoodModel() call finds no "GoodModel" key, builds a GoodModel
			// and stores it; each later call returns that same object.
			if ( instance != null ) {
				singleInstanceMap.put( type.getSimpleName(), instance );
				Log.d(TAG, String.format("findByLogicManagerClass result: %s", instance.getClass().getName()) );
			} else {
				Log.e(TAG, String.format("fail to find logic manager %s", type.getSimpleName()) );
			}
		}

		// The cast is unchecked; the stored object was created from type, so it matches T as long
		// as no other class with the same simple name filled the entry first.
		return (T)instance;
	}
	
	/**
	 * Each getter passes a concrete model class and returns it as the interface that class
	 * implements.
	 */
	public static ILoginModelInterface getLoginModel() {
		return getSingletonManagerForClass(LoginModel.class);
	}
	public static IAddressInterface getAddressModel(){
		return getSingletonManagerForClass(AddressModel.class);
	}
	public static IVerifyCodeInterface getVerifyCodeModel(){
		return getSingletonManagerForClass(VerifyCodeModel.class);
	}
	public static IUserInfoModelInterface getUserModel(){
		return getSingletonManagerForClass(UserInfoModel.class);
	}
	public static IBeautyInterface getBeauticianModel(){
		return getSingletonManagerForClass(BeautyModel.class);
	}
	public static IOrderInterface getOrderModel(){
		return getSingletonManagerForClass(OrderModel.class);
	}
	public static IShoppingCartInterface getShoppingCart(){
		return getSingletonManagerForClass(ShoppingCartModel.class);
	}
	public static IPayModelInterface getPayModel(){
		return getSingletonManagerForClass(PayModel.class);
	}
	public static ICounponInterface getCouponModel(){
		return getSingletonManagerForClass(CouponModel.class);
	}
	public static ICityModelInterface getCityModel(){
		return getSingletonManagerForClass(CityModel.class);
	}
	public static ICommentInterface getCommentModel(){
		return getSingletonManagerForClass(CommentModel.class);
	}
	public static IHomeInterface getHomeModel(){
		return getSingletonManagerForClass(HomeModel.class);
	}
	public static ICategoryInterface getCategoryModel(){
		return getSingletonManagerForClass(CategoryModel.class);
	}
	/**
	 * GoodModel reads the city from getAddressModel() when it requests goods, so both share the
	 * address model's cached selection.
	 */
	public static IGoodInterface getGoodModel(){
		return getSingletonManagerForClass(GoodModel.class);
	}
	public static IFavoriteInterface getFavoriteModel(){
		return getSingletonManagerForClass(FavoriteModel.class);
	}
	
	public static IApiImgInterface getApiImgModel()
	{
		return getSingletonManagerForClass(ApiImgModel.class);
	}
	
	public static IStoreInterface getStoreModel(){
		return getSingletonManagerForClass(StoreModel.class);
	}
}
