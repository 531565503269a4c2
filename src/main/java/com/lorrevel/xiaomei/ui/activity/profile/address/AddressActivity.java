/*
 * Lists the user's saved addresses from the address model and opens EditAddressActivity to add
 * one. The activity registers as a response listener on create and removes itself on destroy. It
 * refreshes the list on each resume, on pull-down, and after a delete or a save, and paging asks
 * the model for more. Each success reads the model's cached list again, and refreshAdapter chooses
 * the one-row empty adapter or AddressAdapter. AddressSelectServiceActivity overrides initBody,
 * onClick and the address callbacks to reuse this screen.
 */
package com.lorrevel.xiaomei.ui.activity.profile.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.address.IDeleteAddressDelegate;
import com.lorrevel.xiaomei.model.address.IGetAddressDelegate;
import com.lorrevel.xiaomei.model.address.ISaveAddressDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.ui.adapter.AddressAdapter;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;
import com.lorrevel.xiaomei.utils.main.ToastUtils;

import java.util.List;

public class AddressActivity extends BaseActivity implements
		IGetAddressDelegate, IDeleteAddressDelegate, ISaveAddressDelegate,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private Button bt_newaddress;
	private AddressAdapter adapter;
	private List<ADDRESS> mList;
	/**
	 * Used as the list adapter when there are no addresses, so the list shows a prompt row instead
	 * of nothing.
	 */
	private AddressEmptyAdapter emptyAdapter;

	public ListView xListView;
	protected RefreshLayout mRefreshlayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.address);
		// Registered before any request so the model's callbacks reach this activity; onDestroy
		// removes it again.
		LogicService.getAddressModel().addResponseListener(this);
		initop();
		initBody();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume also reloads the list after returning from
		// EditAddressActivity.
		LogicService.getAddressModel().refreshAddress(AddressActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogicService.getAddressModel().removeResponseListener(this);
	}

	public void initBody() {
		bt_newaddress = (Button) findViewById(R.id.bt_newaddress);
		bt_newaddress.setOnClickListener(this);
		adapter = new AddressAdapter(this);
		emptyAdapter = new AddressEmptyAdapter();
		mRefreshlayout = (RefreshLayout) findViewById(R.id.mRefreshlayout);
		// Pulling down refreshes the list; the load listener asks the model for the next page.
		mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogicService.getAddressModel().refreshAddress(AddressActivity.this);
			}
		});
		mRefreshlayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				LogicService.getAddressModel().getMoreAddress(AddressActivity.this);
			}
		});
		xListView = (ListView) findViewById(R.id.listview);
		// Shows the model's cached list at once, before the refresh started in onResume answers.
		mList = LogicService.getAddressModel().loadAddressList();
		refreshAdapter(mList);
	}

	private void initop() {
		findViewById(R.id.top_left_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.txt_right).setVisibility(View.GONE);
		final TextView title = (TextView) findViewById(R.id.belraria_top_text);
		title.setText(getResources().getString(R.string.address_title));
	}

	@Override
	public void onGetAddressSucess(Boolean hasmore) {
		// hasmore is not read; the whole cached list is read again and redrawn.
		mRefreshlayout.stopRefresh();
		mList = LogicService.getAddressModel().loadAddressList();
		refreshAdapter(mList);
	}

	/**
	 * A null or empty list selects the one-row empty adapter and hides the bottom button, since
	 * the empty row has its own add link; otherwise AddressAdapter gets the data and the button
	 * shows.
	 */
	private void refreshAdapter(List<ADDRESS> mList) {
		if (mList == null || mList.size() == 0) {
			xListView.setAdapter(emptyAdapter);
			findViewById(R.id.bt_newaddress).setVisibility(View.GONE);
		} else {
			xListView.setAdapter(adapter);
			adapter.refreshData(mList);
			findViewById(R.id.bt_newaddress).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGetAddressFailed(String errmsg, int errcode) {
		ToastUtils.show(this, errmsg + ":" + errcode);
		// The refresh spinner is stopped on failure too, so it does not keep turning.
		mRefreshlayout.stopRefresh();
	}

	@Override
	public void onDeleteAddressSuccess() {
		// Reloads the list after a delete so the removed address disappears.
		LogicService.getAddressModel().refreshAddress(AddressActivity.this);
	}

	@Override
	public void onDeleteAddressFailed(String errmsg, int errcode) {
		hideProgressBar();
		ToastUtils.show(this, errmsg + ":" + errcode);
	}

	@Override
	public void onSaveAddressSuccess(ADDRESS newaddress) {
		hideProgressBar();
		LogicService.getAddressModel().refreshAddress(AddressActivity.this);
	}

	@Override
	public void onSaveAddressFailed(String errmsg, int errcode) {
		ToastUtils.show(this, errmsg + ":" + errcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_newaddress:
			Intent intent = new Intent(this, EditAddressActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Has exactly one row, inflated fresh on each getView without reusing convertView; its link
	 * opens EditAddressActivity, as the hidden bottom button would.
	 */
	class AddressEmptyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View emptyView = View.inflate(AddressActivity.this,
					R.layout.listitem_notaddress, null);
			TextView tv_newaddress = (TextView) emptyView
					.findViewById(R.id.tv_newaddress);
			tv_newaddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddressActivity.this,
							EditAddressActivity.class);
					AddressActivity.this.startActivity(intent);
				}
			});
			return emptyView;

		}
	}

}
