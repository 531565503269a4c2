/*
 * Lets the user change their nickname and avatar, then sends both to the user model. On create it
 * loads the cached user and fills the views. Tapping the avatar opens a bottom popup whose buttons
 * start the camera or the album picker. Either result goes to a system crop activity, whose
 * returned bitmap is saved in PHOTO_DIR as finalfile and shown. The confirm button passes the
 * nickname, plus finalfile if one exists, to updateUserInfo with this activity as delegate. On
 * success it returns result code 1 and finishes; on failure it shows a toast and stays open.
 */
package com.lorrevel.xiaomei.ui.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.LogUtil;
import com.belraria.framework.commonlogic.model.BusinessResponse;
import com.belraria.framework.ui.view.ToastView;
import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.userinfo.IUserInfoModelDelegate;
import com.lorrevel.xiaomei.protocol.USER;
import com.lorrevel.xiaomei.ui.view.dialog.BottomPopwindow;
import com.lorrevel.xiaomei.utils.main.BitmapUtil;
import com.lorrevel.xiaomei.utils.main.ToastUtils;
import com.lorrevel.xiaomei.utils.string.StringUtil;

import java.io.File;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity implements
		BusinessResponse,
		IUserInfoModelDelegate, View.OnClickListener {

	RelativeLayout changeAvar;
	ToastView tpg;
	/**
	 * Built anew on each showPickTypePopwindow call; onClick, hidePop and onDestroy dismiss it
	 * only while it is showing.
	 */
	BottomPopwindow pop;
	View root;

	USER mUser;

	private RoundedWebImageView iconhead;
	private EditText info_nickname;
	private ImageView gethv;
	private int createnum = 0;

	/**
	 * Request codes that onActivityResult uses to tell the camera, album and crop results apart;
	 * they only need to differ from each other.
	 */
	private final static int CAMERA_WITH_DATA = 50;
	private final static int PHOTO_PICKED_WITH_DATA = 60;
	private final static int CUT_PHOTO = 70;

	/**
	 * Set in initBody; holds both the camera's output file and the saved crop.
	 */
	File PHOTO_DIR;
	private String temppath;
	/**
	 * File URI handed to the camera as its output; a camera result that is not cancelled feeds it
	 * to the crop step.
	 */
	private Uri tempuri;
	/**
	 * The cropped avatar on disk; null until a crop returns extras, and only then does the confirm
	 * request carry an avatar.
	 */
	private File finalfile;
	private File tempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = View.inflate(this, R.layout.userinfo_edit, null);
		setContentView(root);
		// The cached user may be null; initBody then leaves the avatar and nickname at their
		// layout defaults.
		mUser = LogicService.getUserModel().loadUserInfo();
		initop();
		initBody();
	}

	private void initBody() {
		gethv = (ImageView) findViewById(R.id.gethv);
		gethv.setOnClickListener(this);
		iconhead = (RoundedWebImageView) findViewById(R.id.iconhead);
		info_nickname = (EditText) findViewById(R.id.info_nickname);
		if (mUser != null) {
			iconhead.setImageWithURL(this, mUser.avatar,
					R.drawable.default_head);
			iconhead.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// An empty nickname shows only a hint, so the confirm check fails until the user types
			// a name.
			if (TextUtils.isEmpty(mUser.nickname)) {
				info_nickname.setHint(getResources().getString(
						R.string.nicknamenull));
			} else {
				info_nickname.setText(mUser.nickname);
			}
		}
		iconhead.setOnClickListener(this);
		changeAvar = (RelativeLayout) findViewById(R.id.layout_changeAvar);
		changeAvar.setOnClickListener(this);
		PHOTO_DIR = getDirectory();
	}

	/**
	 * Returns the dotOrderImage folder under external storage, creating it and its parents when
	 * absent; gotoTakePhoto checks again before each capture.
	 */
	private File getDirectory() {
		File fil = new File(Environment.getExternalStorageDirectory()
				+ "/dotOrderImage");
		if (!fil.exists()) {
			fil.mkdirs();
		}
		return fil;
	}

	/**
	 * Sets up the shared title bar: the left area finishes the activity, and the right text
	 * becomes the confirm button that onClick handles as txt_right.
	 */
	private void initop() {
		findViewById(R.id.top_left_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.top_right_layout).setVisibility(View.VISIBLE);
		final TextView title = (TextView) findViewById(R.id.belraria_top_text);
		title.setText(getResources().getString(R.string.userinfo_title));
		final TextView txt_comfirm = (TextView) findViewById(R.id.txt_right);
		txt_comfirm.setText(getResources().getString(R.string.ensure));
		txt_comfirm.setClickable(true);
		txt_comfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click first closes a showing popup, so the popup's own buttons also dismiss it
		// before they act.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		switch (v.getId()) {
		case R.id.txt_right:// 确定
			String nickname = info_nickname.getText().toString();
			// The nickname must be non-empty and at most 10 characters; an 11-character name shows
			// the nicknotrue toast and sends nothing.
			if (!TextUtils.isEmpty(nickname) && nickname.length() <= 10) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("nickname", nickname);
				// The avatar goes in as a File under the key avatar only after a crop; otherwise
				// only the nickname is sent.
				if (finalfile != null) {
					String imgurl = finalfile.getAbsolutePath();
					LogUtil.e("finalfile", "" + finalfile.getAbsolutePath());
					if (imgurl != null) {
						params.put("avatar", new File(imgurl));
					}
				}
				// The progress bar stays up until one of the update callbacks hides it.
				showProgressBar();
				LogicService.getUserModel().updateUserInfo(params, this);
			} else {
				ToastUtils.show(this,
						getResources().getString(R.string.nicknotrue));
			}
			break;
		// All three avatar views open the same picker popup.
		case R.id.layout_changeAvar:// 修改头像
		case R.id.iconhead:
		case R.id.gethv:
			showPickTypePopwindow();
			break;
		// These ids belong to the picker popup: take a photo, pick from the album, or only close
		// it.
		case R.id.pop_tp:
			hidePop();
			gotoTakePhoto();
			break;
		case R.id.pop_fs:
			hidePop();
			pickFromAlbum();
			break;
		case R.id.pop_cancel:
			hidePop();
			break;
		default:
			break;
		}
	}

	private void hidePop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Asks for any image from external media; the chosen item's URI comes back in data.getData()
	 * under PHOTO_PICKED_WITH_DATA.
	 */
	private void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Names a new JPG in PHOTO_DIR and passes its URI as EXTRA_OUTPUT, so the camera writes the
	 * image there and not into the result intent; tempuri is what the crop step later reads.
	 */
	private void gotoTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		tempFile = new File(PHOTO_DIR, StringUtil.getPhotoFileName()
				+ ".JPG");

		temppath = tempFile.getAbsolutePath();

		tempuri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * setOutsideTouchable together with a background drawable lets a PopupWindow close on an
	 * outside touch; the popup is anchored at the bottom centre of pop_parent.
	 */
	private void showPickTypePopwindow() {
		pop = new BottomPopwindow(this, this);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(android.R.color.darker_gray)));
		pop.showAtLocation((View) findViewById(R.id.pop_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult");
		switch (requestCode) {
		case CAMERA_WITH_DATA:// 返回拍摄头像图片
			Log.i("resultCode", "" + resultCode);
			// Any code other than RESULT_CANCELED counts as a capture; the image is read from
			// tempuri, because the camera wrote it there.
			if (resultCode != RESULT_CANCELED) {
				Log.i("createnum", "" + createnum);
				startPhotoZoom(tempuri);
			} else {
				return;
			}
			break;
		case PHOTO_PICKED_WITH_DATA:// 返回选择头像图片
			// A cancelled album pick gives null data, so nothing follows.
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case CUT_PHOTO:// 返回裁剪头像图片
			Log.i("CUT_PHOTO", "" + resultCode);
			// The crop returns its bitmap in the extras because startPhotoZoom asks for
			// return-data.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the cropped bitmap from extras key data, writes it to a fresh JPG in PHOTO_DIR and
	 * shows it at once; finalfile then names that file for the next confirm.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			finalfile = new File(PHOTO_DIR, StringUtil.getPhotoFileName()
					+ ".JPG");
			BitmapUtil.saveImg(photo, finalfile);
			Drawable drawable = new BitmapDrawable(photo);
			iconhead.setImageDrawable(drawable);
			iconhead.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * 跳转图片裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks for a square crop of the given image; the result arrives in onActivityResult as
		// CUT_PHOTO.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The output is a 200 by 200 pixel bitmap, and with return-data true it comes back inside
		// the result intent, not as a file.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a popup that is still showing, so its window is not left on a destroyed
		// activity.
		hidePop();
	}

	/**
	 * Fetch and password callbacks do nothing here; only the update results matter.
	 */
	@Override
	public void onGetUserInfoSuccess(USER userinfo) {

	}

	@Override
	public void onGetUserInfoFaild(String errmsg, int errcode) {

	}

	@Override
	public void onUpdateUserInfoSuccess(USER userinfo) {
		ToastUtils.show(this,
				getResources().getString(R.string.changesucess));
		// The server's user replaces the loaded one, and the views show it before the activity
		// finishes.
		mUser = userinfo;
		if (mUser != null) {
			iconhead.setImageWithURL(this, mUser.avatar,
					R.drawable.default_head);
			iconhead.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (TextUtils.isEmpty(mUser.nickname)) {
				info_nickname.setHint(getResources().getString(
						R.string.nicknamenull));
			} else {
				info_nickname.setText(mUser.nickname);
			}
		}
		Intent it = new Intent();
		if (mUser != null) {
			it.putExtra("avatar", mUser.avatar);
			it.putExtra("nickname", mUser.nickname);
		}
		// Result code 1 tells the caller the profile changed, and the extras carry the server's
		// avatar and nickname when it sent a user.
		setResult(1, it);
		hideProgressBar();
		super.finish();
	}

	@Override
	public void onUpdateUserInfoFailed(String errmsg, int errcode) {
		// The toast shows the change-error text followed by errcode; the activity stays open so
		// the user can retry.
		ToastUtils.show(
				this,
				getResources().getString(R.string.changeerror) + "errmsg:"
						+ errcode);
		hideProgressBar();
	}

	@Override
	public void onChangePwSuccess() {

	}

	@Override
	public void onChangePwFailed(String errmsg, int errcode) {

	}
}
