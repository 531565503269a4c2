/*
 * Shows the signed-in user's orders in a swipe-refresh list, or a login prompt when signed out.
 * The fragment listens to the login model from onCreate to onDestroy, but to the order model only
 * from onCreateView to onDestroyView. Each fetch passes the fragment as delegate, so results
 * return through onGetOrderSucess or onGetOrderFailed. On success the adapter re-reads its whole
 * list from the order model. A fetch starts from a swipe in either direction, from an OK result
 * from the detail screen, after an order is created, after login, and when the view is built while
 * logged in.
 */
package com.lorrevel.xiaomei.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraria.framework.network.androidquery.callback.AjaxStatus;
import com.lorrevel.xiaomei.BundleConst;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.login.ILoginDelegate;
import com.lorrevel.xiaomei.model.login.ILogoutDelegate;
import com.lorrevel.xiaomei.model.order.ICreateOrderDelegate;
import com.lorrevel.xiaomei.model.order.IOrderDelegate;
import com.lorrevel.xiaomei.protocol.ORDERINFO;
import com.lorrevel.xiaomei.protocol.USER;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.ui.activity.order.OrderDetailActivity;
import com.lorrevel.xiaomei.ui.view.ListViewWithTip;
import com.lorrevel.xiaomei.ui.view.listitem.OrderItemView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends Fragment implements ICreateOrderDelegate,IOrderDelegate,
        ILoginDelegate,ILogoutDelegate,
        View.OnClickListener,SwipyRefreshLayout.OnRefreshListener{

    private SwipyRefreshLayout mRefreshLayout;
    private ListViewWithTip xListView;
    /**
     * Built when the field is initialised, so the constructor's loadOrder call runs when the
     * fragment is instantiated, before any view exists.
     */
    private OrderListAdapter adapter = new OrderListAdapter();

    private RelativeLayout unloginview;
    private Button btnLogin;
    /**
     * Request code for the order detail screen; onActivityResult acts only on this code.
     */
    private static final int ORDER_DETAIL = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance and removed in onDestroy, so it outlives any
        // single view.
        LogicService.getLoginModel().addResponseListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("order");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("order");
    }
    /**
     * A refresh started from code does not show the indicator by itself, so this turns it on
     * first; both order callbacks turn it off.
     */
    public void refreshData(){
        mRefreshLayout.setRefreshing(true);
        refreshOrder();
    }

    // 创建视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_order, null);
        // Paired with the removal in onDestroyView, so order callbacks arrive only while this
        // view's widgets exist.
        LogicService.getOrderModel().addResponseListener(this);
        initTop(myView);
        initBody(myView);
        return myView;
    }

    /**
     * 销毁视图前去除订单监听器
     */
    @Override
    public void onDestroyView() {
        LogicService.getOrderModel().removeResponseListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogicService.getLoginModel().removeResponseListener(this);
    }

    // 初始化标题
    private void initTop(View view) {
        view.findViewById(R.id.top_left_layout).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
        TextView title = (TextView) view.findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.order_title));

    }

    // 初始化主体布局
    private void initBody(View myView) {
        mRefreshLayout = (SwipyRefreshLayout)myView. findViewById(R.id.swipelayout);
        mRefreshLayout.setOnRefreshListener(this);
        // BOTH lets a pull down reload the list and a pull up load more; onRefresh separates the
        // two.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        xListView = (ListViewWithTip) myView.findViewById(R.id.listview);
        xListView.setTipText("暂无订单数据");
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes into the list the adapter shows.
                ORDERINFO item = adapter.orderinfos.get(position);
                if (item != null) {
                    Intent i = new Intent(getActivity(), OrderDetailActivity.class);
                    i.putExtra(BundleConst.KEY_ORDER_ID, item.order_id);
                    startActivityForResult(i,ORDER_DETAIL);
                }
            }
        });
        xListView.setAdapter(adapter);

        unloginview = (RelativeLayout) myView.findViewById(R.id.unloginview);
        btnLogin = (Button) myView.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        // Only the logged-in branch fetches orders; the logged-out branch shows the prompt and
        // leaves the list untouched.
        if (LogicService.getLoginModel().isLogined()) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.VISIBLE);
            refreshOrder();
            unloginview.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            xListView.setVisibility(View.GONE);
            unloginview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen reloads the list; any other result keeps the
        // current rows.
        if (requestCode == ORDER_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
            }
        }
    }

    // 请求获取订单列表
    private void refreshOrder() {
        // Calls refreshOrder without turning the indicator on, unlike refreshData.
        LogicService.getOrderModel().refreshOrder(this);
    }

    /**
     * 监听器实现
     */
    // 下单成功操作
    @Override
    public void onCreateOrderSuccess(long orderid) {
        // Reloads with the indicator so the new order appears in the list.
        refreshData();
    }

    @Override
    public void onCreateOrderFailed(String errmsg, int errcode) {
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {

    }

    // 订单列表获取成功操作
    @Override
    public void onGetOrderSucess(Boolean hasmore) {
        // Stops the indicator whether a top or bottom swipe started it; notifyDataSetChanged then
        // pulls the model's current list.
        mRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    // 订单列表获取失败操作
    @Override
    public void onGetOrderFailed(String errmsg, int errcode) {
        // The model's message is shown unchanged, and stopping the indicator lets the user swipe
        // again.
        Toast.makeText(getActivity(),errmsg,Toast.LENGTH_SHORT).show();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoginSuccess(USER info) {
        // Shows the list and fetches the first page, without the refresh indicator.
        unloginview.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.VISIBLE);
        refreshOrder();
    }

    @Override
    public void onLoginFailed(String errmsg, int errcode) {

    }

    @Override
    public void onLogoutSuccess() {
        // Only hides the list; the adapter's rows are kept until the next notifyDataSetChanged.
        unloginview.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        xListView.setVisibility(View.GONE);
    }

    @Override
    public void onLogoutFailed(String errmsg, int errcode) {

    }

    //    适配器
    private class OrderListAdapter extends BaseAdapter {

        /**
         * Replaced, not edited, each time notifyDataSetChanged runs.
         */
        private List<ORDERINFO> orderinfos;

        public OrderListAdapter() {
            orderinfos = LogicService.getOrderModel().loadOrder();
        }
        @Override
        public void notifyDataSetChanged() {
            // Because of this override, every notify call reloads from the model before the list
            // redraws.
            orderinfos = LogicService.getOrderModel().loadOrder();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Relies on loadOrder never returning null, both at construction and after each
            // reload.
            return orderinfos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);

        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ORDERINFO data = orderinfos.get(i);
            // Rows are reused when the list passes one back; a new row is inflated from
            // listitem_order, whose root must be an OrderItemView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_order, null);
            }
            ((OrderItemView) convertView).setOrderInfo(data);
            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The login button is the only view given this listener.
            case R.id.btn_login:
                Intent i=new Intent();
                i.setClass(getActivity(),LoginActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP reloads from the first page and BOTTOM asks for the next page; both end in the same
        // success or failure callback.
        if(direction==SwipyRefreshLayoutDirection.TOP){
            refreshOrder();
        }else if(direction==SwipyRefreshLayoutDirection.BOTTOM){
            LogicService.getOrderModel().getMoreOrder(this);
        }
    }
}
