/*
 * Feeds the address book list. Each row is an AddressItemView given this adapter as its click
 * listener. One onClick serves all rows: it works out the action from the clicked view's id and
 * the address from its tag. Edits open another screen, while deletes and default changes go
 * through the address model and show only after the list is refreshed.
 */
package com.lorrevel.xiaomei.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.ui.activity.profile.address.EditAddressActivity;
import com.lorrevel.xiaomei.ui.view.listitem.AddressItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Address book rows. Edit opens EditAddressActivity with the row's "ADDRESS"; delete and the
 * default tick go to the address model, whose results reach the screen's delegates, which then
 * refresh the list.
 */
public class AddressAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	/**
	 * Starts empty, so getCount returns 0 until refreshData is called.
	 */
	private List<ADDRESS> list = new ArrayList<ADDRESS>();

	public AddressAdapter(Activity activity) {
		this.activity = activity;
	}

	public void refreshData(List<ADDRESS> list) {
		// Keeps the caller's list itself, not a copy, and getCount calls size on it, so a null
		// list must not be passed.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id says nothing about which address a row holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root must be an AddressItemView, because the next line casts it. A
			// recycled row is re-filled by setData.
			convertView = View.inflate(activity, R.layout.listitem_address, null);
		}
		((AddressItemView) convertView).setData(list.get(position), this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Relies on each clickable view in the row carrying its row's ADDRESS as its tag.
		ADDRESS a = (ADDRESS) v.getTag();
		switch (v.getId()) {
			case R.id.bt_editaddress:
				Intent intent = new Intent(activity, EditAddressActivity.class);
				intent.putExtra("ADDRESS", a);
				activity.startActivity(intent);
				break;
			case R.id.bt_deleteaddress:
				LogicService.getAddressModel().delAddress(a.addressid);
				break;
			case R.id.radiobutton:
				// Ticking the default one again changes nothing.
				if (!a.is_default) {
					// Re-saves the address with all its current fields and true as the last
					// argument, to make this row the default.
					LogicService.getAddressModel().saveAddress(a.addressid, a.name, a.province, a.city,
							a.district, a.address, a.gate, a.jingdu, a.weidu, a.mobile, true);
				}
				break;
		}
	}
}
