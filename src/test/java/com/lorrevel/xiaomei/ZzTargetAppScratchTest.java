package com.lorrevel.xiaomei;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevel.BeeFramework.Utils.DateUtil;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.xiaomei.protocol.ADDRESS;
import com.lorrevel.xiaomei.protocol.WEIXINREQ;
import com.lorrevel.xiaomei.ui.activity.profile.SettingActivity;
import com.lorrevel.xiaomei.ui.activity.profile.address.AddressActivity;
import com.lorrevel.xiaomei.ui.activity.profile.collection.CollectionActivity;
import com.lorrevel.xiaomei.ui.adapter.AddressAdapter;
import com.lorrevel.xiaomei.ui.view.ClearEditText;
import com.lorrevel.xiaomei.ui.view.LoadingPager;
import com.lorrevel.xiaomei.ui.view.RefreshLayout;
import com.lorrevel.xiaomei.ui.view.ToggleButtonView;
import com.lorrevel.xiaomei.ui.view.dialog.Dialog;
import com.lorrevel.xiaomei.ui.view.dialog.SnackBar;
import com.lorrevel.xiaomei.utils.ali.Result;
import com.lorrevel.xiaomei.utils.time.TimeUtil;
import com.lorrevel.xiaomei.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzTargetAppScratchTest {

    @Test
    public void all() throws Exception {
        TestApp.startServer();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("weburl", "http://x.example/a.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertEquals("详情", ((TextView) web.findViewById(R.id.belraria_top_text)).getText().toString());
        web.showProgressBar(); web.showProgressBar(); web.hideProgressBar(); web.hideProgressBar(); web.closeKeyBoard();
        web.findViewById(R.id.top_left_layout).performClick();
        assertTrue(web.isFinishing());
        TestApp.saveScreen(web.getWindow().getDecorView(), "ta-web");

        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.bt_logout).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        System.out.println("mydialog: " + TestApp.texts(d.getWindow().getDecorView()));
        d.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        d.getWindow().getDecorView().findViewById(R.id.no).performClick();
        assertFalse(d.isShowing());
        set.findViewById(R.id.rl_contactservice).performClick();
        android.app.Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call instanceof Dialog);
        System.out.println("call dialog: " + TestApp.texts(call.getWindow().getDecorView()));
        ((android.app.AlertDialog) call).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(50);
        assertFalse(call.isShowing());
        assertEquals(Intent.ACTION_CALL, shadowOf(set).getNextStartedActivity().getAction());
        ToggleButtonView tb = (ToggleButtonView) set.findViewById(R.id.rl_toggleButtonView);
        final boolean[] st = {true};
        tb.setOnToggleStateChangedListener((v, open) -> st[0] = open);
        tb.performClick();
        assertFalse(st[0]);
        TestApp.saveScreen(set.getWindow().getDecorView(), "ta-setting");

        CollectionActivity col = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        TestApp.idle(500);
        for (Fragment f : col.getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            System.out.println(f + " view=" + v + " child=" + ((ViewGroup) v).getChildCount() + " " + ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1));
            assertTrue(v instanceof LoadingPager);
        }
        TestApp.saveScreen(col.getWindow().getDecorView(), "ta-collection");

        Intent wx = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        WEIXINREQ r = new WEIXINREQ();
        r.appId = "wx1"; r.partnerId = "p"; r.prepayId = "pp"; r.nonceStr = "n"; r.timeStamp = "1"; r.packageValue = "Sign=WXPay"; r.sign = "s";
        wx.putExtra("weixinreq", r);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        TestApp.idle(50);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        AddressActivity addr = Robolectric.buildActivity(AddressActivity.class).setup().get();
        AddressAdapter ad = new AddressAdapter(addr);
        ADDRESS a = new ADDRESS(); a.addressid = 5; a.name = "张三"; a.mobile = "13800000000"; a.address = "路1号"; a.gate = "301"; a.is_default = false;
        ad.refreshData(new ArrayList<>(Arrays.asList(a)));
        ListView lv = (ListView) addr.findViewById(R.id.listview);
        lv.setAdapter(ad);
        View row = ad.getView(0, null, lv);
        System.out.println("row: " + TestApp.texts(row));
        row.findViewById(R.id.bt_editaddress).performClick();
        Intent edit = shadowOf(addr).getNextStartedActivity();
        assertEquals(a.addressid, ((ADDRESS) edit.getSerializableExtra("ADDRESS")).addressid);
        row.findViewById(R.id.radiobutton).performClick();
        assertFalse(((android.widget.CheckBox) row.findViewById(R.id.radiobutton)).isChecked());

        RefreshLayout rl = (RefreshLayout) addr.findViewById(R.id.mRefreshlayout);
        final int[] n = {0};
        rl.setOnRefreshListener(() -> n[0]++);
        rl.startRefresh();
        assertEquals(1, n[0]);
        assertTrue(rl.isRefreshing());
        rl.stopRefresh();
        assertFalse(rl.isRefreshing());

        ClearEditText ce = new ClearEditText(addr);
        final int[] e = {0};
        ce.setTextEmptyListener(() -> e[0]++);
        ce.setText("ab"); ce.setText("");
        assertEquals(1, e[0]);

        new SnackBar(addr, "网络错误", "设置", v -> {}).show();
        android.app.Dialog sb = ShadowDialog.getLatestDialog();
        assertTrue(sb.isShowing());
        TestApp.idle(4000);
        assertFalse(sb.isShowing());

        String day = DateUtil.getDayTitle(1);
        System.out.println(day + " " + Arrays.toString(DateUtil.getDayTime(true)) + " " + Arrays.toString(DateUtil.getDayTime(false)));
        long t = DateUtil.getTimeValue(day.substring(0, 10) + " " + DateUtil.getDayTime(false)[0] + ":00");
        assertTrue(t > System.currentTimeMillis());
        assertEquals(DateUtil.getDayTime(false)[0], DateUtil.getTimeString(t));
        assertEquals(DateUtil.getTimeString(t), TimeUtil.longToString(t / 1000, "HH:mm"));
        System.out.println(DateUtil.getFullTimeString(t) + " " + DateUtil.getDateString(t) + " " + DateUtil.getDateString(t, "yyyy/MM/dd"));
        Result res = new Result("resultStatus={9000};memo={};result={x}"); res.parseResult(); assertTrue(res.checkIsSuccess());
        res = new Result("resultStatus={6001};memo={取消};result={}"); res.parseResult(); assertFalse(res.checkIsSuccess());
    }
}
