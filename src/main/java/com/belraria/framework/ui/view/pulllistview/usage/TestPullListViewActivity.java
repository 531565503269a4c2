/*
 * Demonstrates a pull-to-refresh list: onCreate inflates the layout, registers the activity as the
 * refresh listener and attaches an adapter of ten numbered rows. Pulling down resets the rows to 0
 * through 9, and pulling up appends one row. Both handlers wait two seconds on the list's message
 * queue, then change the adapter and end the refresh. The adapter owns the string list and
 * notifies the list after each change.
 */
package com.belraria.framework.ui.view.pulllistview.usage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraria.framework.R;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshBase;
import com.belraria.framework.ui.view.pulllistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TestPullListViewActivity extends Activity implements PullToRefreshBase.onRefreshListener<ListView> {

    private static final String TAG = "TestPullListViewActivity";

    PullToRefreshListView mListView;

    TestPullListViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化布局
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.uilib_activity_test_pulllistview, null);
        setContentView(root);

        // 初始化各种view
        mListView = (PullToRefreshListView) findViewById(R.id.uilib_pull_lv);
        mListView.setOnRefreshListener(this);

        // 设置listview数据源
        mAdapter = new TestPullListViewAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(TAG, "resetting data");
        // The posted Runnable runs on the UI thread after 2000 ms, so the adapter change and
        // notifyDataSetChanged happen on the thread that owns the list, and onRefreshComplete is
        // called only after the rows have changed.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.resetData();
                mListView.onRefreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(TAG, "getting more data");
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each pull-up adds exactly one row, so 10 rows become 11.
                mAdapter.moreData();
                mListView.onRefreshComplete();
            }
        }, 2000);
    }

    protected class TestPullListViewAdapter extends BaseAdapter {

        static final String TEXT_FORMAT = "test item : %s";

        /**
         * Each entry is the decimal string of its own index, and both resetNumList and
         * increaseNumList keep it that way.
         */
        List<String> mNumList = new ArrayList<String>();

        Context mContext;

        public TestPullListViewAdapter(Context context) {
            mContext = context;
            resetNumList();
        }

        @Override
        public int getCount() {
            return mNumList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView ret = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
            // Position 3 holds "3", so that row reads "test item : 3".
            ret.setText(String.format(TEXT_FORMAT, mNumList.get(position)));
            return ret;
        }

        public void resetData() {
            resetNumList();
            // Notifying after the list changes lets the ListView query getCount and getView again.
            notifyDataSetChanged();
        }

        public void moreData() {
            increaseNumList();
            notifyDataSetChanged();
        }

        private void resetNumList() {
            mNumList.clear();
            for (int i = 0; i < 10; i++) {
                mNumList.add("" + i);
            }
        }

        private void increaseNumList() {
            // The new value equals the current size, so with ten rows "10" is added and each entry
            // still matches its index.
            mNumList.add("" + mNumList.size());
        }

    }

}
