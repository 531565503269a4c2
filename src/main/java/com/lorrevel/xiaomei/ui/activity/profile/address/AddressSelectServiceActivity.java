/*
 * Reuses the address list screen to let the user choose an address and hand it back to the caller.
 * initBody swaps in a plain text adapter over addressName, and each refresh rebuilds those labels
 * from the model's list, which it keeps in addresses. A row's position therefore indexes that
 * list. A row tap or a map pick returns the ADDRESS with RESULT_OK and finishes, and the bottom
 * button opens MapActivity instead of the edit screen.
 */
package com.lorrevel.xiaomei.ui.activity.profile.address;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.utils.map.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务选择地址
 */
public class AddressSelectServiceActivity extends AddressActivity {

	/**
	 * Request code for the map pick; onActivityResult acts on it only together with RESULT_OK.
	 */
	private static final int SELECT_LOCATION = 1000;

	private ArrayAdapter adapter;
	private List<ADDRESS> addresses;
	/**
	 * Row labels, kept in the same order as addresses.
	 */
	private List<String> addressName = new ArrayList<String>();

	@Override
	public void initBody() {
		// super.initBody runs first, so the adapter and button visibility it sets are overwritten
		// below.
		super.initBody();
		final Button bt = (Button) findViewById(R.id.bt_newaddress);
		bt.setText("设置地址");

		adapter = new ArrayAdapter(this, R.layout.item_address_select,
				addressName);
		xListView.setAdapter(adapter);
		xListView.setDividerHeight(2);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after a refresh has filled addresses, so the position always
				// falls inside it.
				goBackForResult(addresses.get(position));
			}
		});
		// Forced visible because super.initBody hides the button when the cached list is empty.
		findViewById(R.id.bt_newaddress).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_LOCATION && resultCode == RESULT_OK) {
			// 返回地图上选择的地址
			goBackForResult(LocationUtil.shareInstance().getAddress());
		}
	}

	/**
	 * 选择地址完后回到连帧得Activity
	 * 
	 * @param adressbean
	 */
	private void goBackForResult(ADDRESS adressbean) {
		Intent intent = new Intent();
		// The caller reads the chosen address back under the key ADDRESS.
		intent.putExtra("ADDRESS", adressbean);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_newaddress:
			Intent intent = new Intent(this, MapActivity.class);
			startActivityForResult(intent, SELECT_LOCATION);
			break;
		}
	}

	@Override
	public void onGetAddressSucess(Boolean hasmore) {
		mRefreshlayout.stopRefresh();
		addresses = LogicService.getAddressModel().loadAddressList();
		// Old rows are always cleared, so the rows stay those of addresses, which a row tap indexes;
		// a null or empty result leaves no rows.
		addressName.clear();
		for (int i = 0; addresses != null && i < addresses.size(); i++) {
			ADDRESS address = addresses.get(i);
			// Each label is four spaces, then address and gate joined with no separator.
			addressName.add("    " + address.address + address.gate);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onGetAddressFailed(String errmsg, int errcode) {
		// Failure only stops the spinner; unlike the parent, no toast is shown.
		mRefreshlayout.stopRefresh();
	}
}
