package com.lorrevel.BeeFramework.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.BeeFramework.view.MyProgressDialog;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.utils.main.ToastUtils;

import org.json.JSONObject;

/**
 * Base of every screen: one shared progress dialog, toasts and keyboard closing. Screens that
 * listen to a model override OnMessageResponse when they need the raw reply.
 */
public class BaseActivity extends FragmentActivity implements BusinessResponse {

	/**
	 * Created by the first showProgressBar call, so it is null until then.
	 */
	protected MyProgressDialog pg;

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
	}

	/**
	 * Calling it again while the dialog is up does nothing. It also works before setContentView.
	 */
	public void showProgressBar() {
		if (pg == null) {
			pg = new MyProgressDialog(this, getString(R.string.doing), getString(R.string.please));
		}
		if (!pg.isShowing) {
			pg.show();
		}
	}

	public void hideProgressBar() {
		if (pg != null && pg.isShowing) {
			pg.dismiss();
		}
	}

	public void showToast(String msg) {
		ToastUtils.show(this, msg);
	}

	/**
	 * Does nothing when no view has focus, e.g. after finish().
	 */
	public void closeKeyBoard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
