/*
 * Runs login and logout requests and keeps login state in a private SharedPreferences file, where
 * a stored uid of 0 means logged out. login and logOut send GET requests whose callbacks first
 * pass the reply to the base model's callback. OnMessageResponse picks handleCheckCode or
 * handleLogout by URL suffix. Those handlers update the stored uid and notify each registered
 * listener. They cast each listener to ILoginDelegate or ILogoutDelegate, so a listener of the
 * other kind fails the cast. A successful login then uploads the push token with a POST.
 */
package com.lorrevel.xiaomei.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.belraria.framework.ApplicationHolder;
import com.belraria.framework.commonlogic.model.BaseMutilModel;
import com.belraria.framework.commonlogic.model.BeeCallback;
import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.belraria.framework.commonlogic.model.NetworkErrorConst;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.belraria.framework.orm.activeandroid.query.Delete;
import com.belraria.framework.orm.activeandroid.util.Log;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.ProtocolConst;
import com.lorrevel.xiaomei.protocol.COUPON;
import com.lorrevel.xiaomei.protocol.USER;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseMutilModel implements ILoginModelInterface {
	private static final String TAG = "LoginModel";

	@Override
	public void logOut() {
		String url = ProtocolConst.LOGOUT;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The base callback parses the reply into responseStatus before the check below.
				// On success, all cached COUPON rows are also deleted.
				LoginModel.this.callback(url, jo, status, getDelegate());
				if(responseStatus.ret == NetworkErrorConst.ResponseSucceed){
					new Delete().from(COUPON.class).execute();
				}
			}
		};

		// Sends no parameters; method(0) is AQuery's GET.
		cb.url(url).type(JSONObject.class).method(0);
		aq.ajax(cb);
	}

	@Override
	public void login(String mobile, String verifycode) {
		String url = ProtocolConst.CHECKCODE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				LoginModel.this.callback(url, jo, status, getDelegate());
				// This callback only logs the raw reply after the base callback; the login outcome
				// is handled in handleCheckCode.
				LogUtils.d("login==" + jo);
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", verifycode);
		params.put("check_type", String.valueOf(1));
		cb.url(url).type(JSONObject.class).params(params)
				.method(0);
		aq.ajax(cb);
	}

	@Override
	public void uploadPushToken() {

		String url = ProtocolConst.UPDATEUSER;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pushtoken", XGPushConfig.getToken(mContext));
		// method(1) is AQuery's POST, unlike the GET used for login and logout.
		cb.url(url).type(JSONObject.class).params(params).method(1);
		aq.ajax(cb);
	}

	@Override
	public boolean isLogined() {
		// True only when the stored uid is nonzero.
		return LoginUtils.isLogin(mContext);
	}

	@Override
	public int getUid() {
		return LoginUtils.getUid(mContext);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// Matching with endsWith lets a full request URL match the protocol constant. Any other
		// URL is only logged.
		if (url.endsWith(ProtocolConst.LOGOUT)) {
			handleLogout();
		} else if (url.endsWith(ProtocolConst.CHECKCODE)) {
			handleCheckCode();
		} else {
			Log.e(TAG, "what request?");
		}
	}

	private void handleLogout() {
		if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
			// The uid is reset and cookies are cleared before listeners run, so isLogined already
			// returns false inside onLogoutSuccess.
			LoginUtils.exitLogin(mContext);
			for (BusinessResponse iterable_element : businessResponseArrayList) {
				((ILogoutDelegate) iterable_element).onLogoutSuccess();
			}
		} else {
			for (BusinessResponse iterable_element : businessResponseArrayList) {
				((ILogoutDelegate) iterable_element).onLogoutFailed(
						responseStatus.msg, responseStatus.ret);
			}
		}
	}

	private void handleCheckCode() {
		if (responseStatus.ret == NetworkErrorConst.ResponseSucceed) {
			USER user = null;
			try {
				// optJSONObject gives null when "user_info" is absent. The user is saved to its
				// own preferences first, and then its uid is written to the login file.
				user = USER.fromJson(dataJson.optJSONObject("user_info"));
				user.saveToPreferences();
				LoginUtils.Login(mContext, user);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure overwrites the server's success status with ret -1 and a
				// localized message, and is reported to listeners as a failed login.
				responseStatus.msg = mContext.getResources().getString(
						R.string.data_format_failed);
				responseStatus.ret = -1;
				for (BusinessResponse iterable_element : businessResponseArrayList) {
					((ILoginDelegate) iterable_element).onLoginFailed(
							responseStatus.msg, responseStatus.ret);
				}
				// Returning here skips both the push-token upload and the success callbacks.
				return;
			}
			// Runs only after the uid is stored. Listeners are told of success without waiting for
			// the upload's reply.
			uploadPushToken();
			for (BusinessResponse iterable_element : businessResponseArrayList) {
				((ILoginDelegate) iterable_element).onLoginSuccess(user);
			}
		} else {
			for (BusinessResponse iterable_element : businessResponseArrayList) {
				((ILoginDelegate) iterable_element).onLoginFailed(
						responseStatus.msg, responseStatus.ret);
			}
		}
	}

	/**
	 * Static helpers over the "userInfo" preferences file, whose int key "id" holds the logged-in
	 * uid; 0 means no user.
	 */
	private static class LoginUtils {
		public static final String USER_LOG = "userInfo";

		public static boolean isLogin(Context context) {
			int uid = 0;
			boolean res = false;
			// An exception while reading leaves res false, so an error counts as logged out.
			try {
				uid = getUid(context);
				if (uid == 0) {
					res = false;
				}else{
					res = true;
				}
			} catch (Exception e) {
			}
			return res;
		}

		public static int getUid(Context context) {
			SharedPreferences shared = context.getSharedPreferences(USER_LOG,
					Context.MODE_PRIVATE);
			// Returns 0 when no id has been stored yet, which isLogin treats as logged out.
			return shared.getInt("id", 0);
		}

		public static void exitLogin(Context context) {
			try {
				SharedPreferences shared = context.getSharedPreferences(
						USER_LOG, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				// Writing 0 keeps the same meaning as the default getUid returns when the key is
				// missing.
				editor.putInt("id", 0);
				editor.commit();
				// Also clears the whole application-level "cookie" preferences file, not just the
				// user entry.
				editor = ApplicationHolder
						.getmApplication()
						.getSharedPreferences(
								"cookie",
								Context.MODE_PRIVATE).edit();
				editor.clear();
				editor.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static void Login(Context context, USER user) {
			SharedPreferences shared = context.getSharedPreferences(USER_LOG,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			// If reading user.uid throws, for example because user is null, the trace is printed
			// and commit still runs without touching "id".
			try {
				editor.putInt("id", user.uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();
		}
	}
}
