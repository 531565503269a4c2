/*
 * Turns the base list into a search screen. The keyword is read from the search field, and a
 * search runs on the keyboard's search action, the Enter key, or the search button. A search also
 * runs when the field is cleared, in which case the keyword becomes empty. Each search shows the
 * spinner, refreshes through the base class and closes the keyboard.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.ui.view.ClearEditText;

/**
 * 搜索界面
 */
public class BeauticianSearchListFragment extends BeauticianListFragment {

    public static BeauticianSearchListFragment newInstance(Bundle args) {
        BeauticianSearchListFragment fragment = new BeauticianSearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final ClearEditText et_search = (ClearEditText) mView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search or Enter event; other actions fall through to
                // default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyword = et_search.getText().toString();
                    gotoSearch();
                    return true;
                }
                return false;
            }
        });
        et_search.setTextEmptyListener(new ClearEditText.TextEmptyListener() {
            @Override
            public void textEmprt() {
                // Clearing the field resets the keyword, so the list is reloaded with no filter.
                keyword = "";
                gotoSearch();
            }
        });
        TextView btn_search = (TextView) mView.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = et_search.getText().toString();
                gotoSearch();
            }
        });

        xListView.setTipText("找不到该美容师");

        return mView;
    }

    private void gotoSearch() {
        // The spinner is turned on by hand because this refresh starts in code rather than from a
        // pull. The delegate callbacks turn it off.
        mRefresh.setRefreshing(true);
        refreshBeauty();
        ((BaseActivity) getActivity()).closeKeyBoard();
    }

}
