/*
 * List row for one delivery address, with a default tick and edit and delete buttons. The child
 * views are looked up after inflation. setData then fills them and points all three controls at
 * one listener supplied by the caller.
 */
package com.lorrevel.xiaomei.ui.view.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.ui.view.MyCheckBox;

public class AddressItemView extends LinearLayout{
	private MyCheckBox myCheckBox;
	private Button bt_editaddress,bt_deleteaddress;
	private TextView tv_mobile,tv_name,tv_address;
	public static final String ADDRESSID="addressid";


	public AddressItemView(Context context) {
        this(context, null);
    }

    public AddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		myCheckBox=(MyCheckBox) findViewById(R.id.radiobutton);
		tv_mobile=(TextView) findViewById(R.id.tv_mobile);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_address=(TextView) findViewById(R.id.tv_address);
		bt_editaddress=(Button) findViewById(R.id.bt_editaddress);
		bt_deleteaddress=(Button) findViewById(R.id.bt_deleteaddress);
	}

	/**
	 * Fills the row. The tick, edit and delete controls report to listener with the address as
	 * their tag.
	 */
	public void setData(ADDRESS address, OnClickListener listener) {
		tv_name.setText(address.name);
		tv_mobile.setText(address.mobile);
		// The street address and the gate are joined with no separator between them.
		tv_address.setText(address.address + address.gate);
		myCheckBox.setChecked(address.is_default);
		// The tag and listener are reset on every call, so a recycled row always reports the
		// address bound last. The shared listener has to tell the three controls apart by view id.
		for (Button control : new Button[]{myCheckBox, bt_editaddress, bt_deleteaddress}) {
			control.setTag(address);
			control.setOnClickListener(listener);
		}
	}
}
