/*
 * Adds a new address or edits the one passed in the ADDRESS extra, then saves it through the
 * address model. The form is filled from that extra. Picking a point on MapActivity overwrites the
 * region, the coordinates and the address and gate fields from LocationUtil's static fields.
 * Saving needs address, name and mobile; it then calls saveAddress, and because this activity is a
 * registered listener, success finishes the screen and failure shows a toast.
 */
package com.lorrevel.xiaomei.ui.activity.profile.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.address.ISaveAddressDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.utils.main.ToastUtils;
import com.lorrevel.xiaomei.utils.map.LocationUtil;

public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener,ISaveAddressDelegate {

	/**
	 * Request code for MapActivity; checked together with RESULT_OK in onActivityResult.
	 */
	private static final int MAP_CODE = 1000;
	/**
	 * Null for a new address until a map pick creates one; when it is set, its id, region,
	 * coordinates and default flag are reused on save.
	 */
	private ADDRESS addressBean;
	private EditText et_address;
	private EditText et_name;
	private EditText et_mobile;
	private EditText et_gate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.address_edit);
		LogicService.getAddressModel().addResponseListener(this);
		initBody();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogicService.getAddressModel().removeResponseListener(this);
	}

	private void initBody() {
		findViewById(R.id.top_left_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		// INVISIBLE, not GONE, so the hidden right text still takes its place in the title bar.
		findViewById(R.id.txt_right).setVisibility(View.INVISIBLE);
		final TextView title = (TextView) findViewById(R.id.belraria_top_text);
		title.setText(getResources().getString(R.string.address_add));
		findViewById(R.id.update_address).setOnClickListener(this);

		// Present only when the caller passes an address to edit.
		addressBean = (ADDRESS) getIntent().getSerializableExtra("ADDRESS");

		et_address = (EditText) findViewById(R.id.et_address);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_gate = (EditText) findViewById(R.id.et_gate);
		LinearLayout ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);

		if (addressBean != null) {
			et_address.setText(addressBean.address);
			et_name.setText(addressBean.name);
			et_mobile.setText(addressBean.mobile);
			et_gate.setText(addressBean.gate);
			title.setText(getResources().getString(R.string.address_edit));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_location:
			Intent intent = new Intent(this, MapActivity.class);
			startActivityForResult(intent, MAP_CODE);
			break;
		case R.id.update_address:
			updateAddress();
			break;
		}

	}

	private void updateAddress() {
		// Every field is trimmed; gate may stay empty, but the other three may not.
		String address = et_address.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String mobile = et_mobile.getText().toString().trim();
		String gate = et_gate.getText().toString().trim();
		if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)
				|| TextUtils.isEmpty(mobile)) {
			ToastUtils.show(this, getResources().getString(R.string.info_cannot_be_empty));
			return;
		}
		// The progress bar stays until either save callback hides it.
		showProgressBar();
		if (addressBean != null) {
			// The stored id, province, city, district, coordinates and default flag are kept; only
			// name, address, gate and mobile come from the form.
			LogicService.getAddressModel().saveAddress(addressBean.addressid,
					name, addressBean.province, addressBean.city,
					addressBean.district, address, gate, addressBean.jingdu,
					addressBean.weidu, mobile, addressBean.is_default);
		} else {
			// With no addressBean, meaning no extra and no map pick, the region and coordinates
			// come from the model's selected address; it is saved as a new, non-default address.
			ADDRESS selectedAddress = LogicService.getAddressModel()
					.loadSelectedAddress();
			LogicService.getAddressModel().saveAddress(
					0, name, selectedAddress.province,
					selectedAddress.city, selectedAddress.district, address,
					gate, selectedAddress.jingdu, selectedAddress.weidu,
					mobile, false);
		}
	}

	@Override
	public void onSaveAddressSuccess(ADDRESS address) {
		// Closing here returns to the list, whose onResume reloads the addresses.
		ToastUtils.show(this, getString(R.string.save_address_success));
		EditAddressActivity.super.finish();
		hideProgressBar();
	}

	@Override
	public void onSaveAddressFailed(String errmsg, int errcode) {
		ToastUtils.show(this, errmsg + ":" + errcode);
		hideProgressBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed map pick changes the form, and the values come from LocationUtil's
		// static fields, not from data.
		if (requestCode == MAP_CODE && resultCode == RESULT_OK) {
			// 取到地图上选择的地址
			if (addressBean == null) {
				// newAddress
				addressBean = new ADDRESS();
			}
			addressBean.province = LocationUtil.locationProvince;
			addressBean.city = LocationUtil.locationcity;
			addressBean.district = LocationUtil.locationDistrict;
			addressBean.jingdu = LocationUtil.longitude;
			addressBean.weidu = LocationUtil.latitude;
			// The address field gets province, city and district with no separators; the gate
			// field gets street, number, a space and the POI name.
			et_address.setText(LocationUtil.locationProvince
					+ LocationUtil.locationcity + LocationUtil.locationDistrict);
			et_gate.setText(LocationUtil.locationStreet
					+ LocationUtil.locationStreetNumber + " "
					+ LocationUtil.mPoiName);
		}
	}

}
