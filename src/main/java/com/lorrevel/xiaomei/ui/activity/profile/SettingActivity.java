/*
 * Builds a settings screen with a toggle switch, rows that open the contact, FAQ, service terms,
 * commitment and about pages, a version label, an update check through the Umeng update agent, and
 * logout. The activity registers with the shared login model in onCreate and unregisters in
 * onDestroy, so logout callbacks reach it only while it exists. Logout goes through a confirmation
 * MyDialog whose yes and no buttons are handled in the same onClick switch as the rows.
 */
package com.lorrevel.xiaomei.ui.activity.profile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belraria.framework.commonlogic.model.BeeQuery;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.BeeFramework.activity.WebViewActivity;
import com.lorrevel.BeeFramework.view.MyDialog;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.login.ILogoutDelegate;
import com.lorrevel.xiaomei.ui.view.ToggleButtonView;
import com.lorrevel.xiaomei.ui.view.dialog.Dialog;
import com.lorrevel.xiaomei.utils.main.LogUtils;
import com.lorrevel.xiaomei.utils.main.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ILogoutDelegate, ToggleButtonView.OnToggleStateChangedListener
{
	ToggleButtonView mTbv;
	Button logout;
	MyDialog dialog;
	RelativeLayout rl_contactservice, rl_faq, rl_servicecontent, rl_commitment, rl_aboutus;
	TextView tv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Registering before initBody puts the listener in place before any button that can
		// trigger a logout request is wired.
		LogicService.getLoginModel().addResponseListener(this);
		initop();
		initBody();
	}

	private void initBody()
	{
		// 设置开关

		mTbv = (ToggleButtonView) findViewById(R.id.rl_toggleButtonView);
		mTbv.setSwitchBackground(R.drawable.switch_background, R.drawable.switch_background_close);// 设置相应的开关的图片
		mTbv.setSlideImage(R.drawable.slide_button_background);// 设置中间滑块的图片
		// The toggle starts in the on state; onStateChanged is empty, so flipping it changes
		// nothing in this class.
		mTbv.setCurrentState(true);// 设置开关的当前状态
		mTbv.setOnToggleStateChangedListener(this);// 设置开关状态改变事件监听
		// 退出弹出框
		dialog = new MyDialog(SettingActivity.this, getResources().getString(R.string.setting_tip), getResources().getString(R.string.setting_if_logout));

		// The dialog buttons share this activity's listener, so onClick tells them apart by the
		// ids R.id.yes and R.id.no.
		dialog.positive.setOnClickListener(this);
		dialog.negative.setOnClickListener(this);

		logout = (Button) findViewById(R.id.bt_logout);
		logout.setOnClickListener(this);

		rl_contactservice = (RelativeLayout) findViewById(R.id.rl_contactservice);
		rl_faq = (RelativeLayout) findViewById(R.id.rl_faq);
		rl_servicecontent = (RelativeLayout) findViewById(R.id.rl_servicecontent);
		rl_commitment = (RelativeLayout) findViewById(R.id.rl_commitment);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);

		rl_contactservice.setOnClickListener(this);
		rl_faq.setOnClickListener(this);
		rl_servicecontent.setOnClickListener(this);
		rl_commitment.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);

		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(getVersion());
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private String getVersion()
	{
		PackageManager manager = getPackageManager();
		String version = "";
		try
		{
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// When the service URL contains the staging marker, the version name gets a test-build
			// label prefix; any exception leaves the initial empty value to be returned.
			if (BeeQuery.serviceUrl().contains("staging.example"))
			{
				version = "测试版 " + info.versionName;
			}
			else
			{
				version = info.versionName;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}

	private void initop()
	{
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.top_right_layout).setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.belraria_top_text);
		title.setText(getResources().getString(R.string.setting_title));
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.no:
				dialog.dismiss();
				break;
			case R.id.yes:
				dialog.dismiss();
				// When logged in, logout is requested and the progress bar stays up until
				// onLogoutSuccess or onLogoutFailed. Otherwise an error toast is shown and the
				// screen closes without setting a result.
				if (LogicService.getLoginModel().isLogined())
				{
					LogicService.getLoginModel().logOut();
					showProgressBar();
				}
				else
				{
					ToastUtils.show(this, getResources().getString(R.string.setting_logout_error));
					super.finish();
				}
				break;
			case R.id.rl_contactservice:
			{
				// This local Dialog shadows the dialog field, so the listeners below dismiss the
				// call prompt, not the logout confirmation.
				Dialog dialog = new Dialog(this, getResources().getString(R.string.tip_call), getResources().getString(R.string.contactnumber));
				dialog.addCancelButton("取消");
				dialog.setOnCancelButtonClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();

					}
				});
				dialog.setOnAcceptButtonClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Hyphens are stripped from the contact number resource before the tel:
						// URI is built, so "12-34" dials 1234; ACTION_CALL dials directly instead
						// of opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.contactnumber).replaceAll("-", "")));
						startActivity(intent);

					}
				});
				dialog.show();
				break;
			}
			case R.id.rl_faq:
				// The three web rows differ only in the title resource and page address, which
				// WebViewActivity receives as the "webtitle" and "weburl" extras.
				Intent faq = new Intent(this, WebViewActivity.class);
				faq.putExtra("webtitle", getResources().getString(R.string.faq));
				faq.putExtra("weburl", "http://mobile.app.example/xieyi/question.html");
				startActivity(faq);
				break;
			case R.id.rl_servicecontent:
				Intent scontent = new Intent(this, WebViewActivity.class);
				scontent.putExtra("webtitle", getResources().getString(R.string.servicecontent));
				scontent.putExtra("weburl", "http://mobile.app.example/xieyi/xieyi.html");
				startActivity(scontent);
				break;
			case R.id.rl_commitment:
				Intent baoxian = new Intent(this, WebViewActivity.class);
				baoxian.putExtra("webtitle", getResources().getString(R.string.commitment));
				baoxian.putExtra("weburl", "http://mobile.app.example/xieyi/baoxian.html");
				startActivity(baoxian);
				break;
			case R.id.rl_aboutus:
				Intent aboutus = new Intent(this, AboutusActivity.class);
				startActivity(aboutus);
				break;
			case R.id.rl_update:
				showProgressBar();
				// Auto popup is turned off so the listener below decides what to show for each
				// status; the listener is set before update() starts the check.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
				{
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo)
					{
						// The progress bar is hidden for every status, including statuses the
						// switch does not match.
						hideProgressBar();
						switch (updateStatus)
						{
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(
									SettingActivity.this, updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(SettingActivity.this,
									"已经是最新版了，无需更新", Toast.LENGTH_SHORT)
									.show();
							break;
						case 2: // none wifi
							UmengUpdateAgent.showUpdateDialog(
									SettingActivity.this, updateInfo);
							break;
						case 3: // time out
							Toast.makeText(SettingActivity.this, "超时",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

				});
				UmengUpdateAgent.update(this);
				break;
			case R.id.bt_logout:
				dialog.show();
				break;
			default:
				// Any clicked id without its own case ends up here and shows a placeholder toast.
				ToastUtils.show(this, "loading desperately");
				break;
		}
	}


	@Override
	public void onLogoutSuccess()
	{
		LogUtils.d("退出成功");
		pg.dismiss();
		pg.hide();
		ToastUtils.show(this, getResources().getString(R.string.setting_logout_success));
		// Result code 2 with an empty intent is returned to the caller before the screen closes.
		setResult(2, new Intent());
		super.finish();
	}

	@Override
	public void onLogoutFailed(String errmsg, int errcode)
	{
		ToastUtils.show(this, getResources().getString(R.string.setting_logout_error));
		// On failure only the progress dialog is dismissed, and the screen stays open so logout
		// can be tried again.
		pg.dismiss();
	}

	@Override
	public void onStateChanged(ToggleButtonView mToggleButton, boolean open)
	{
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing the listener stops the login model from calling back into this activity after
		// it is destroyed.
		LogicService.getLoginModel().removeResponseListener(this);

	}
}
