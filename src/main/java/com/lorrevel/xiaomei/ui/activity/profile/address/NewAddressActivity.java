/*
 * Form screen that adds an address from three text fields (address, name, mobile) and submits it
 * through the address model. It can be submitted from the title bar's confirm text or with Done or
 * Enter in the mobile field, and both paths hide the keyboard, trim the fields and refuse empty
 * ones before calling saveAddressByProperty. The activity is registered as the model's response
 * listener from onCreate to onDestroy, so the save result comes back to onSaveAddressSuccess or
 * onSaveAddressFailed. A progress dialog is shown during the save; success closes the screen,
 * while failure dismisses the dialog and shows the error.
 */
package com.lorrevel.xiaomei.ui.activity.profile.address;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.BeeFramework.view.MyProgressDialog;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.address.ISaveAddressDelegate;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.utils.main.ToastUtils;

/**
 * 添加地址
 */
public class NewAddressActivity extends BaseActivity implements
        ISaveAddressDelegate, TextView.OnEditorActionListener,
        View.OnClickListener {
    EditText et_address;
    EditText et_name;
    EditText et_mobile;
    /**
     * Replaced on each submission by saveAddressByProperty; the save callbacks dismiss the most
     * recently created dialog.
     */
    MyProgressDialog mpg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_add);
        // Paired with the removal in onDestroy; between the two calls the model delivers save
        // results to this activity.
        LogicService.getAddressModel().addResponseListener(this);
        initTop();
        initBody();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops results arriving at a destroyed screen.
        LogicService.getAddressModel().removeResponseListener(this);

    }

    private void initTop() {
        findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textRight = (TextView) findViewById(R.id.txt_right);
        // The right-hand title text acts as the confirm button, handled in onClick under
        // txt_right.
        textRight.setVisibility(View.VISIBLE);
        textRight.setText(getResources().getString(R.string.confirm));
        textRight.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.address_add));
    }

    private void initBody() {

        et_address = (EditText) findViewById(R.id.et_address);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        // Only the mobile field submits from the keyboard; the other two fields keep their default
        // editor actions.
        et_mobile.setOnEditorActionListener(this);
    }


    @Override
    public void onSaveAddressSuccess(ADDRESS address) {
        // The dialog is dismissed only when it is still showing.
        if (mpg.isShowing) {
            mpg.dismiss();
        }
        // The screen closes once the address is saved, returning to the previous screen.
        super.finish();
    }

    @Override
    public void onSaveAddressFailed(String errmsg, int errcode) {
        mpg.dismiss();
        // Code and message are joined with a colon, e.g. errcode 3 and errmsg "bad" show "3:bad";
        // the form keeps its text for a retry.
        ToastUtils.show(this, errcode + ":" + errmsg);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Both the keyboard Done action and a hardware Enter key submit the form, a key only as it
        // goes down (its release comes here too). The event is null for plain IME actions, hence
        // the checks.
        if ((actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 隐藏虚拟键盘
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(et_address.getWindowToken(), 0);

            // Trimming makes a field holding only spaces count as empty.
            String address = et_address.getText().toString().trim();
            String name = et_name.getText().toString().trim();
            String mobile = et_mobile.getText().toString().trim();
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(mobile)) {
                ToastUtils.show(this, getResources().getString(R.string.info_cannot_be_empty));
                // Returning false on invalid input leaves the action unconsumed, so the default
                // handling for it still runs.
                return false;
            }
            saveAddressByProperty(name, mobile, address);

            // Reports the action as consumed only after a save has actually been started.
            handled = true;
        }
        return handled;
    }


    private void saveAddressByProperty(String name, String mobile, String address) {
        // The dialog stays up until one of the save callbacks dismisses it.
        mpg = new MyProgressDialog(this,
                getResources().getString(R.string.doing), getResources()
                .getString(R.string.please));
        mpg.show();
        // Only the name, mobile number and address text (saved as the gate) come from the form.
        // Every other argument is fixed.
        LogicService.getAddressModel().saveAddress(0, name, "广东省", "广州市", "海珠区", "凤康路", address, 100.00, 100.00, mobile, false);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm text is handled; clicks from any other view fall through with no
        // effect.
        switch (view.getId()) {
            case R.id.txt_right:
                // 隐藏虚拟键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(et_address.getWindowToken(), 0);

                // Same trim-and-check rule as the keyboard path, so both ways of submitting accept
                // the same input.
                String address = et_address.getText().toString().trim();
                String name = et_name.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(mobile)) {
                    ToastUtils.show(this, getResources().getString(R.string.info_cannot_be_empty));
                    // Nothing is saved and the screen stays open while any field is empty.
                    return;
                }
                saveAddressByProperty(name, mobile, address);
                break;
        }

    }
}
